/*
 * Asks a listener whether the given article should be played next.
 */
package com.evsanor.pressreader.android.radio.v2.viewmodel

import com.evsanor.pressreader.android.radio.model.RadioArticle

interface OnBeforeNextArticleListener {
    fun shouldPlayNextArticle(article: RadioArticle): Boolean
}
