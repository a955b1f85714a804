package com.evsanor.pressreader.android.radio.provider

import com.evsanor.pressreader.android.radio.model.RadioData

/**
 * The playlist of one article is ready; the article stays in the provider.
 */
class SingleArticleRadioItem : RadioData
