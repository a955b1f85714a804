/*
 * A sealed filter for all, main, or one given cid, which Gson reads and writes through
 * CidFilterCodec.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(CidFilterCodec::class)
sealed class CidFilter {

    object All: CidFilter()
    object Main: CidFilter()
    data class Cid(val cid: String): CidFilter()
}
