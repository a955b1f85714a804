/*
 * Extends the page renderer to handle pages whose files may be encrypted. renderEncrypted moves
 * itself onto the shared worker thread and resolves the page to a file. For an encrypted page it
 * swaps in a decrypted copy kept in FileCache, then hands the file to the inherited render, which
 * reports to the callback on the main thread.
 */
package com.evdarix.lib.pdfreader.device.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdarix.lib.pdfreader.model.pdf.PdfPage;
import com.evdarix.lib.pdfreader.device.io.FileCache;
import com.evdarix.lib.pdfreader.device.io.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedPdfRenderer extends PdfRenderer {
    private EncryptedPdfRenderer(Context context) {
        super(context);
    }

    /**
     * This shares the static instance field with PdfRenderer, so if a plain PdfRenderer was stored
     * there first, this throws rather than return the wrong type.
     */
    public static EncryptedPdfRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedPdfRenderer(context);
        }
        if (!(instance instanceof EncryptedPdfRenderer)) {
            throw new IllegalStateException("Calling EncryptedPdfRenderer.getInstance() after PdfRenderer.getInstance() is forbidden.");
        }
        return (EncryptedPdfRenderer)instance;
    }

    public void renderEncrypted(final PdfPage page, final int width, final int height, final int pageWidth, final int pageHeight, final Bitmap bitmap, final RenderCallback callback) {

        // Reposting keeps all decryption and rendering on the single worker thread, in the order
        // the calls were made.
        if (!executor.isCurrentThread()) {
            executor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    renderEncrypted(page, width, height, pageWidth, pageHeight, bitmap, callback);
                }
            });
            return;
        }

        final String fileName = page.getFileName();
        final int pageIndex = page.getPageIndex();
        File targetFile = null;
        // Unencrypted pages are read in place from the document's folder.
        if (fileName != null) {
            targetFile = new File(page.getDocument().getUri().getPath(), fileName);
        }

        if (page.isEncrypted()) {
            try {
                targetFile = decryptPage(page, fileName);
            } catch (IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(bitmap);
                    }
                });
                return;
            }
        }

        // Reached when the page has no file name and is not encrypted; the callback is then never
        // called.
        if (targetFile == null) {
            return;
        }

        // Already on the worker thread, so render draws at once instead of posting again.
        render(targetFile, pageIndex, width, height, pageWidth, pageHeight, bitmap, callback);
    }

    // Decrypts the page file into the cache once and returns the cached copy
    protected File decryptPage(PdfPage page, String fileName) throws IOException {
        // The key is the document path plus the file name, so each page file maps to one cache
        // path for as long as the cache lives, and later calls reuse the decrypted file.
        String filePath = FileCache.getInstance(context).getCachedPath(page.getDocument().getUri().getPath() + "/" + fileName);
        File file = new File(filePath);
        if (!file.isFile()) {
            InputStream inputStream = null;
            try {
                inputStream = page.getDocument().openEncryptedInputStream(fileName);
                StreamUtils.copy(inputStream, file);
            } finally {
                // The stream is closed even when the copy throws; the IOException still reaches
                // renderEncrypted.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return file;
    }
}
