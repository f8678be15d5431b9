/*
 * Turns money amounts into display strings using the config's currency code and the device's
 * default locale. The Double and String overloads of getFormattedSum both end in one branch
 * choice: a ruble branch (plain number plus the ruble sign, whole units outside the cart) when the
 * config currency is RUB and the device country is RU, and a locale currency format otherwise.
 * Both branches pass the amount through getPrice, which may lower it by the shared DiscountObject
 * rate. When a currency lookup fails, the error is logged and the raw config code is appended
 * instead.
 */
package com.melranor.utils.text

import com.melranor.activity.components.DiscountObject
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.Logger
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyUtil {

    fun getFormattedSum(
        configProvider: ConfigProvider,
        sum: Double,
        setDiscount: Boolean = false,
        isCart: Boolean = false
    ): String {
        // Both conditions must hold; for example, config "rub" on a device with country DE goes to
        // the generic currency formatter, since isRub ignores case.
        val isRubCountry: Boolean = isRub(configProvider) && Locale.getDefault().country == "RU"
        return if (isRubCountry) {
            getFormattedSumRub(configProvider, sum, setDiscount, isCart)
        } else {
            val currencyInstance =
                NumberFormat.getCurrencyInstance(Locale.getDefault()) as DecimalFormat
            currencyInstance.maximumFractionDigits = 2
            try {
                // Currency.getInstance throws for a null code or one that is not ISO 4217; the
                // error is logged and the fallback below keeps the locale's own currency and
                // appends the raw code.
                currencyInstance.currency = Currency.getInstance(getConfigCurrency(configProvider))
                return currencyInstance.format(getPrice(setDiscount, sum))
            } catch (e: Exception) {
                Logger.e(TAG, e.message)
            }
            return currencyInstance.format(getPrice(setDiscount, sum)) + ' ' + getConfigCurrency(configProvider);
        }
    }

    fun getFormattedSumWithoutSymbol(sum: String?): String {
        try {
            return sum?.let { getFormattedSumWithoutSymbol(it.toDouble()) } ?: ""
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        return ""
    }

    fun getFormattedSum(configProvider: ConfigProvider, sum: String?): String? {
        var result: String? = null
        if (!sum.isNullOrEmpty()) {
            try {
                // Whitespace and commas are removed before parsing, so "1,234.50" parses as
                // 1234.5. Only NumberFormatException is caught, and null, empty or unparseable
                // input returns null.
                val cleanSum = sum
                    .replace("\\s+".toRegex(), "")
                    .replace(",".toRegex(), "")
                // No discount is applied on this path, and ruble amounts get zero decimals because
                // isCart is false.
                result = getFormattedSum(configProvider, cleanSum.toDouble(), false, false)
            } catch (e: NumberFormatException) {
                Logger.e(TAG, e.message, e)
            }
        }
        return result
    }

    fun getConfigCurrency(configProvider: ConfigProvider): String? =
        configProvider.config.settings.appInfo.currency

    private fun getFormattedSumRub(
        configProvider: ConfigProvider,
        sum: Double,
        setDiscount: Boolean = false,
        isCart: Boolean = false
    ): String {
        val numberInstance =
            NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        // Cart totals keep up to two decimals; elsewhere ruble amounts round to whole units, so
        // 199.6 shows as 200.
        numberInstance.maximumFractionDigits = if (isCart) 2 else 0
        try {
            val currency = Currency.getInstance(getConfigCurrency(configProvider))
            // isRub already holds in this branch, so getCurrencySymbol returns the ruble sign,
            // placed after the number with a space.
            return numberInstance.format(getPrice(setDiscount, sum)) + ' ' + getCurrencySymbol(
                configProvider,
                currency
            )
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        return numberInstance.format(getPrice(setDiscount, sum)) + ' ' + getConfigCurrency(configProvider);
    }

    /**
     * Locale grouping with the number format's default limit of three fraction digits, with no
     * currency and no discount.
     */
    private fun getFormattedSumWithoutSymbol(sum: Double): String {
        val numberInstance =
            NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        return numberInstance.format(sum)
    }

    private fun getCurrencySymbol(configProvider: ConfigProvider, currency: Currency): String {
        return if (isRub(configProvider)) "₽" else currency.symbol
    }

    private fun isRub(configProvider: ConfigProvider): Boolean {
        return "RUB" == getConfigCurrency(configProvider)?.toUpperCase()
    }

    private const val TAG = "CurrencyUtil"
    fun getPrice(product: BaseProduct): Double {
        // A product that carries an old price is shown without the account discount.
        return getPrice(!product.hasOldPrice(), product.priceD.toDouble())
    }

    // Applies the account discount only for authorized users
    private fun getPrice(setDiscount: Boolean, sum: Double): Double {
        val discount: Double = DiscountObject.discountValue
        var fPrice = sum
        val isDiscount = if (setDiscount) CabinetApiClient.getInstance().isAuthorized else false
        // discountValue works as a fraction: 0.1 turns 250.0 into 250 × 0.9 = 225.0. A zero or
        // negative value leaves the price unchanged, and BigDecimal(double) keeps the double's
        // binary noise, which later formatting rounds away.
        if (isDiscount && discount > 0) {
            val subtractedPrice = BigDecimal(1).subtract(BigDecimal(discount))
            fPrice = BigDecimal(fPrice).multiply(subtractedPrice).toDouble()
        }
        return fPrice
    }
}
