/*
 * Unpacks an archive file and opens its contents in a PDF reader. `read` first checks that the
 * file is readable, then rebuilds a sibling directory named by `UNPACKED_DIRECTORY_NAME`, and
 * launches the reader activity on that directory only if unpacking succeeds. Each failing step
 * shows a long toast through `ThreadUtil.runOnUiThread` and ends the chain, so the reader is never
 * started after a failed unpack.
 */
package com.evtevia.editions.evdarix

import android.app.Activity
import android.widget.Toast
import com.evdarix.foundation.CompleteArchive
import com.evdarix.foundation.Foundation
import com.evdarix.foundation.FoundationContext
import com.evdarix.lib.pdfreader.PdfReader
import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor
import java.io.File

const val UNPACKED_DIRECTORY_NAME = "unpacked"

class EvdaRixReader(
    private val activity: Activity
) {
    /**
     * Created once from the activity and reused by every unpack this reader performs.
     */
    private val foundationContext: FoundationContext = Foundation.createContext(activity)

    fun read(archiveFileDescriptor: SCRATCHFileDescriptor) {
        File(archiveFileDescriptor.generatedFilePath).let { archiveFile ->
            if (!archiveFile.canRead()) {
                showError("Fichier d'archive introuvable")
                return
            }

            val unpackedDirectoryPath = unpackedDirectoryPath(archiveFileDescriptor)
            // `unpackArchive` shows its own error, so a false result just ends the flow here.
            if (!unpackArchive(archiveFile, unpackedDirectoryPath)) return
            startReader(unpackedDirectoryPath)
        }
    }

    private fun unpackedDirectoryPath(archiveFileDescriptor: SCRATCHFileDescriptor): String {
        // Builds a descriptor from the archive's descriptor with only the filename set to
        // "unpacked", and returns the path that descriptor generates.
        return SCRATCHFileDescriptor(archiveFileDescriptor).apply { filename = UNPACKED_DIRECTORY_NAME }
            .generatedFilePath
    }

    private fun unpackArchive(archiveFile: File, unpackedDirectoryPath: String): Boolean {
        File(unpackedDirectoryPath).let { unpackedDirectory ->
            if (unpackedDirectory.isDirectory) {
                unpackedDirectory.deleteRecursively()
            }

            try {
                CompleteArchive(foundationContext, archiveFile).unpackTo(unpackedDirectory)
                return true
            } catch (t: Throwable) {
                showError("Erreur lors de l'extraction du fichier d'archive: ${t.message}")
            }
        }

        return false
    }

    private fun startReader(unpackedDirectoryPath: String) {
        val readerConfig = PdfReader.Configuration()
        val pdfReader = PdfReader(activity, unpackedDirectoryPath, readerConfig)

        pdfReader.apply {
            readerListener = object : PdfReader.Listener {
                override fun onFinishReading(reader: PdfReader) {
                }

                // Only loading errors are reported to the user; the message may read "null" when
                // no exception is passed.
                override fun onPdfLoadingError(e: Exception?) {
                    showError("Erreur lors de la lecture du fichier: ${e?.message}")
                }
            }
        }.startReaderActivity(activity)
    }

    private fun showError(error: String) {
        ThreadUtil.runOnUiThread {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
        }
    }
}
