/*
 * Abstract FrameLayout base for article views: it holds the shown article, its top image and image
 * URL, and a PDF controller for subclasses to use, while each subclass defines how an article is
 * shown, refreshed and scrolled to the top.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public abstract class ArticleLayoutBase extends FrameLayout
{
    protected String mImageUrl;
    protected Article mArticle;
    protected PdfDocumentController mPdfController;
    protected Image mTopImage;

    public ArticleLayoutBase(Context context)
    {
        super(context);
    }

    public ArticleLayoutBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ArticleLayoutBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public Article getArticle() {
        return mArticle;
    }

    /**
     * Subclasses receive the article together with its service, text-to-speech audio URL, top
     * image, HTML mode and translation; getArticle returns whatever they store in mArticle.
     */
    public abstract void showArticle(Article article, Service service, String audioTtsUrl, Image topImage, ArticleHtmlController.Mode htmlMode, TranslationLanguages.Translation translation);

    public abstract void updateView();

    public abstract void scrollToTop();

    public void setPdfController(PdfDocumentController pdfController) {
        mPdfController = pdfController;
    }
}
