/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package com.evsanor.pressreader.android.providers

import androidx.core.content.FileProvider

class PressReaderFileProvider : FileProvider() {

}
