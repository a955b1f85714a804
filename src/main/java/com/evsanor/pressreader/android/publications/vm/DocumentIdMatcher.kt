/*
 * Predicate that is true only for documents whose id equals the id given at construction.
 */
package com.evsanor.pressreader.android.publications.vm

import com.evsanor.pressreader.android.publications.model.Document

internal class DocumentIdMatcher(private val documentIdParam: Int) : Function1<Document, Boolean> {
    override fun invoke(it: Document) = it.id == documentIdParam
}
