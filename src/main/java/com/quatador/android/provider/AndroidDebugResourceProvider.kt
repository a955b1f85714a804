package com.quatador.android.provider

import android.content.Context
import com.dralanor.org.apache.commons.io.IOUtils
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider
import java.io.File
import java.io.FileInputStream

/**
 * A resource provider for android development that first checks inside the data dir for the requested file and falls back to the
 * default resource provider
 */
class AndroidDebugResourceProvider(private val context: Context) : LayoutResourceProvider {

    /**
     * Caching is off so that a file edited in the data dir is read again on every request.
     */
    override fun supportsCaching() = false

    private val defaultProvider = AndroidResourceProvider()

    override fun stringFromResourceFile(filename: String?): String? {
        // The name is appended directly to the data dir, so it needs a leading slash to land
        // inside it.
        val file = File(context.applicationInfo.dataDir + filename)

        // A missing file falls back to the bundled resource with the same name.
        return if (file.exists()) {
            FileInputStream(file).use { inputStream -> IOUtils.toString(inputStream) }
        } else defaultProvider.stringFromResourceFile(filename)
    }
}
