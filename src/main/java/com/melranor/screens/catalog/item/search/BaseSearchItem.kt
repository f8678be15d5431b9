/*
 * Root of all search list entries; each subclass supplies its SearchType through the constructor.
 */
package com.melranor.screens.catalog.item.search

abstract class BaseSearchItem(val type: SearchType)
