package com.melranor.regionDetermination

/**
 *      Текущий экран, генерируется useCase
 */
enum class ScreenType() {
    /**     Стартовые скрины    */
    START,

    /**     Основной экран приложения   */
    LAUNCH,

    /**     Экран авторизации   */
    AUTH
}
