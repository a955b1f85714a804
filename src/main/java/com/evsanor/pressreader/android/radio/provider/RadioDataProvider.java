/*
 * Gives the radio screens navigation data, article-change events and a cover image for the current
 * article; subclasses do the navigation through the abstract methods. Subclasses publish RadioData
 * on mSubject and call changeArticle, which starts a background image fetch and then emits the
 * event. The fetched bitmap arrives later on mArticleImageListener. The image comes from the web
 * when a network is available; otherwise it is rendered from the PDF through the controller set by
 * setPdfController. All three streams are BehaviorSubjects, so a late subscriber gets the latest
 * value first.
 */
package com.evsanor.pressreader.android.radio.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Optional;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent;
import com.evsanor.pressreader.android.radio.model.RadioArticle;
import com.evsanor.pressreader.android.radio.model.RadioData;
import com.evsanor.pressreader.android.radio.model.RadioSection;
import com.evsanor.pressreader.android.radio.v2.viewmodel.OnBeforeNextArticleListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class RadioDataProvider {
    private static final int ARTICLE_PREVIEW_MAX_SCALE = 400;
    private static final int ARTICLE_PREVIEW_DEFAULT = 150;

    /**
     * Lets every article through by returning true until setBeforeNextArticleListener replaces it.
     */
    protected OnBeforeNextArticleListener beforeNextArticleListener = (OnBeforeNextArticleListener) article -> true;
    protected BehaviorSubject<RadioData> mSubject = BehaviorSubject.create();
    private BehaviorSubject<ArticleChangedEvent> mArticleListener = BehaviorSubject.create();
    BehaviorSubject<Bitmap> mArticleImageListener = BehaviorSubject.create();
    /**
     * Holds the image download subscription; release clears it, which also disposes any fetch
     * still running.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Tracks the newest download; removing it from mDisposable also disposes it, so an older,
     * slower fetch cannot publish its image over a newer article's.
     */
    private Disposable mImageDownload;
    /**
     * Read only by the offline image path; it stays null until setPdfController is called.
     */
    PdfDocumentController mPdfDocumentController;
    private ArticlePreviewLayoutManager mLayoutManager = ServiceLocator.getInstance().getLayoutManagerBackground();

    protected RadioDataProvider() {
        //empty
    }

    /**
     * Values are switched to the main thread, and each new subscriber first gets the latest
     * RadioData again.
     */
    public Disposable getData(Consumer<RadioData> onNext, Consumer<? super Throwable> onError) {
        return mSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public Disposable onArticleChanged(Consumer<ArticleChangedEvent> onNext) {
        return mArticleListener
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Has no observeOn, because values published by downloadArticleImage already arrive on the
     * main thread.
     */
    public Disposable onArticleImageChanged(Consumer<Bitmap> onNext) {
        return mArticleImageListener
                .subscribe(onNext);
    }

    protected void changeArticle(ArticleChangedEvent event) {
        // The fetch only starts here and finishes on its own, so the event is emitted without
        // waiting for the image.
        downloadArticleImage(event.getArticle());
        mArticleListener.onNext(event);
    }

    protected void downloadArticleImage(RadioArticle article) {
        // Cancels the previous fetch before a new one starts.
        if (mImageDownload != null) {
            mDisposable.remove(mImageDownload);
        }
        // The callable runs on an io thread because the web path blocks on Glide and the offline
        // path decodes a file.
        Disposable d = Single.fromCallable(new Callable<Optional<Bitmap>>() {
            @Override
            public Optional<Bitmap> call() throws Exception {
                Bitmap bitmap;
                if (NetworkConnectionManager.isNetworkAvailable()) {
                    bitmap = getArticleImageFromWeb(article);
                    return Optional.of(bitmap);
                } else {
                    // Without a network, the best image in the article layout is rendered from the
                    // PDF at a width derived from that image and the layout manager's maxWidth,
                    // and the resulting file is decoded.
                    Image articleImage = mLayoutManager.findBestImage(article.getArticle());
                    if (articleImage != null) {
                        int scaledImageWidth = ArticlePreviewLayoutManager.getReducedWidth(articleImage, mLayoutManager.maxWidth);
                        File out = ArticleImageUtils.createImageBySize(mPdfDocumentController, articleImage, scaledImageWidth, 1);
                        bitmap = BitmapFactory.decodeFile(out.getAbsolutePath());
                        return Optional.of(bitmap);
                    } else {
                        // If the layout has no usable image, the result is empty and the
                        // subscriber ignores it.
                        return Optional.empty();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> b) throws Exception {
                        // Only a non-null bitmap is published; otherwise the previous image stays
                        // current.
                        if (b.getValue() != null) {
                            mArticleImageListener.onNext(b.getValue());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; subscribers get nothing and keep the last
                        // image.
                        throwable.printStackTrace();
                    }
                });

        mDisposable.add(d);
        mImageDownload = d;
    }

    /**
     * Returns null without loading anything when the article has no image URL.
     */
    private Bitmap getArticleImageFromWeb(RadioArticle article) throws Exception {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(article.getImageUrl())) {
            int articleScale = getArticleImageScale(article);
            // The scale is joined with & if the URL already has a query and with ? otherwise; for
            // example "img?id=5" with scale 206 becomes "img?id=5&scale=206".
            String imageUrl = article.getImageUrl() + (article.getImageUrl().contains("?") ? "&" : "?") + "scale=" + articleScale;
            bitmap = Glide
                    .with(ServiceLocator.getInstance().getContext().getApplicationContext())
                    .asBitmap().load(imageUrl)
                    .submit()
                    .get();
        }
        return bitmap;
    }

    /**
     * Picks a percentage scale that fits the picture bounds within the screen width minus 50
     * pixels and within half the screen height. The result is capped at 400, and it is 150 when
     * there are no bounds. Example: a 1080x1920 screen with 500x400 bounds gives 1030/500 = 2.06
     * and 960/400 = 2.4; the smaller one gives 206, which is under the cap.
     */
    protected int getArticleImageScale(RadioArticle article) {
        Rect rect = article.getPictureBounds();
        int articleScale = ARTICLE_PREVIEW_DEFAULT;

        if (rect != null) {
            int width = rect.width();
            int height = rect.height();

            Point screenSize = GlobalConfiguration.getRealScreenSize(ServiceLocator.getInstance().getContext().getApplicationContext());
            float scaleWidth = (float) (screenSize.x - 50) / width;
            float scaleHeight = (screenSize.y / 2f) / height;

            float scaleFactor = Math.min(scaleWidth, scaleHeight);
            // The cast truncates, so a factor of 2.067 becomes 206.
            articleScale = (int) (scaleFactor * 100f);
            articleScale = Math.min(ARTICLE_PREVIEW_MAX_SCALE, articleScale);
        }

        return articleScale;
    }

    public abstract void gotoSection(int section);

    public abstract void playCurrentArticle();

    public abstract void playNextArticleIfExists();

    public abstract void playNextArticle(Boolean isPlayWhenGoToNewArticle);

    public abstract void playPrevArticle();

    public abstract void playNextSection();

    public abstract void playPrevSection();

    public abstract int getCurrentSection();

    public abstract List<RadioSection> getSections();

    public abstract List<RadioArticle> getSectionArticles(int sectionId);

    public abstract int getFreePlayDuration();

    public abstract boolean isUseTts();

    public abstract boolean isLastSection();

    public abstract boolean isLastArticle();

    public abstract boolean isFirstArticle();

    public abstract boolean isFirstSection();

    public abstract int getCurrentArticleIndex();

    public abstract String getCurrentArticleKey();

    public abstract RadioArticle getCurrentArticle();

    public abstract void saveState();

    public abstract JsonElement getEnriches();

    public abstract int getFreeArticlesCount();

    public abstract String getOriginalLanguage();

    public abstract String getLanguage();

    public abstract boolean isLimitedAccess(int sectionId, String articleKey);

    public abstract List<String> getLicenseOpenedArticles();

    public void setPdfController(PdfDocumentController pdfDocumentController) {
        mPdfDocumentController = pdfDocumentController;
    }

    /**
     * Disposes pending image work and leaves the subjects open, so existing subscribers stay
     * attached.
     */
    public void release() {
        mDisposable.clear();
    }

    public void setBeforeNextArticleListener(OnBeforeNextArticleListener listener) {
        beforeNextArticleListener = listener;
    }
}
