/*
 * Reusable function object that maps a newspaper to its cid as a key.
 */
package com.evsanor.pressreader.android.publications.vm

import com.evsanor.pressreader.android.core.catalog.Newspaper

internal object CidKeySelector : Function1<Newspaper, CharSequence> {
    override fun invoke(it: Newspaper): CharSequence = it.cid
}
