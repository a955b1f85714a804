package com.evsanor.sdk

/**
 * Is used to describe language
 */
data class Language(private val language: com.evsanor.pressreader.android.core.catalog.Language){

    /**
     * Language name
     */
    val name : String = language.name

    /**
     * ISO language code, for example "en"
     */
    val isoName: String = language.isoName
}
