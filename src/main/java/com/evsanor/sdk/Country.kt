/*
 * Wraps a core catalog country, exposing its name and ISO code.
 */
package com.evsanor.sdk

class Country(private val country: com.evsanor.pressreader.android.core.catalog.Country){
    val name : String = country.name
    val isoCode: String = country.isoCode
}
