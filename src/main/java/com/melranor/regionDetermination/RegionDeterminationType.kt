package com.melranor.regionDetermination

enum class RegionDeterminationType() {
	/**
	 * Регион определяется по локации
	 */
	BY_LOCATION,

	/**
	 *	Нужно дать пользователю ввести регион вручную
	 */
	SIMPLE,

	/**
	 * Nothing to ask now: region known or disabled, or a start or auth screen comes first.
	 */
	NONE
}
