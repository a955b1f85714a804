/*
 * Reads layout resource text from the classpath as a String, with caching support set by the
 * constructor flag.
 */
package com.quatador.android.provider

import com.dralanor.org.apache.commons.io.IOUtils
import com.dralanor.scratch.core.logging.SCRATCHLogger
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider

class AndroidResourceProvider(val cachingEnabled: Boolean = true) : LayoutResourceProvider {
    override fun supportsCaching() = cachingEnabled

    override fun stringFromResourceFile(filename: String?): String? {
        // A null filename and a missing resource take the same path: both log an error and return
        // null.
        return filename?.let {
            // Class.getResourceAsStream resolves a name without a leading "/" relative to this
            // class's package. The use block closes the stream after reading.
            javaClass.getResourceAsStream(filename)?.use { inputStream -> IOUtils.toString(inputStream) }
        } ?: run {
            SCRATCHLogger.e("AndroidResourceProvider", "Unable to read file $filename")
            null
        }
    }
}
