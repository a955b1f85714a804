/*
 * Supplies promo banner cards built from a fixed list of HubItem entries. Each position is its own
 * view type, so onCreateViewHolder builds the whole card for that banner and binding has nothing
 * left to do. Trial and onboarding cards come from presenters held by ServiceLocator, while the
 * gift and books cards are inflated and filled here. Close and click events go to the optional
 * listener, and the books and gift clicks also log a banner event. The books and gift card widths
 * come from getWidth, which uses screen size and cell dimensions.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.evsanor.pressreader.android.banners.BannerPresenterInterface
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropInsideTransformation
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.permissions.PermissionHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem

import kotlin.math.min

class BannerAdapter(val banners: List<HubItem>) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    private val analyticsTracker = ServiceLocator.getInstance().analyticsTracker
    /**
     * Optional; close and click events are dropped while it is null.
     */
    var listener: Listener? = null

    interface Listener {
        fun onActionBannerClosed()
        fun onGiftBannerClosed()
        fun onBookBannerClicked()
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return banners.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // viewType equals the position (see getItemViewType), so it indexes the banner list
        // directly.
        val banner = banners[viewType]
        val view: View
        when (banner) {
            is HubItem.TrialBanner -> {
                // 1 = trial banner
                view = createActionBanner(parent, 1)
            }

            is HubItem.OpenOnboardingBanner -> {
                // 2 = open onboarding banner
                view = createActionBanner(parent, 2)
            }

            is HubItem.GiftBanner -> {
                view = createGiftBanner(parent)
            }

            is HubItem.BooksBanner -> {
                view = createBooksBanner(parent, banner.booksForBanner)
            }
            else -> {
                // Any other HubItem subtype in the list makes view creation throw.
                throw IllegalArgumentException(("Unknown banner: " + banner.javaClass))
            }
        }
        return BannerViewHolder(view)
    }

    private fun createActionBanner(parent: ViewGroup, bannerType: Int): View {
        // Picks the presenter by type code: 1 trial, 2 onboarding, where the !! fails if
        // ServiceLocator holds none; any other code uses the generic presenter.
        return when (bannerType) {
            1 -> {
                ServiceLocator.getInstance().trialBannerPresenter!!
            }
            2 -> {
                ServiceLocator.getInstance().openOnboardingBannerPresenter!!
            }
            else -> ServiceLocator.getInstance().bannerPresenterInterface
        }.buildBanner(parent,
                object : BannerPresenterInterface.Listener {
                    override fun canceled() {
                        listener?.onActionBannerClosed()
                    }
                },
                AnalyticsTracker.BannerContext.Publications
        ).apply {
            // Requires the built view to already carry layout params; only the width is switched
            // to wrap content.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun createBooksBanner(parent: ViewGroup, books: List<Book>): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.books_promo_banner, parent, false)

        val cardRoot = view.findViewById<ConstraintLayout>(R.id.booksCardRootRelativeLayout)
        cardRoot.layoutParams = FrameLayout.LayoutParams(getWidth(parent.context),
                parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height))

        val views = arrayOf<ImageView>(
                view.findViewById(R.id.imageView),
                view.findViewById(R.id.imageView2),
                view.findViewById(R.id.imageView3),
                view.findViewById(R.id.imageView4)
        )
        //Hide image views
        views.toList().forEach { imageView: ImageView ->
            imageView.visibility = View.GONE
        }

        // Tablets fill four cover slots and phones three; every slot stays hidden until a book is
        // loaded into it.
        val bookCount = if (GlobalConfiguration.isTablet()) 4 else 3

        val bookWidth = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_book_thumbnail_width)
        val horizontalBookPadding = parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_book_horizontal_padding)
        val freeWidth = (cardRoot.layoutParams.width - horizontalBookPadding * 2)
        val widthDif = (bookWidth * bookCount) - freeWidth

        // widthDif is how far the covers overrun the free width, spread over the gaps between
        // them. E.g. bookWidth 100, three books and freeWidth 240 give widthDif 60 and shiftWidth
        // 30, so covers two and three start 30 px under their left neighbour. When the covers fit,
        // the shift is negative and the margin becomes a gap.
        val shiftWidth = widthDif / (bookCount - 1)

        // On phones the fourth slot is never touched and stays hidden.
        for (i in 0 until bookCount) {
            if (i > 0) {
                (views[i].layoutParams as ConstraintLayout.LayoutParams).marginStart = -1 * shiftWidth
            }

            val radius = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_cell_corner_radius).toFloat()
            // Slots past the number of books stay hidden; books beyond the slot count are ignored.
            if (i < books.size) {
                // Covers are cropped from the top and rounded on the top two corners only.
                Glide.with(parent.context)
                        .load(books[i].previewUrl)
                        .transform(TopCropInsideTransformation(),
                                GranularRoundedCorners(radius, radius, 0f, 0f))
                        .into(views[i])
                views[i].visibility = View.VISIBLE
            }
        }

        view.setOnClickListener {
            analyticsTracker.PR_Banner(AnalyticsTracker.BannerType.Books, AnalyticsTracker.BannerAction.Proceed, AnalyticsTracker.BannerContext.Publications)
            listener?.onBookBannerClicked()
        }
        return view
    }

    private fun createGiftBanner(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.promo_banner_card, parent, false)
        val titleView = view.findViewById<TextView>(R.id.titleTextView)
        val descriptionView = view.findViewById<TextView>(R.id.descriptionTextView)
        val image = view.findViewById<ImageView>(R.id.backgroundImage)
        val cardRoot = view.findViewById<RelativeLayout>(R.id.cardRootRelativeLayout)
        titleView.setText(R.string.hotspot_enable_gifts)
        descriptionView.setText(R.string.hotspot_enable_location)
        image.setImageResource(R.drawable.location_services_img)

        // Inside a ListView the card fills the width with content height; elsewhere it gets the
        // computed banner width and the fixed banner height.
        cardRoot.layoutParams = if (parent is ListView) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            val width = getWidth(parent.context)
            FrameLayout.LayoutParams(
                    width,
                    parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
            )
        }

        view.setOnClickListener {
            // Finds the hosting activity from the context, where the !! fails if there is none;
            // fine location is requested only if declared and not yet granted.
            val activity = NavigationController.getActivity<android.app.Activity>(parent.context)!!
            PermissionHelper.askPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            analyticsTracker.PR_Banner(AnalyticsTracker.BannerType.HotSpotServices, AnalyticsTracker.BannerAction.Proceed, AnalyticsTracker.BannerContext.Publications)
        }
        return view
    }

    /**
     * Two cells wide; tablets add one spacing, phones cap it at the short screen side minus four
     * spacings and then add one. E.g. cell 160, spacing 10, short side 300: min(320, 260) + 10 =
     * 270.
     */
    private fun getWidth(context: Context): Int {
        val point = GlobalConfiguration.getRealScreenSize(context)
        val width = min(point.x, point.y)
        val cellWidth = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        var bannerWidth = cellWidth * 2
        if (GlobalConfiguration.isTablet()) {
            bannerWidth += spacing
        } else {
            bannerWidth = (min(bannerWidth, width - (spacing * 4))) + spacing
        }
        return bannerWidth
    }

    /**
     * Giving each position its own type means a holder is only reused for the same banner, which
     * is why onBindViewHolder can stay empty.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
    }
}
