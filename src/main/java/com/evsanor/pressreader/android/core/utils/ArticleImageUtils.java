/*
 * Produces local image files for article images and page thumbnails, caching each result on disk
 * so that an existing non-empty file is returned without redoing the work. createImageBySize first
 * renders the image region from the page PDF. If that fails it downloads the image from a URL
 * built by getImageUrl. As a last step it crops the region out of the issue's page images through
 * createCachedImageFile. getImageFile parses local web server URLs, including the artId/regid
 * query that formatUrl builds, and sends each one either to the page thumbnail loader or to
 * createCachedImageFile. applyVideoPlayButton draws a white play icon in the centre of a bitmap.
 */
package com.evsanor.pressreader.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerBase;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All methods are static and the class holds no state of its own; every cache lives in files named
 * from issue, article, region and size.
 */
public class ArticleImageUtils {
    @Deprecated
    public static File createImageBySize(PdfDocumentController pdfDocumentController, Image image
                                        , int maxWidth, int maxHeight) {
        // Passing true makes any fallback download ask the server for a scaled image.
        return createImageBySize(pdfDocumentController, image, maxWidth, maxHeight, true);
    }

    @Deprecated
    private static File createImageBySize(PdfDocumentController pdfDocumentController, Image image
                                        , int maxWidth, int maxHeight, boolean createScaledImage) {
        // Without a region rectangle there is nothing to render, crop or scale, so the result is
        // null.
        if (image == null || image.getRect() == null)
            return null;

        Article article = image.getArticle();
        // With no library item there is no local cache directory or page source, so only the
        // online download is possible.
        if (article == null || article.getIssue() == null || article.getIssue().getMyLibraryItem() == null)
            return downloadImageFromOnline(image, maxWidth, createScaledImage);

        Page page = article.getPage();
        File cacheDir = article.getIssue().getMyLibraryItem().getCacheDir("article_html_image/");
        // The name includes both requested dimensions, for example
        // "{issueId}_{articleId}_{regionGuid}_w300h200", so each requested size is cached in its
        // own file.
        File article_image = new File(cacheDir, String.format(Locale.US, "%s_%s_%s_w%sh%s",
                article.getIssue().getId(), article.getLongArticleId(), image.getRegionGuid(), maxWidth, maxHeight));

        // A zero-length file is treated as missing, so an earlier failed write is redone.
        if (article_image.exists() && article_image.length() != 0)
            return article_image;

        try {
            if (PdfDocument.isPDFSupported() && pdfDocumentController != null && pdfDocumentController.getDocument(page.getNumber()) != null) {
                // The region is inset by 2 units on each side, and the scale maps the inset width
                // onto maxWidth; a rect width of 204 with maxWidth 400 gives 400 / 200 = 2.0. The
                // y scale reuses it to keep the aspect ratio, while the bitmap height stays
                // maxHeight.
                float wkx = (float) maxWidth * 1.0F / (image.getRect().width - 4.0F);
                float wky = wkx;
                Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.RGB_565);
                // The slice origin is the inset corner multiplied by the scale and clamped at 0,
                // so a region touching the page edge cannot give a negative offset.
                if (pdfDocumentController.getDocument(page.getNumber()).renderPageSliceToBitmap(bitmap, page.getNumber(),
                        Math.max(0, (int) ((image.getRect().x+ 2) * wkx)), Math.max(0, (int) ((image.getRect().y + 2) * wky)),
                        (int) (image.getRect().width - 4), (int) (image.getRect().height - 4),wkx, wky)) {
                    FileOutputStream out = new FileOutputStream(article_image);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        bitmap.recycle();
                    } finally {
                        out.close();
                    }
                    if (article_image.exists() && article_image.length() > 0) {
                        return article_image;
                    }
                }
            }

            // Reached when PDF rendering is unavailable or produced no file; after the download,
            // the last local option is a 4x crop from page images.
            File image_file = downloadImageFromOnline(image, maxWidth, createScaledImage);
            if (image_file != null)
                return image_file;

