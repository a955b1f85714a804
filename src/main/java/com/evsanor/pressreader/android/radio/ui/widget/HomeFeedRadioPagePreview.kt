/*
 * A RadioPagePreview for the home feed that always loads the article's page as a downloaded
 * thumbnail and dims the whole page instead of cutting out the article. articleChanged clears both
 * image views, builds a thumbnail URL from the article's issue and page and gives
 * ImageLoaderManager a BitmapDownloaderTask. When that task finishes, its callback calls the
 * overridden showArticleHighlight, which lays a uniform translucent black layer over the preview.
 * Unlike the base class, there is no same-page check and no PDF or library source.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff

import com.evsanor.pressreader.android.core.ThreadPool
import com.evsanor.pressreader.android.core.ThumbnailUrl
import com.evsanor.pressreader.android.core.graphics.BitmapDownloaderTask
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.model.RadioArticle

class HomeFeedRadioPagePreview(context: Context) : RadioPagePreview(context) {

    override fun articleChanged(article: RadioArticle) {
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)
        // The URL is null when the article has no issue, and it is passed to the downloader as it
        // is.
        val url = buildArticleImageUrl(article)
        ImageLoaderManager.getInstance().execute(
            BitmapDownloaderTask(
                pagePreview,
                url
            ) {
                showArticleHighlight()
            } as ThreadPool.TagedRunnable)
    }

    private fun buildArticleImageUrl(article: RadioArticle): String? {
        return if (article.article?.issue != null) {
            // blockingGet waits for the preferred service's thumbnail base URL; with no preferred
            // service the base URL is null.
            ThumbnailUrl().create(object : ThumbnailUrl.Provider {
                override fun provideBaseUrl(): String? {
                    val sl = ServiceLocator.getInstance()
                    val connectedService =
                        sl.serviceManager.preferredService
                    return if (connectedService != null)
                        ClientConfigService.getThumbnailUrl(
                            connectedService
                        ).blockingGet()
                    else null
                }

                override fun provideParameters(): ThumbnailUrl.Parameters {
                    // Passes the issue's cid, page number, date string and version together with
                    // PAGE_HEIGHT; the other positions are null.
                    return ThumbnailUrl.Parameters(
                        article.article!!.issue?.cid,
                        article.article!!.page.number,
                        null,
                        article.article!!.issue?.dateString,
                        article.article!!.issue?.version,
                        null,
                        null,
                        PAGE_HEIGHT,
                        null
                    )
                }
            })
        } else null
    }

    override fun showArticleHighlight() {
        try {
            fogBitmap?.recycle()
            // The fog is rebuilt at the view's current size on every call, and the previous bitmap
            // is recycled first; before layout the width is 0, createBitmap throws, and the fog is
            // cleared.
            fogBitmap = Bitmap.createBitmap(
                pagePreview.width,
                pagePreview.height,
                Bitmap.Config.ARGB_4444
            )

        } catch (e: Throwable) {
            pagePreviewFog.setImageBitmap(null)
            return
        }
        fogBitmap?.run {
            val canvas = Canvas(this)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // Dim the whole page
            canvas.drawARGB(136, 0, 0, 0)
            pagePreviewFog.setImageBitmap(this)
        }
    }

    companion object {
        /**
         * A fixed height, not the view's height, is requested for every thumbnail.
         */
        private const val PAGE_HEIGHT = 550
    }
}
