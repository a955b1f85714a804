/*
 * Lists the two text alignments a book reader offers.
 */
package com.evsanor.pressreader.android.core.reader.books

enum class BookTextAlignment {
    LEFT, JUSTIFY;
}
