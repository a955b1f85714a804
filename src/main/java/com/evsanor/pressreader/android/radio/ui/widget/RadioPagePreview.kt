/*
 * Shows the page that holds the current radio article, with a translucent fog over everything
 * outside that article's rectangle, and animates the clear area when the highlight moves. init
 * must run before articleChanged or showArticleHighlight, because issue is lateinit.
 * articleChanged picks an image source in order: a downloaded PDF page rendered by PageBitmapTask,
 * a network image via BitmapDownloaderTask, or the library's stored page bitmaps. The first two
 * call showArticleHighlight when loading finishes. The highlight uses the RadioItem's current
 * section and article, not the article passed in.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.ThreadPool
import com.evsanor.pressreader.android.core.graphics.BitmapDownloaderTask
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader
import com.evsanor.pressreader.android.core.graphics.PageBitmapTask
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.utils.isGreaterThan
import com.evsanor.pressreader.android.radio.R
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioItem
import com.evsanor.pressreader.android.radio.model.RadioPage
import com.evsanor.pressreader.android.radio.ui.animation.HighlightMovementEvaluator

import ep.odyssey.PdfDocumentController

import kotlin.math.ceil

open class RadioPagePreview(context: Context) : FrameLayout(context, null) {

    protected var pagePreviewFog: ImageView
    protected var pagePreview: ImageView
    private lateinit var issue: RadioItem
    private var libraryItem: MyLibraryItem? = null
    private var articleRect: RectF? = null
    private var pdfDocumentController: PdfDocumentController? = null
    /**
     * -1 means no page is shown yet, so the first articleChanged always loads an image.
     */
    private var currentPage = -1
    protected var fogBitmap: Bitmap? = null
    private var highlightMoveAnimator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.radio_page, this)
        pagePreview = findViewById(R.id.page_preview)
        pagePreviewFog = findViewById(R.id.page_preview_fog)
    }

    fun init(
        pdfController: PdfDocumentController?,
        myLibraryItem: MyLibraryItem?,
        radioItem: RadioItem
    ) {
        this.pdfDocumentController = pdfController
        this.libraryItem = myLibraryItem
        this.issue = radioItem
    }

    open fun articleChanged(article: RadioArticle) {
        // Another article on the same page returns here without touching the images or the fog.
        if (article.page == currentPage) return

        currentPage = article.page
        // Clearing the previous rectangle makes the next highlight appear at once instead of
        // animating from the old page.
        articleRect = null
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        var page = issue.getPage(currentPage)
        // page!! throws if the RadioItem has no such page. For a 1000x1500 page the ratio is
        // 0.667, so a view 900 high asks PageBitmapTask for a width of 600.
        val ratio = page!!.width.toFloat() / page.height

        when {
            // A downloaded PDF page wins over the network, and the network wins over stored
            // library bitmaps; with none of these, the preview stays empty.
            pdfDocumentController?.isDownloadedPage(currentPage) ?: false -> {
                ImageLoaderManager.getInstance().execute(
                    PageBitmapTask(
                        pdfDocumentController?.getDocument(currentPage),
                        pagePreview,
                        libraryItem,
                        currentPage,
                        (pagePreview.height.toFloat() * ratio).toInt()
                    ) {
                        showArticleHighlight()
                    } as ThreadPool.TagedRunnable)
            }
            NetworkConnectionManager.isNetworkAvailable() -> {
                val url = issue.getPageImageUrl(
                    ImageSizeResolver
                        .findNearestByHeight(pagePreview.height, ratio),
                    currentPage
                )
                ImageLoaderManager.getInstance().execute(
                    BitmapDownloaderTask(
                        pagePreview,
                        url
                    ) {
                        showArticleHighlight()
                    } as ThreadPool.TagedRunnable)
            }
            // The library path sets the bitmap right away and never calls showArticleHighlight, so
            // no fog is drawn.
            libraryItem != null -> {
                pagePreview.setImageBitmap(loadPagePreview())
                pagePreview.visibility = View.VISIBLE
            }
        }
    }

    fun reDraw() {
        with(pagePreview.drawable) {
            // The highlight is redrawn only when a drawable with positive intrinsic height is
            // loaded.
            if (this?.intrinsicHeight.isGreaterThan(0)) {
                showArticleHighlight()
            }
        }
    }

    protected open fun showArticleHighlight() {
        val sectionIndex = issue.mCurrentSection
        val article = issue.getArticle(sectionIndex, issue.mCurrentArticle)

        article ?: return

        var page = issue.getPage(currentPage)
        // The ratio is view height over page height: a 600-high view and a 1000x1500 page give
        // 0.4, so the fog is 400x600. Before layout the height is 0, the ratio is 0 and the method
        // returns.
        val ratio = pagePreview.height / page.height.toDouble()

        if (ratio <= 0) return

        val viewWidth = ceil(page.width * ratio).toInt()
        val viewHeight = ceil(page.height * ratio).toInt()

        // An existing fog bitmap is reused when its size matches; Throwable is caught so that an
        // out-of-memory failure clears the fog instead of crashing.
        if (fogBitmap == null || fogBitmap!!.width != viewWidth || fogBitmap!!.height != viewHeight) {
            try {
                fogBitmap = Bitmap.createBitmap(
                    viewWidth,
                    viewHeight,
                    Bitmap.Config.ARGB_4444
                )
            } catch (e: Throwable) {
                pagePreviewFog.setImageBitmap(null)
                return
            }
        }
        fogBitmap?.run {
            val prevRect = articleRect
            // The old rectangle is kept in prevRect as the animation start before the field is
            // replaced with the article's layout rectangle at this ratio.
            this@RadioPagePreview.articleRect = article.layout.getRectF(ratio.toFloat())
            val clipPath = Path()

            // The article area is a rounded rectangle with 4-pixel corner radii.
            this@RadioPagePreview.articleRect?.let { clipPath.addRoundRect(it, 4f, 4f, Path.Direction.CW) }

            val canvas = Canvas(this)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // Dim everything outside the highlighted article
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later use clipOutPath; older versions get the same outside-the-path
                // clip with Region.Op.XOR.
                canvas.clipOutPath(clipPath)
            } else {
                canvas.clipPath(clipPath, Region.Op.XOR)
            }
            canvas.drawARGB(136, 0, 0, 0)
            // A running move is cancelled so two animators never write to the fog view at once.
            highlightMoveAnimator?.cancel()
            // The first highlight on a page is shown directly; later ones animate from the
            // previous rectangle to the new one over 750 ms.
            if (prevRect == null) {
                pagePreviewFog.setImageBitmap(this)
            } else {
                highlightMoveAnimator = ValueAnimator.ofObject(
                    HighlightMovementEvaluator(
                        pagePreviewFog,
                        this
                    ),
                    prevRect,
                    this@RadioPagePreview.articleRect
                )
                highlightMoveAnimator?.run {
                    duration = 750
                    start()
                }
            }
        }
    }

    private fun loadPagePreview(): Bitmap? {
        // Returns null when there is no library item, when loading fails, or when the first layer
        // is missing.
        val libraryItem = libraryItem ?: return null
        val innerBitmaps =
            PageBitmapLoader.loadPurgeableBitmap(libraryItem.pagesFile, currentPage) ?: return null
        if (innerBitmaps.isEmpty() || innerBitmaps[0] == null) return null
        // The result takes the size and config of the first layer, and every non-null layer is
        // drawn at the origin in order, so later layers cover earlier ones and anything larger
        // than the first layer is cropped.
        return Bitmap.createBitmap(
            innerBitmaps[0]!!.width,
            innerBitmaps[0]!!.height,
            innerBitmaps[0]!!.config
        ).apply {
            val canvas = Canvas(this)
            for (bitmap in innerBitmaps) {
                bitmap?.run { canvas.drawBitmap(this, Matrix(), null) }
            }
        }
    }
}
