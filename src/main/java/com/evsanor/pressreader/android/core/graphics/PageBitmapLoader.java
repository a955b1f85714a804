/*
 * Turns pages stored in a zip issue file, or rendered from a PdfDocument, into Android bitmaps and
 * cached thumbnail files. A page image is looked up as p<index>.jpg, then .png, then _bg.jpg, with
 * an optional p<index>_fg.png overlay on top. The private loadBitmap decodes one entry; when Util
 * returns a password for the zip, it first reads the whole entry through BufferedRC4InputStream.
 * loadThumbnailBitmap tries the cached thumbnail file first, then PDF rendering, then the zip
 * images, and writes the scaled result back as a JPEG. resizeImage does the filtered scaling and
 * can write the file itself. Failures are swallowed and show up as null results.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.utils.cipher.BufferedRC4InputStream;
import com.evsanor.pressreader.android.utils.cipher.Util;

import ep.odyssey.PdfDocument;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageBitmapLoader {

    private final static Bitmap.Config PREFFERED_CONFIG_PNG = Bitmap.Config.RGB_565;

    /**
     * Options for loadThumbnailBitmap. A non-null pdfDocument enables PDF rendering, and load
     * false makes the call only refresh the thumbnail file and return null. useHighQualityScale
     * routes scaling through resizeImage, and options drives decoding of zip entries.
     */
    public static class ThumbnailParams {
        public PdfDocument pdfDocument;
        public BitmapFactory.Options options;
        public boolean load;
        /**
         * Always true, so the cache write at the end of loadThumbnailBitmap depends only on
         * whether resizeImage already wrote the file.
         */
        public final boolean useCache = true;
        public boolean useHighQualityScale;
        public ThumbnailParams() {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = PREFFERED_CONFIG_PNG;
            // Zip images decode at half size in each dimension before the final scale to the
            // requested size; for example, a 1200x1600 JPEG becomes 600x800.
            options.inSampleSize = 2;
        }
    }

    /**
     * Buffer size for the streams wrapped around zip entries.
     */
    private final static int BUFFER_SIZE = 64 * 1024;

    /**
     * Only static methods are used; the class is never instantiated.
     */
    private PageBitmapLoader() {}

    /**
     * Returns [background, foreground]. Index 0 comes from the first of p<n>.jpg, p<n>.png and
     * p<n>_bg.jpg that is present; index 1 comes from p<n>_fg.png, or is null. Returns null when
     * the file is missing or no background entry exists. An exception after that point leaves
     * whatever slots were already filled.
     */
    public static Bitmap[] loadPurgeableBitmap(File issueFile, int pageIndex) {
        Bitmap[] bmps = new Bitmap[2];
        ZipFile zip = null;
        if (issueFile == null || !issueFile.exists()) {
            return null;
        }
        try {
            zip = new ZipFile(issueFile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inMutable = true;
            ZipEntry entry = zip.getEntry("p" + pageIndex + ".jpg");
            if (entry == null) {
                entry = zip.getEntry("p" + pageIndex + ".png");
                if (entry == null) {
                    entry = zip.getEntry("p" + pageIndex + "_bg.jpg");
                    if (entry == null) {
                        return null;
                    }
                } else {
                    opts.inPreferredConfig = PREFFERED_CONFIG_PNG;
                }
            }
            // The same options object is reused for the foreground, so only its config is changed
            // there.
            bmps[0] = loadBitmap(zip, entry, opts);
            entry = zip.getEntry("p" + pageIndex + "_fg.png");
            if (entry != null) {
                opts.inPreferredConfig = PREFFERED_CONFIG_PNG;
                bmps[1] = loadBitmap(zip, entry, opts);
            } else {
                bmps[1] = null;
            }
        } catch (Throwable e) {

        } finally {
            // Closing the zip here is fine because loadBitmap has already fully consumed and
            // closed each entry stream.
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Throwable th) {

            }
        }
        return bmps;
    }

    /**
     * Decodes one named entry as RGB_565. Returns null if the entry is absent or anything fails,
     * and closes the zip in either case.
     */
    public static Bitmap loadBitmap(File issueFile, String entryName) {
        Bitmap result = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(issueFile);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            result = loadBitmap(zip, entry, opts);
        } catch (Throwable e) {

        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Throwable th) {

            }
        }
        return result;
    }

    /**
     * Unencrypted entries stream straight into the decoder. With a password, the bytes are first
     * collected in memory and then decoded from the array. Any failure, including data the decoder
     * cannot read, returns null.
     */
    private static Bitmap loadBitmap(ZipFile zip, ZipEntry entry, BitmapFactory.Options ops) {
        Bitmap bitmap = null;
        BufferedInputStream stream = null;
        ByteArrayOutputStream buffer = null;
        try {
            byte[] pwd = Util.retrievePassword(zip);
            if (pwd == null) {
                stream = new BufferedInputStream(zip.getInputStream(entry), BUFFER_SIZE);
                bitmap = BitmapFactory.decodeStream(stream, null, ops);
            } else {
                // Encrypted entries are read fully into memory before decoding
                stream = new BufferedRC4InputStream(zip.getInputStream(entry), BUFFER_SIZE, pwd);
                byte[] buff = new byte[8192];
                buffer = new ByteArrayOutputStream(8192);
                // Stops on the first read that returns 0 or -1, by which point the whole entry is
                // in buffer.
                while (true) {
                    int readCount = stream.read(buff);
                    if (readCount > 0) {
                        buffer.write(buff, 0, readCount);
                    } else {
                        break;
                    }
                }
                byte[] data = buffer.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, buffer.size(), ops);
            }
        } catch (Throwable e) {

        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (Throwable th) {

            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable th) {

            }
        }
        return bitmap;
    }


    /**
     * Computes target thumbnail dimensions without decoding anything; inJustDecodeBounds only
     * marks the returned options as size-only. If both sizes are positive, or there is no layout,
     * they are returned unchanged. A missing page leaves the size fields unset.
     */
    public static BitmapFactory.Options getThumbnailBitmapSize(MyLibraryItem item, int pageIndex, int width, int height) {
        // Page size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if ((width > 0 && height > 0) || item.getLayout() == null) {
            opts.outHeight = height;
            opts.outWidth = width;
            return opts;
        }
        Page page = item.getLayout().getPage(pageIndex);
        if (page == null) {
            return opts;
        }
        opts.outWidth = page.getRect().width;
        opts.outHeight = page.getRect().height;
        // A non-positive side is derived from the page rect in integer math, multiplying first.
        // For example, a 600x800 page with width 300 and height 0 gives outHeight 800*300/600 =
        // 400.
        if (height <= 0) {
            opts.outHeight = opts.outHeight * width / opts.outWidth;
            opts.outWidth = width;
        } else if (width <= 0) {
            opts.outWidth = opts.outWidth * height / opts.outHeight;
            opts.outHeight = height;
        }
        return opts;
    }

    /**
     * Returns null if both sizes are non-positive; if only one is, it is derived from the page's
     * aspect ratio. Sources are tried in order: cached thumbnail file, PDF rendering, zip images.
     */
    public static Bitmap loadThumbnailBitmap(File thumbnailFile, MyLibraryItem item, int pageIndex, ZipFile zip,
                int inWidth, int inHeight, ThumbnailParams params) {
        if (inWidth <= 0 && inHeight <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        boolean cacheOk = false;

        int width = inWidth;
        int height = inHeight;

        // A non-empty cache file short-circuits everything. With load false, the file is taken as
        // current and nothing is decoded.
        if (thumbnailFile.exists() && thumbnailFile.length() > 0) {
            if (!params.load) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
            } catch (Throwable th) {
                bitmap = null;
            }

            if (bitmap != null) {
                return bitmap;
            }
            // A cache file that cannot be decoded is deleted so it is regenerated and rewritten
            // below.
            thumbnailFile.delete();
        }

        if (params.pdfDocument != null) {
            // A positive stored color gets a full alpha byte added, so 0x336699 becomes
            // 0xff336699. A zero or negative value falls back to white.
            int backgroundColor = (item.getBackgroundColor() > 0) ? item.getBackgroundColor() + 0xff000000 : Color.WHITE;
            float pageHeight = params.pdfDocument.getHeight(pageIndex);
            // For a 600x800 page and width 300, height becomes 300*800/600 = 400, and scaleX = 300/600.
            float pageWidth = params.pdfDocument.getWidth(pageIndex);

            // Check input params
            if (height <= 0) {
                height = (int) (width * pageHeight * 1f / pageWidth);
            } else if (width <= 0) {
                width = (int) (height * pageWidth * 1f / pageHeight);
            }
            // If the derived size is still not positive, the zip fallback is skipped and null is
            // returned.
            if (width > 0 && height > 0) {
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    float scaleX = bitmap.getWidth() / pageWidth;
                    float scaleY = bitmap.getHeight() / pageHeight;
                    // A failed render recycles the bitmap and leaves it null, so the zip path
                    // below runs instead.
                    if (!params.pdfDocument.renderPageToBitmapWithBackground(bitmap, pageIndex, scaleX, scaleY, backgroundColor)) {
                        bitmap.recycle();
                        bitmap = null;
                    } else {
                        if (item.getLayout() != null && bitmap != null) {
                            List<Expunge> expunges = item.getLayout().getPage(pageIndex).getExpunges();
                            if (expunges != null && !expunges.isEmpty()) {
                                Canvas canvas = new Canvas(bitmap);
                                for (Expunge expunge : expunges){
                                    // Expunges are drawn over the rendered page using the
                                    // page-to-bitmap horizontal scale.
                                    ExpungeRenderer.draw(expunge, canvas, 0, 0, scaleX);
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError oom) {
                    // An out-of-memory render also leaves bitmap null, which falls back to the zip
                    // images.
                    bitmap = null;
                } catch (Throwable th) {
                }
            } else {
                return null;
            }
        }

        if (bitmap == null && zip != null) {
            BitmapFactory.Options opts = params.options;
            // The cache file is deleted before regenerating the thumbnail from the zip.
            thumbnailFile.delete();
            InputStream stream = null;
            try {
                ZipEntry entry = zip.getEntry("p" + pageIndex + ".jpg");
                if (entry == null) {
                    entry = zip.getEntry("p" + pageIndex + ".png");
                    if (entry == null) {
                        entry = zip.getEntry("p" + pageIndex + "_bg.jpg");
                        if (entry == null) {
                            return null;
                        }
                    }
                }
                stream = zip.getInputStream(entry);
                Bitmap bm = BitmapFactory.decodeStream(stream, null, opts);
                stream.close();
                if (bm == null) {
                    return null;
                }
                // The page bitmap must be mutable because a Canvas draws the foreground overlay
                // onto it. An immutable decode is copied as RGB_565 and the original is recycled.
                if (bm.isMutable()) {
                    bitmap = bm;
                } else {
                    bitmap = bm.copy(Bitmap.Config.RGB_565, true);
                    bm.recycle();
                }
                entry = zip.getEntry("p" + pageIndex + "_fg.png");
                if (entry != null) {
                    Canvas canvas = new Canvas(bitmap);
                    stream = zip.getInputStream(entry);
                    bm = BitmapFactory.decodeStream(stream, null, opts);
                    stream.close();
                    canvas.drawBitmap(bm, 0, 0, null);
                    bm.recycle();
                }
                // The missing side comes from the decoded bitmap's aspect ratio. For example, a
                // 600x800 decode with width 150 gives height 150*800/600 = 200.
                if (height <= 0) {
                    height = width * bitmap.getHeight() / bitmap.getWidth();
                } else if (width <= 0) {
                    width = height * bitmap.getWidth() / bitmap.getHeight();
                }
                // Both streams were already closed, so clearing it keeps the finally block from
                // closing one again.
                stream = null;

                Bitmap scaledImage = null;
                try {
                    if (params.useHighQualityScale) {
                        // resizeImage writes the cache file itself, and cacheOk records that so
                        // the JPEG is not written a second time below.
                        scaledImage = resizeImage(bitmap, width, height, thumbnailFile);
                        cacheOk = thumbnailFile.exists();
                        // The scaled copy is kept only when the file was written and the caller
                        // wants the bitmap. Otherwise it is recycled, unless it is the same object
                        // as bitmap, and the default scaling below runs.
                        if (!thumbnailFile.exists() || !params.load || scaledImage == null) {
                            if (scaledImage != null && !scaledImage.isRecycled() && scaledImage != bitmap) {
                                scaledImage.recycle();
                            }
                            scaledImage = null;
                        }
                    }
                } catch (Throwable e) {
                    return null;
                }
                try {
                    if (scaledImage == null) {
                        scaledImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    // bitmap is recycled only when scaling produced a different object; otherwise
                    // it is itself the result.
                    if (scaledImage != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = scaledImage;
                } catch (Throwable e) {
                    bitmap = scaledImage;
                }
            } catch (Throwable e) {

            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Throwable th) {

                }
            }
        }

        // Writes the thumbnail as a quality-100 JPEG unless resizeImage already did. Write
        // failures are ignored and the bitmap is still returned.
        if (params.useCache && !cacheOk && bitmap != null) {
            OutputStream thumbnailOutputStream = null;
            try {
                thumbnailOutputStream = new FileOutputStream(thumbnailFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOutputStream);
            } catch (Throwable thmex) {

            } finally {
                try {
                    if (thumbnailOutputStream != null) {
                        thumbnailOutputStream.close();
                    }
                } catch (Throwable th) {

                }
            }
        }
        // With load false, the call only refreshes the cache file, so the bitmap is recycled and
        // null is returned.
        if (!params.load) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the original unchanged for null, recycled or non-positive sizes, and reuses it when
     * it is already the target size. Otherwise it draws the original with bitmap filtering onto a
     * new RGB_565 bitmap. If that fails, the original is returned and targetFile is not written.
     */
    public static Bitmap resizeImage(Bitmap originalImage, int width, int height, File targetFile) {
        if (originalImage == null || originalImage.isRecycled() || height <= 0 || width <= 0) {
            return originalImage;
        }
        Bitmap bitmap;
        if (originalImage.getWidth() == width && originalImage.getHeight() == height) {
            bitmap = originalImage;
        } else {
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                Canvas canvas = new Canvas(bitmap);
                // The source rect covers the whole original, so the image is stretched to width x
                // height without keeping its aspect ratio.
                Rect dstrect = new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight());
                Rect screenRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(originalImage, dstrect, screenRect, paint);
            } catch (Throwable thr) {
                thr.printStackTrace();
                return originalImage;
            }
        }
        // A null targetFile skips saving. Write errors are ignored, so callers check whether the
        // file exists to learn if it was saved.
        if (targetFile != null) {
            OutputStream thumbnailOutputStream = null;
            try {
                thumbnailOutputStream = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOutputStream);
            } catch (Throwable thmex) {

            } finally {
                try {
                    if (thumbnailOutputStream != null) {
                        thumbnailOutputStream.close();
                    }
                } catch (Throwable th) {

                }
            }
        }
        return bitmap;
    }
}
