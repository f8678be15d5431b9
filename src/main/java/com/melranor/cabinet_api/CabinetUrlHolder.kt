/*
 * Declares a contract exposing two read-only, nullable URL strings.
 */
package com.melranor.cabinet_api

interface CabinetUrlHolder {
    val baseUrl: String?
    val cabinetUrl: String?
}
