/*
 * Price formatting: locale-aware currency formatting by ISO code, plus simple prefix formats that
 * put the given currency text before the number.
 */
package com.evsanor.pressreader.android.core.utils

import com.evsanor.pressreader.android.core.logger.Timber
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object PriceUtils {

	@JvmOverloads
	fun formatLocal(price: Float, currency: String, locale: Locale = Locale.getDefault()) = formatLocal(price.toDouble(), currency, locale)

	@JvmOverloads
	fun formatLocal(price: Double, currency: String, locale: Locale = Locale.getDefault()): String? {
		// Currency.getInstance throws for an unknown code; that is logged and null is returned
		// instead of a string.
		return try {
			val currencyNumberFormat = NumberFormat.getCurrencyInstance(locale)
			currencyNumberFormat.currency = Currency.getInstance(currency)
			currencyNumberFormat.format(price)
		} catch (e: Exception) {
			Timber.d("PriceUtils", "Currency code is wrong ($currency)")
			null
		}
	}

    /**
     * Example: ("$", 3.5f) gives "$3.50" in an English locale. The separator follows the default
     * locale.
     */
    fun format(price: Float, currency: String): String {
        return String.format(Locale.getDefault(), "%s%.2f", currency, price)
    }

    fun shortFormat(price: Float, currency: String): String {
        // Values strictly between -1 and 1 keep two decimals so that 0.99 does not round to "1".
        // Other values round to whole units, e.g. 12.6 becomes "$13".
        return if (price > -1 && price < 1) {
            format(price, currency)
        } else {
            String.format(Locale.getDefault(), "%s%.0f", currency, price)
        }
    }
}
