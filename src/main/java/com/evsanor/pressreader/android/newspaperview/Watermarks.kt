/*
 * Builds a watermark string by passing the configured format and a map of placeholder tokens to
 * service values to StringFormatter.
 */
package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.utils.misc.StringFormatter

class Watermarks (private val readingSettings: AppConfiguration.ReadingSettings){

    fun getAsString(service: Service): String =
        StringFormatter.format(readingSettings.watermarkFormat, hashMapOf(
            "{account_id}"      to when (service.accountNumber){
                                        // An account number of 0 falls back to the activation id.
                                        // For example, account 1234 gives "1234", while account 0
                                        // gives the activation id for both tokens.
                                        0L  ->  service.activationId
                                        else->  service.accountNumber.toString()
                                    },
            "{activation_id}"   to  service.activationId
        ))
}
