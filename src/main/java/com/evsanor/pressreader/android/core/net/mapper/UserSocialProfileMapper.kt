package com.evsanor.pressreader.android.core.net.mapper

import com.evsanor.pressreader.android.utils.xml.XmlNode

/**
 * Reads a user's profile out of a DQ answer.
 */
interface UserSocialProfileMapper<T> {
    fun map(xmlNode: XmlNode): T
}