            return createCachedImageFile(pdfDocumentController, image, 400);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure in the steps above, including running out of memory, still ends with one
        // download attempt.
        return downloadImageFromOnline(image, maxWidth, createScaledImage);
    }

    @Deprecated
    public static File downloadImageFromOnline(Image image, int newWidth, boolean createScaledImage) {
        // With no source URL there is nothing to download, so the result is null.
        if (TextUtils.isEmpty(image.getSrcUrl()))
            return null;

        try {
            String url = getImageUrl(image, newWidth, createScaledImage);

            // The cache file is keyed by the final URL, so different scale parameters are stored
            // as different files.
            File image_file = new File(DataStorageHelper.getCacheDir("common"),
                    ImageLoaderManager.getCachekey(new URL(url).toString()));
            // length() is 0 both for a missing file and for an empty one, so this single check
            // covers both.
            if (image_file.length() > 0)
                return image_file;

            // A download is only tried when the network is available; otherwise the method returns
            // null.
            if (NetworkConnectionManager.isNetworkAvailable() && HttpRequestHelper.downloadContent(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), url, image_file))
                return image_file;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getImageUrl(Image image, int newWidth, boolean createScaledImage) {
        String url = image.getSrcUrl();
        if (TextUtils.isEmpty(url))
            return url;

        if (createScaledImage && image.getRect() != null && image.getRect().width > 0 && newWidth > 0) {
            // The scale is a percentage of the region width, capped at 400; newWidth 300 on a
            // width of 150 gives 200. Integer division rounds down, so 100 on 300 gives 33.
            int zoom = newWidth * 100 / image.getRect().width;
            url += (url.contains("?") ? "&" : "?") + "scale=" + Math.min(400, zoom);
        }
        // Protocol-relative URLs are given an explicit http scheme.
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        // Relative paths are prefixed with the primary service's online view base URL.
        if ( !url.startsWith("http")) {
            url = ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(
                    ServiceLocator.getInstance().getServiceManager().getPrimaryService()) + url;
        }

        return url;
    }

    /**
     * Unlike createImageBySize, this does not check the article, page, issue or library item for
     * null, so callers must supply an image that is fully attached. Any zoom other than 400 is
     * cached under the name suffix 100.
     */
    public static File createCachedImageFile(PdfDocumentController pdfDocumentController, Image image, int zoom) {
        if (image == null || image.getRect() == null)
            return null;

        Article article = image.getArticle();
        Page page = article.getPage();
        int pg = page.getNumber();

        File cacheDir = article.getIssue().getMyLibraryItem().getCacheDir("article_html_image/");
        File article_image = new File(cacheDir, String.format(Locale.US, "%s_%s_%s_%s",
                article.getIssue().getId(), article.getLongArticleId(), image.getRegionGuid(), zoom == 400? 400 : 100));

        if (article_image.exists() && article_image.length() != 0)
            return article_image;

        try {
            Bitmap bitmap = null;
            // At zoom 400, the region is rendered at 4x from the PDF when possible; otherwise the
            // page background from the zooms file is used.
            if (zoom == 400) {
                if (pdfDocumentController != null && PdfDocument.isPDFSupported() && article.getIssue().getMyLibraryItem().hasPdf() && pdfDocumentController.getDocument(pg) != null) {
                    // The bitmap is exactly the region at 4x, for example 200x100 units giving
                    // 800x400 pixels.
                    bitmap = Bitmap.createBitmap((int) (image.getRect().width * 4.0F), (int) (image.getRect().height * 4.0F), Bitmap.Config.RGB_565);
                    if (pdfDocumentController.getDocument(pg).renderPageSliceToBitmap(bitmap, pg,
                            Math.max(0, (int) (image.getRect().x * 4.0F)), Math.max(0, (int) (image.getRect().y * 4.0F)),
                            image.getRect().width, image.getRect().height, 4.0f, 4.0f)) {
                        FileOutputStream out = new FileOutputStream(article_image);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            bitmap.recycle();
                        } finally {
                            out.close();
                        }
                        if (article_image.exists() && article_image.length() > 0) {
                            return article_image;
                        }
                    } else {
                        // Rendering failed, so the bitmap is dropped and the page-zip fallback
                        // below runs.
                        bitmap.recycle();
                        bitmap = null;
                    }
                } else {
                    if(article.getIssue().getMyLibraryItem().getZoomsFile().exists()) {
                        bitmap = PageBitmapLoader.loadBitmap(article.getIssue().getMyLibraryItem().getZoomsFile(), "p" + pg + "_bg.jpg");
                    }
                }
            }

            // This is the path for every zoom other than 400 and for failures above. Entries are
            // tried in order, for example p5.jpg, then p5.png, then p5_bg.jpg for page 5.
            if ( bitmap == null) {
                ZipFile zip = new ZipFile(article.getIssue().getMyLibraryItem().getPagesFile());
                ZipEntry ze = zip.getEntry("p" + pg + ".jpg");
                if (ze == null) {
                    ze = zip.getEntry("p" + pg + ".png");
                    if (ze == null)
                        ze = zip.getEntry("p" + pg + "_bg.jpg");
                }

                InputStream in = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A mutable bitmap lets the foreground be drawn in place; the copy below
                    // covers a decoder that still returns an immutable one.
                    options.inMutable = true;
                    in = new BufferedInputStream(zip.getInputStream(ze));
                    bitmap = BitmapFactory.decodeStream(in, null, options);

                    // Draw the page's foreground layer, if any, over the background
                    ZipEntry zipForSurface = zip.getEntry("p" + pg + "_fg.png");
                    if (zipForSurface != null) {
                        // Canvas needs a mutable bitmap, so an immutable result is replaced by a
                        // mutable RGB_565 copy and the original is freed.
                        if (!bitmap.isMutable()) {
                            Bitmap oldBitmap = bitmap;
                            bitmap = oldBitmap.copy(Bitmap.Config.RGB_565, true);
                            oldBitmap.recycle();
                        }
                        InputStream inputStreamFS = null;
                        try {
                            inputStreamFS = new BufferedInputStream(zip.getInputStream(zipForSurface));
                            Canvas canvas = new Canvas(bitmap);
                            Bitmap bitmapForSurface = BitmapFactory.decodeStream(inputStreamFS);
                            // The foreground is drawn at the origin with no scaling. If it fails
                            // to load, the error is only logged and the background alone is kept.
                            canvas.drawBitmap(bitmapForSurface, 0, 0, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        } finally {
                            if (inputStreamFS != null) {
                                try {
                                    inputStreamFS.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This factor maps page layout units to bitmap pixels; a bitmap 2000 px wide over a
            // page 1000 units wide gives 2, so the image rect is doubled.
            float wk = (float) bitmap.getWidth() / (float) page.getRect().width;
            RectF rect = image.getRect().getRectF(wk);
            // The rect is clamped to the bitmap so that createBitmap does not throw when the
            // region runs past the image edge.
            if (rect.right > bitmap.getWidth())
                rect = new RectF(rect.left, rect.top, bitmap.getWidth(), rect.bottom);
            if (rect.bottom > bitmap.getHeight())
                rect = new RectF(rect.left, rect.top, rect.right, bitmap.getHeight());

            if (rect.left < 0) rect.left = 0;
            if (rect.top < 0) rect.top = 0;

            Bitmap smallerBitmap = Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
            // The full page bitmap is freed as soon as the crop exists, which lowers peak memory.
            bitmap.recycle();

            FileOutputStream out = new FileOutputStream(article_image);
            try {
                smallerBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                smallerBitmap.recycle();
            } finally {
                out.close();
            }

            // The file is returned without checking its size, unlike the PDF path.
            return article_image;
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String formatUrl(Image image) {
        // The keys match the ones getImageFile reads in its region branch ("artId" and "regid");
        // no scale is added, so that branch uses its default of 100.
        return String.format("artId=%s&regid=%s", image.getArticle().getLongArticleId(), image.getRegionGuid());
    }

    public static File getImageFile(PdfDocumentController pdfDocumentController, IssueLayout issueLayout, String url) {
        Map<String, String> params = HttpLocalWebServerBase.getUrlParams(url);
        // A URL that carries both page and width is always treated as a thumbnail request, even if
        // it also has region keys.
        if (params.containsKey("page") && params.containsKey("width")) {
            int width = Integer.parseInt(params.get("width"));
            int page = Integer.parseInt(params.get("page"));

            File thumbnail = issueLayout.getMyLibraryItem().getCacheThumbnail(true, page, width, 0);
            if (thumbnail.exists() && thumbnail.length() > 0)
                return thumbnail;

            PageBitmapLoader.ThumbnailParams loadParams = new PageBitmapLoader.ThumbnailParams();
            loadParams.load = false;
            loadParams.useHighQualityScale = true;
            loadParams.options = new BitmapFactory.Options();
            loadParams.options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The page's PDF document is attached only when a controller exists.
            if (pdfDocumentController != null)
                loadParams.pdfDocument = pdfDocumentController.getDocument(page);
            try {
                ZipFile zipFile = new ZipFile(issueLayout.getMyLibraryItem().getPagesFile());
                // The thumbnail file is returned after the loader runs, without checking its size.
                PageBitmapLoader.loadThumbnailBitmap(thumbnail, issueLayout.getMyLibraryItem(), page, zipFile, width, 0, loadParams);
                zipFile.close();
                return thumbnail;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (params.containsKey("regid") && params.containsKey("artId")) {
            String artId = params.get("artId");
            String regId = params.get("regid");
            // The default of 100 selects the page-zip crop; only a scale of exactly 400 triggers
            // the 4x path.
            int scale = 100;
            if (params.containsKey("scale")) {
                scale = Integer.parseInt(params.get("scale"));
            }

            return createCachedImageFile(pdfDocumentController, issueLayout.getArticle(artId).getImageByRegionId(regId), scale);
        }

        return null;
    }

    public static void applyVideoPlayButton(Bitmap imageBitmap) {
        Drawable playDrawable = ContextCompat.getDrawable(ServiceLocator.getInstance().getContext(), R.drawable.ic_video);
        // The icon edge is 48 converted through the configured dimension scaling, and it is used
        // for both the icon bitmap and the centring maths.
        int size = GlobalConfiguration.getDimensionSize(48);
        Bitmap drawableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas drawableCanvas = new Canvas(drawableBitmap);
        playDrawable.setBounds(0, 0, drawableCanvas.getWidth(), drawableCanvas.getHeight());
        // SRC_IN keeps the icon's alpha shape and paints it white.
        playDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        playDrawable.draw(drawableCanvas);
        drawableCanvas.setBitmap(null);

        // Center the play icon on the image
        Canvas imageCanvas = new Canvas(imageBitmap);
        // Centring example: a 300x200 image with a size of 96 places the icon at (102, 52); if the
        // image is smaller than the icon, the offsets go negative and the icon is clipped.
        imageCanvas.drawBitmap(drawableBitmap, (imageCanvas.getWidth() - size) * 1.0f / 2.0f,
                (imageCanvas.getHeight() - size) * 1.0f / 2.0f, null);
        // imageBitmap must be mutable, because a Canvas cannot wrap an immutable bitmap.
        imageCanvas.setBitmap(null);

        drawableBitmap.recycle();
    }
}
