/*
 * Builds the registration form's field map from a profile XML reply. Field definitions are loaded
 * from a base config and then from a config resource looked up by name. Each field is filled from
 * the XML child named by its entry name. First name, last name and email are then overridden from
 * the account-status attributes. Finally the shipping or personal country is appended to a
 * credit-card country that is already set.
 */
package com.evsanor.pressreader.android.core.net.mapper

import android.util.SparseArray

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.registration.RegistrationFieldData
import com.evsanor.pressreader.android.registration.RegistrationUtils
import com.evsanor.pressreader.android.utils.xml.XmlNode

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class XmlNodeToUserProfileSparseArray @Inject constructor() : UserSocialProfileMapper<SparseArray<RegistrationFieldData>> {

    override fun map(xmlNode: XmlNode): SparseArray<RegistrationFieldData> {
        val accountDetails = SparseArray<RegistrationFieldData>()
        RegistrationUtils.readConfig(accountDetails, R.raw.registration_config_base)
        // getIdentifier returns 0 when the app has no raw resource named registration_config; how
        // that is handled is up to readConfig.
        RegistrationUtils.readConfig(accountDetails, ServiceLocator.getInstance().context.resources.getIdentifier("registration_config", "raw",
                ServiceLocator.getInstance().context.packageName))
        if (accountDetails.size() > 0) {
            for (i in 0 until accountDetails.size()) {
                accountDetails.valueAt(i).let {
                    // A field whose XML child is absent keeps the value it had after the config
                    // was loaded.
                    xmlNode.getChild(it.mXmlEntryName)?.also { entry ->
                        it.mXmlEntryValue = entry.value
                    }
                }
            }
        }

        // The !! throws NullPointerException for a reply without account-status, after the generic
        // fill has already run.
        xmlNode.getChild("account-status")!!.also { accountXml ->
            accountDetails[R.id.user_first_name]?.also {
                it.mXmlEntryValue = accountXml.attributes["first-name"]
            }
            accountDetails[R.id.user_last_name]?.also {
                it.mXmlEntryValue = accountXml.attributes["last-name"]
            }
            accountDetails[R.id.user_email]?.also {
                it.mXmlEntryValue = accountXml.attributes["user-name"]
            }
        }

        val personalCountry = xmlNode.getChild("personal-country-code")?.value
        val shippingCountry = xmlNode.getChild("country-code")?.value
        accountDetails[R.id.user_credit_card_country]?.also { countryField ->
            val value = countryField.xmlEntryValue
            if (value != null && value.isNotEmpty()) {
                // Example: "CA" with shipping "" and personal "US" becomes "CA;US". If both
                // countries are null, the result is "CA;null".
                countryField.xmlEntryValue = countryField.xmlEntryValue + ";" + (shippingCountry?.takeIf(String::isNotEmpty) ?: personalCountry)
            }
        }
        return accountDetails
    }
}
