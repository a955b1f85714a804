/*
 * Picks the Glide model for an article page or image. When a PDF controller is given and the
 * article's issue has a library item, it returns a PDF-backed model: a page model for articles and
 * an image model for images, which the PDF loaders registered with Glide render locally. Otherwise
 * it returns an image URL string for Glide's normal network loading. Callers hand the returned
 * Object straight to Glide, so its runtime type decides which loader runs.
 */
package com.evsanor.pressreader.android.core.graphics.glide;

import com.evsanor.pressreader.android.core.graphics.glide.pdf.image.PdfImageLoaderModel;
import com.evsanor.pressreader.android.core.graphics.glide.pdf.page.PdfPageLoaderModel;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;

import ep.odyssey.PdfDocumentController;

public class ArticleImageLoaderFactory {
    /**
     * A null controller, article, issue or library item falls back to itemPageThumbUrl, which is
     * returned as is, even when it is null.
     */
    public static Object create(PdfDocumentController controller, Article article, String itemPageThumbUrl) {
        return controller != null
                && article != null
                && article.getIssue() != null
                && article.getIssue().getMyLibraryItem() != null ?
                new PdfPageLoaderModel(controller, article.getPage()) :
                itemPageThumbUrl;
    }

    /**
     * image must be non-null, because getArticle is called on it before any check; the PDF path
     * needs the same four conditions as the article overload.
     */
    public static Object create(PdfDocumentController controller, Image image) {
        Article article = image.getArticle();
        if (controller != null
                && article != null
                && article.getIssue() != null) {
            if (article.getIssue().getMyLibraryItem() != null) {
                return createPdfLoader(controller, image);
            }
        }

        return createOnlineLoader(image);
    }

    public static Object create(PdfDocumentController controller, Image image, int width) {
        Article article = image.getArticle();
        if (controller != null
                && article != null
                && article.getIssue() != null) {
            if (article.getIssue().getMyLibraryItem() != null) {
                Timber.i("SDKImageLoadingIssue", "Creating pdf loader " + width);
                return createPdfLoader(controller, image, width);
            }
        }
        Timber.i("SDKImageLoadingIssue", "Creating online loader " + width);
        return createOnlineLoader(image, width);
    }

    /**
     * Asks ArticleImageUtils for a URL sized to width, with the flag set to true; the string
     * itself becomes the Glide model.
     */
    public static Object createOnlineLoader(Image image, int width) {
        String url = ArticleImageUtils.getImageUrl(image, width, true);
        Timber.i("SDKImageLoadingIssue", "Creating online url " + url);
        return url;
    }

    /**
     * Same lookup as the width overload, but it passes width 0 and the flag false.
     */
    public static String createOnlineLoader(Image image) {
        String url = ArticleImageUtils.getImageUrl(image, 0, false);
        Timber.i("SDKImageLoadingIssue", "Creating online url " + url);
        return url;
    }

    public static Object createPdfLoader(PdfDocumentController controller, Image image) {
        return new PdfImageLoaderModel(controller, image);
    }

    /**
     * Builds a model with the same content as the two-argument overload, so both end up under the
     * same image-id cache key.
     */
    public static Object createPdfLoader(PdfDocumentController controller, Image image, int width) {
        return new PdfImageLoaderModel(controller, image);
    }
}
