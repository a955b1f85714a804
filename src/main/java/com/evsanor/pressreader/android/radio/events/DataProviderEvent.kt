package com.evsanor.pressreader.android.radio.events

import com.evsanor.pressreader.android.radio.provider.RadioDataProvider

/**
 * Posted on the RxBus when the radio service has made a new data provider, so the screen's view
 * model can drive it.
 */
class DataProviderEvent(val provider: RadioDataProvider)
