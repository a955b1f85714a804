package com.evsanor.pressreader.android.radio.events

import com.evsanor.pressreader.android.radio.model.RadioArticle

/**
 * Why the playing article changed: the listener picks the slide animation from it, and
 * NothingToPlay tells the player that the playlist has ended.
 */
sealed class ArticleChangeReason

object NextArticle : ArticleChangeReason()

object PrevArticle : ArticleChangeReason()

object NextSection : ArticleChangeReason()

object PrevSection : ArticleChangeReason()

object NothingToPlay : ArticleChangeReason()

object Unknown : ArticleChangeReason()

/**
 * The article a radio data provider moved to, and why.
 */
data class ArticleChangedEvent(val article: RadioArticle, val reason: ArticleChangeReason)
