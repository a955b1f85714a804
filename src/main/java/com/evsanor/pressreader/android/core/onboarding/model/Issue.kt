/*
 * Holds an issue's numeric id, cid string and date as a value.
 */
package com.evsanor.pressreader.android.core.onboarding.model

import java.util.Date

data class Issue(
    val id: Int,
    val cid: String,
    val date: Date
)
