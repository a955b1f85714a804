/*
 * Fills a new UserSocialProfile from the attributes of the account-status child: the full name
 * from the first and last name, plus the user name, logon name, photo URL and registered country.
 */
package com.evsanor.pressreader.android.core.net.mapper

import com.evsanor.pressreader.android.core.UserSocialProfile
import com.evsanor.pressreader.android.utils.xml.XmlNode

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class XmlNodeToUserSocialProfileMapper @Inject constructor() : UserSocialProfileMapper<UserSocialProfile> {

    override fun map(xmlNode: XmlNode): UserSocialProfile = UserSocialProfile().apply {
        xmlNode.getChild("account-status").also {
            setFullName(it.attributes["first-name"]
                    , it.attributes["last-name"])
            // A missing attribute is passed on as null rather than an empty string.
            userName = it.attributes["user-name"]
            logonName = it.attributes["logon-name"]
            profilePhotoUrl = it.attributes["profile-photo-url"]
            userRegisteredCountry = it.attributes["user-registered-country"]
        }
    }
}
