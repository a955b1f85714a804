/*
 * Minimal issue fields: title, cid, optional issue date and free flag.
 */
package com.evsanor.pressreader.android.core

import java.util.Date

interface NewspaperIssueDescriptionLight {
    val title: String;
    val cid: String;
    val issueDate: Date?;
    val isFree: Boolean;
}
