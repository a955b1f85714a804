/*
 * Shows one publication thumbnail: the cover image, a corner ribbon and a control panel with text
 * and download progress, all filled from a ThumbnailViewVM. The display flags must be set before
 * bind(), which clears the view and then binds the image, ribbon and control panel in that order.
 * The image is loaded through Glide and is shaped either by FitXYTransformation or by the nested
 * ThumbnailTransformation. The image view's tag holds the hash of the current bitmap source, and
 * clear() resets it. The model stored by bind() is reused to refresh the ribbon on attach and on
 * trial-eligibility events.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.events.TrialEligibilityStatusChangedEvent
import com.evsanor.pressreader.android.core.graphics.glide.transformation.FitXYTransformation
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.vm.BaseNewspapersViewViewModel
import com.evsanor.pressreader.android.onboarding.LogoLoaderDrawable
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.MessageDigest

import kotlin.jvm.JvmStatic

open class ThumbnailView : FrameLayout {
    /**
     * Null until bind() runs; while it is null, onAttachedToWindow subscribes to nothing.
     */
    private var thumbnailModel: ThumbnailViewVM? = null
    /**
     * Live only between attach and detach; a new subscription replaces it on each attach.
     */
    private var trialEligibilityStatusDisposable: Disposable? = null

    /**
     * The flags below are read only during bind(), so changing one affects the view at the next
     * bind().
     */
    var showControlPanel: Boolean = true

    var showTitle: Boolean = true

    var showDate: Boolean = true

    var showSingleLineTitle: Boolean = false

    /**
     * Overwritten by applyAfterInflate from the inflated layout; when true, bindThumbnail keeps
     * the layout's own size for the image.
     */
    var isThumbnailSizeExplicit: Boolean = false

    var replaceTitleWithDate: Boolean = false

    var showAuthor: Boolean = false

    /**
     * Only whether this is non-null is checked: any value makes a missing image show the cropped
     * books placeholder.
     */
    var fakeThumbnailBackground: Int? = null

    var fakeThumbnailName: Boolean = false

    var fakeThumbnailAuthor: Boolean = false

    /**
     * Chooses FitXYTransformation to the page size instead of the model's own adjustBitmap.
     */
    var thumbnailFitXy: Boolean = false

    /**
     * bindDownloadedItem overwrites this on every call.
     */
    var showDownload: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is inflated into this view, so applyAfterInflate can look up its children
        // straight away.
        LayoutInflater.from(context).inflate(layoutId, this)
        applyAfterInflate()
    }

    /**
     * Any layout supplied here must contain every id looked up below, such as thumbnail,
     * control_panel, ribbon and download_progress.
     */
    protected open val layoutId: Int
        get() = R.layout.thumbnail_view

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ribbon is re-evaluated on attach. Events arrive on the io scheduler, so post() moves
        // each rebind back to the UI thread before it touches the views.
        thumbnailModel?.let { model ->
            bindRibbon(model)
            trialEligibilityStatusDisposable = RxBus.getDefault().observerFor(TrialEligibilityStatusChangedEvent::class.java)
                .observeOn(Schedulers.io())
                .subscribe {
                    post { bindRibbon(model) }
                }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ribbon updates for a detached view.
        trialEligibilityStatusDisposable?.dispose()
    }

    protected open fun applyAfterInflate() {
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        // Explicit means neither dimension is WRAP_CONTENT. For example, 120dp by MATCH_PARENT
        // counts as explicit, while 120dp by WRAP_CONTENT does not.
        isThumbnailSizeExplicit =
            thumbnail.layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    && thumbnail.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT

    }

    open fun bind(model: ThumbnailViewVM) {
        thumbnailModel = model
        // Runs before the image is bound, so the previous image, tag and download state never show
        // for the new model.
        clear()
        bindThumbnail(model)
        bindRibbon(model)
        bindControlPanel(model)
        setOnClickListener {
            // Direct open is allowed by configuration, or always in the Recently and Downloaded
            // modes. The ribbon is rebound afterwards to show whatever type the model reports
            // after handling the click.
            val allowDirectOpen = ServiceLocator.getInstance().appConfiguration.catalogSettings.issueOpenOrderAllowDirectOpen ||
                    model.mode === NewspaperFilter.Mode.Recently || model.mode === NewspaperFilter.Mode.Downloaded
            model.handleClick(context, it, allowDirectOpen)
            bindRibbon(model)
        }
    }

    private fun bindControlPanel(model: ThumbnailViewVM) {
        val controlPanel = findViewById<LinearLayout>(R.id.control_panel)
        controlPanel.visibility = if (showControlPanel) View.VISIBLE else View.GONE

        if (showControlPanel) {
            // The title-only height is chosen whenever isOnlyTitle is true; see the extension at
            // the end of the file.
            val controlPanelHeight = getControlPanelHeight(context, isOnlyTitle)

            val lp = controlPanel.layoutParams
            lp.height = controlPanelHeight

            bindText(model)

            val downloadProgress = findViewById<DownloadProgressView>(R.id.download_progress)
            downloadProgress.visibility = if (showDownload) View.VISIBLE else View.GONE

            if (showDownload) {
                downloadProgress.bind(model.buildDownloadProgressVM())
            }

            // The panel always passes false, so a tap here never opens directly, whatever the
            // mode.
            controlPanel.setOnClickListener { model.handleClick(context, it, false) }
        }
    }

    private fun bindText(model: ThumbnailViewVM) {
        val text = findViewById<LinearLayout>(R.id.text_container)
        val textlp = text.layoutParams as LinearLayout.LayoutParams

        // Example: showTitle=false, showDate=true and replaceTitleWithDate=true shows the title
        // line filled with the date and hides the date line. Document items never get a date line.
        val isShowTitle = showTitle || showDate && replaceTitleWithDate
        val isShowDate = showDate && !replaceTitleWithDate && model.newspaper !is MyLibraryDocumentItem

        val title = findViewById<TextView>(R.id.title).apply {
            visibility = if (isShowTitle) View.VISIBLE else View.GONE
        }
        val subTitle = findViewById<TextView>(R.id.date).apply {
            visibility = if (isShowDate) View.VISIBLE else View.GONE
        }

        val author = findViewById<TextView>(R.id.author).apply {
            visibility = if (showAuthor) View.VISIBLE else View.GONE
        }

        if (isShowTitle) {
            // When showTitle and replaceTitleWithDate are both true, the real title wins.
            if (showTitle) {
                title.text = model.title
            } else if (replaceTitleWithDate) {
                title.text = model.getDateFormatted(context)
            }

            title.maxLines = if (showSingleLineTitle) {
                1
            } else {
                2
            }


            textlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // With no title line, the text box gets a fixed height instead of wrapping.
            textlp.height = resources.getDimensionPixelOffset(R.dimen.thumbnail_date_only_text_height)
        }

        if (isShowDate) {
            subTitle.text = model.getDateFormatted(context)
        }

        if (showAuthor) {
            author.text = model.getAuthor()
        }
    }

    protected fun bindThumbnail(model: ThumbnailViewVM) {
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)

        // Without an explicit size, the view is sized to the page dimensions so space is reserved
        // before the image arrives.
        if (!isThumbnailSizeExplicit) {
            thumbnail.layoutParams.apply {
                width = model.pageWidth
                height = model.pageHeight
            }
        }

        thumbnail.setImageResource(0)
        thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER

        val thumbnailTitle = findViewById<TextView>(R.id.thumbnail_title)
        thumbnailTitle.text = String.empty

        val thumbnailAuthor = findViewById<TextView>(R.id.thumbnail_author)
        thumbnailAuthor.text = String.empty

        // A null source means no real image: only the fake placeholder, title and author are
        // shown, and no load starts.
        val res = model.createBitmap()

        if (res == null) {
            if (fakeThumbnailBackground != null) {
                thumbnail.setImageResource(R.drawable.books_placeholder)
                thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            if (fakeThumbnailName) {
                thumbnailTitle.text = model.title
                thumbnailTitle.visibility = View.VISIBLE
            }
            if (fakeThumbnailAuthor) {
                thumbnailAuthor.text = model.getAuthor()
                thumbnailAuthor.visibility = View.VISIBLE
            }
            return
        }

        // Stored as the view's tag so that a rebind with an equal source skips a second Glide
        // load.
        val resHash = res.hashCode()

        if (thumbnail.tag != resHash
            && Util.isValidDimensions(model.pageWidth, model.pageHeight)) {
            thumbnail.tag = resHash
            thumbnail.setBackgroundResource(R.drawable.publications_placholder)
            thumbnail.setImageDrawable(logoDrawable)

            Glide.with(context)
                .asBitmap()
                .load(res)
                .placeholder(logoDrawable)
                .transform(
                    if (thumbnailFitXy) {
                        FitXYTransformation(model.pageWidth, model.pageHeight)
                    } else {
                        ThumbnailTransformation(model, res)
                    }
                )
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Once loaded, the view goes back to WRAP_CONTENT so it takes the size of
                        // the transformed bitmap.
                        if (!isThumbnailSizeExplicit) {
                            thumbnail.layoutParams.apply {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                        thumbnailTitle.visibility = View.GONE
                        thumbnailAuthor.visibility = View.GONE
                        // Returning false lets Glide put the bitmap into the target itself.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        // Returning false leaves failure handling to Glide; the placeholder
                        // background and logo stay visible.
                        return false
                    }
                }).into(thumbnail)
        }
    }

    protected fun bindRibbon(model: ThumbnailViewVM) {
        val ribbonType = model.getRibbonType()
        // For None the ribbon is hidden and setupRibbon is not called.
        val hasRibbon = ribbonType !== ThumbnailViewVM.RibbonType.None

        val ribbon = findViewById<View>(R.id.ribbon)
        ribbon.visibility = if (hasRibbon) View.VISIBLE else View.GONE

        if (hasRibbon) {
            setupRibbon(ribbonType)
        }
    }

    open fun clear() {
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        // Resetting the tag to 0 means the next bindThumbnail treats any nonzero source hash as
        // new and loads it.
        thumbnail.tag = 0
        thumbnail.setBackgroundResource(0)
        thumbnail.setImageDrawable(null)

        val downloadProgress = findViewById<DownloadProgressView>(R.id.download_progress)
        downloadProgress.clear()
    }

    protected open fun setupRibbon(ribbonType: ThumbnailViewVM.RibbonType) {
        val ribbon = findViewById<TextView>(R.id.ribbon)
        val lp = ribbon.layoutParams as ViewGroup.MarginLayoutParams

        // Offsets that place the ribbon diagonally across the corner once rotated by 45 degrees
        val projection = Math.cos(Math.toRadians(45.0))
        // Example with cos 45°≈0.7071 and a 100×20 px ribbon: x = −70.71 + 14.14 + dim(5), so
        // about −56.57 px plus five scaled units, and y = −20. Rotation then pivots on the
        // top-left corner.
        val xTranslation = -lp.width * projection + lp.height * projection + GlobalConfiguration.getDimensionSize(5)
        val yTranslation = -lp.height

        ribbon.translationX = xTranslation.toFloat()
        ribbon.translationY = yTranslation.toFloat()
        ribbon.pivotY = 0f
        ribbon.pivotX = 0f
        ribbon.rotation = 45f

        val text = when (ribbonType) {
            ThumbnailViewVM.RibbonType.Free -> resources.getString(R.string.ribbon_free)
            ThumbnailViewVM.RibbonType.SampleIssue -> resources.getString(R.string.ribbon_sample)
            ThumbnailViewVM.RibbonType.SampleBook -> resources.getString(R.string.ribbon_sample)
            ThumbnailViewVM.RibbonType.New -> resources.getString(R.string.ribbon_new)
            else -> ""
        }

        ribbon.text = text
        // Only the book sample keeps its original letter case; it also gets its own background
        // colour, while every other type is green.
        ribbon.isAllCaps = ribbonType != ThumbnailViewVM.RibbonType.SampleBook

        val colorId = when (ribbonType) {
            ThumbnailViewVM.RibbonType.SampleBook -> R.color.ribbon_book_sample_background
            else -> R.color.pressreader_main_green
        }
        ribbon.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Binds a downloaded-items entry through the list's model. A ready item shows its download
     * control (the check mark) only when showCompleteIcon is set; other items always show it.
     */
    fun bindDownloadedItem(model: BaseNewspapersViewViewModel, item: NewspaperIssueDescription, showCompleteIcon: Boolean, subscription: CompositeDisposable) {
        // Set before bind() because bindControlPanel reads it. The value also stays in place for
        // any later bind() on this view.
        showDownload = showCompleteIcon || !(item is MyLibraryItem && item.isReady())
        bind(model.buildThumbnailViewVM(item, subscription))
    }

    fun bindPlaceholder() {
        // Neither the tag nor the image is cleared; only the panel is hidden and a placeholder
        // background is set.
        findViewById<LinearLayout>(R.id.control_panel).visibility = View.GONE
        findViewById<ImageView>(R.id.thumbnail).setBackgroundResource(R.drawable.publications_placholder)
    }

    /**
     * Glide transformation whose cache identity is the pair of model hash and source hash. The
     * model is held weakly; once it is collected, bitmaps pass through unchanged.
     */
    class ThumbnailTransformation(model: ThumbnailViewVM, res: Any) : BitmapTransformation() {
        private val ID = "PR_ThumbnailTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)

        private val modelReference = WeakReference(model)
        private val modelHash: Int
        private val resHash: Int

        init {
            modelHash = model.hashCode()
            resHash = res.hashCode()
        }

        override fun equals(o: Any?): Boolean {
            // Must agree with hashCode and updateDiskCacheKey, so that Glide treats two instances
            // with equal hashes as the same transformation.
            return o is ThumbnailTransformation && modelHash == o.modelHash && resHash == o.resHash
        }

        override fun hashCode(): Int {
            // The fixed ID keeps these hashes apart from other transformations that use the same
            // two numbers.
            return ID.hashCode() * 31 * 31 + modelHash * 31 + resHash
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The key bytes are the ID followed by modelHash and resHash as 4-byte big-endian
            // ints, in that order.
            messageDigest.update(ID_BYTES)
            messageDigest.update(ByteBuffer.allocate(4).putInt(modelHash).array())
            messageDigest.update(ByteBuffer.allocate(4).putInt(resHash).array())
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val model = modelReference.get()
            // The requested output size is not used; the result depends only on the model's
            // adjustBitmap.
            return model?.adjustBitmap(toTransform) ?: toTransform
        }
    }

    companion object {
        /**
         * A single instance in the companion, shared by every ThumbnailView as both the
         * placeholder and the interim image.
         */
        @JvmStatic
        val logoDrawable: LogoLoaderDrawable = LogoLoaderDrawable()

        /**
         * Total vertical space of the panel, top margin included, for callers that size items
         * without a bound view.
         */
        fun calculateControlPanelHeight(context: Context, isOnlyTitle: Boolean): Int {
            val controlPanelTopMargin = context.resources.getDimensionPixelOffset(R.dimen.thumbnail_control_bar_top_margin)
            val controlPanelHeight = getControlPanelHeight(context, isOnlyTitle)

            return controlPanelTopMargin + controlPanelHeight
        }

        private fun getControlPanelHeight(context: Context, isOnlyTitle: Boolean): Int {
            // The title-only dimension is used when isOnlyTitle is true, and the full bar height
            // otherwise.
            val dimId = if (isOnlyTitle) {
                R.dimen.thumbnail_control_bar_title_only_height
            } else {
                R.dimen.thumbnail_control_bar_height
            }
            return context.resources.getDimensionPixelOffset(dimId)
        }
    }
}

/**
 * True whenever the title line is shown; this is the same expression bindText uses for
 * isShowTitle.
 */
val ThumbnailView.isOnlyTitle: Boolean
    get() = (showTitle || showDate && replaceTitleWithDate)
