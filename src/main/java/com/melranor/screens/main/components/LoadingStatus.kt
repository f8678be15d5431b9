/*
 * These are the phases MainViewModel posts: REFRESHING and REFRESHED for a refresh, LOADING and
 * LOADED for the first load.
 */
package com.melranor.screens.main.components

enum class LoadingStatus { REFRESHING, REFRESHED, LOADING, LOADED }
