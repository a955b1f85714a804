/*
 * Presents a MyLibraryBookItem as an Issue: the cid comes from the book, the date is the epoch,
 * and every date string is empty.
 */
package com.evsanor.pressreader.android.core.mylibrary.book

import com.evsanor.pressreader.android.core.layout.Issue
import java.util.Date
import java.util.Locale

class BookIssue(val book: MyLibraryBookItem) : Issue() {

    override fun getCid() = book.cid

    override fun getDate() = Date(0)

    override fun getDateString() = ""

    override fun getDateString(dateFormat: String?, currentLocale: Locale?) = ""
}
