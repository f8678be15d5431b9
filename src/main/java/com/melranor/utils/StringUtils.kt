/*
 * Checks whether a string looks like a decimal number, using the default locale's minus sign and
 * decimal separator.
 */
package com.melranor.utils

import java.text.DecimalFormatSymbols

object StringUtils {

    fun isStringNumeric(str: String): Boolean {
        val dfs = DecimalFormatSymbols.getInstance()
        val minusSign = dfs.minusSign
        // The string must not be empty, since str[0] throws on an empty string. With '.' as
        // separator, "-12.5" passes and "1.2.3" fails at the second separator.
        if (!Character.isDigit(str[0])) {
            if (str[0] != minusSign) {
                return false
            }
        }
        val decimalSeparator = dfs.decimalSeparator
        var decimalSeps = 0
        for (c in str.substring(1).toCharArray()) {
            if (!Character.isDigit(c)) {
                if (c == decimalSeparator && decimalSeps < 1)
                    decimalSeps++
                else return false
            }
        }
        return true
    }
}
