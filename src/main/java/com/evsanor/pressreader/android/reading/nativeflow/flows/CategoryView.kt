/*
 * Shows one home-feed section as a scrolling article list under a collapsing toolbar, on top of
 * FlowBlockListView. A CategoryDataProvider and the last-seen article are kept per section id in
 * an activity-scoped CategoryViewModel. That lets a rebuilt view reuse loaded data and return to
 * its scroll position. The init block wires the toolbar header and collapse animation, the follow
 * button for interest sections, and a FlowAdapter whose completion callback restores scroll and
 * toggles the empty placeholder. Tapping the home icon drops both cached entries for the section,
 * so the next view starts fresh.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.annotation.SuppressLint
import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CategoryDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.HomeFeedViewNavigationMenuController
import com.evsanor.pressreader.android.reading.nativeflow.vh.HomeFeedSectionFlowObjectViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.viewmodel.CategoryViewModel
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.view.ViewUtils
import com.evsanor.pressreader.android.view.listview.CommonListItem

import ep.odyssey.PdfDocumentController

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.math.abs

/**
 * The section's id keys both caches in the view model; category is used only when a new provider
 * has to be built.
 */
@SuppressLint("ViewConstructor")
class CategoryView(
    val smartFlowView: NativeSmartFlow,
    listener: FlowListener,
    pdf: PdfDocumentController,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    val service: Service,
    val section: HomeFeedSection,
    val category: String
) : FlowBlockListView(
    smartFlowView,
    ArticleHtmlController.Mode.Category,
    listener,
    pdf,
    articlePreviewLayoutManager
) {
    private val dataProvider: CategoryDataProvider
    private val holder: LinearLayout
    /**
     * Written by the app bar offset listener and read by getMenuNavItems to decide whether to
     * offer the follow action in the overflow menu.
     */
    private var isToolbarCollapsed = false
    private val toolbarIcon: ImageView
    private val toolbarSearch: ImageView
    private val toolbarTitle: TextView
    private val toolbarSubtitle: TextView
    private val categoryHeaderHolder: View
    internal val viewModel: CategoryViewModel

    init {

        // The view model is scoped to the hosting activity, so its maps outlive this view; the
        // cast throws if the context is not an AppCompatActivity.
        viewModel = ViewModelProvider(context as AppCompatActivity)[CategoryViewModel::class.java]

        // A provider cached for this section id is reused after prepareToLoadCachedChunk is called
        // on it, instead of starting a new load.
        dataProvider = if (viewModel.dataProviders[section.id] != null) {
            (viewModel.dataProviders[section.id] as CategoryDataProvider).apply {
                prepareToLoadCachedChunk()
            }
        } else {
            // The first view for a section registers its new provider so that later views for the
            // same id can reuse it.
            CategoryDataProvider(service, section, category).also {
                viewModel.dataProviders.put(section.id, it)
            }
        }
        hideTitleCurrentPosition()

        toolbarIcon = findViewById(R.id.iv_icon)
        toolbarSearch = findViewById(R.id.search)
        toolbarTitle = findViewById(R.id.tv_title)
        holder = findViewById(R.id.title_holder)
        toolbarSubtitle = findViewById(R.id.tv_subtitle)
        categoryHeaderHolder = findViewById(R.id.category_header_holder)

        // The search icon is hidden whenever the navigation controller reports a search view
        // controller already in the back stack.
        if (ServiceLocator.getInstance().getNavigationController()
                .hasSearchViewControllerInBackstack(context, smartFlowView)
        ) {
            toolbarSearch.visibility = GONE
        } else {
            toolbarSearch.visibility = VISIBLE
        }
        mSearchView.visibility = GONE

        val appBarLayout = findViewById<AppBarLayout>(R.id.article_flow_appbar)
        val toolbarLayout: CollapsingToolbarLayout =
            findViewById(R.id.article_flow_collapsing_toolbar_layout)
        val toolbarLayoutParams = toolbarLayout.layoutParams as AppBarLayout.LayoutParams

        val followCategoryButton = findViewById<Button>(R.id.follow_button)
        findViewById<View>(R.id.toolbar_extender).visibility = GONE

        if (dataProvider.isInterest) {
            followCategoryButton.visibility = VISIBLE

            // The button is made visible first and then hidden again if the navigation menu
            // controller does not support editing interests.
            if (!HomeFeedViewNavigationMenuController.getInstance().isEditInterestsSupported()) {
                followCategoryButton.visibility = GONE
            }

            val navigationMenuController = HomeFeedViewNavigationMenuController.getInstance()
            // The disposable goes into mSubscription. The label is set only on emissions of true,
            // and isFollowing is captured at that moment, so a click requests the opposite of that
            // snapshot. The label changes only when isLoaded emits again. A null interestId throws
            // here.
            mSubscription.add(
                navigationMenuController.isLoaded
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it) {
                            val interestId = dataProvider.interestId!!
                            val isFollowing =
                                navigationMenuController.isFollowingInterest(interestId)
                            if (isFollowing) {
                                followCategoryButton.text = resources.getString(R.string.following)
                            } else {
                                followCategoryButton.text = resources.getString(R.string.follow)
                            }

                            followCategoryButton.setOnClickListener {
                                navigationMenuController.updateInterest(dataProvider.interestId!!, !isFollowing) {
                                    onFollowError()
                                }
                            }
                        }
                    }
            )
        }

        setTitle(null, null)
        // The toolbar scrolls off until only its collapsed height remains, and snaps to fully
        // expanded or fully collapsed when a scroll stops mid-way.
        toolbarLayoutParams.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        mMenuNav.visibility = VISIBLE
        categoryHeaderHolder.visibility = VISIBLE
        // animation
        holder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the first layout pass, when positions can be measured, then removes itself,
            // so the offset listener is added only once.
            override fun onGlobalLayout() {
                holder.pivotX = 0f
                holder.pivotY = holder.height / 2f
                val titleLeft: Int = ViewUtils.getViewAbsLocation(
                    holder,
                    context as Activity
                ).left
                val homeIconRight: Int = ViewUtils.getViewAbsLocation(
                    mHomeIcon,
                    context as Activity
                ).right
                // Horizontal gap between the home icon's right edge and the title block's left
                // edge; the title moves left across this gap as the bar collapses.
                val dx = titleLeft - homeIconRight
                appBarLayout.addOnOffsetChangedListener(
                    AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
                        val ratio =
                            1 - abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
                        // Scale goes from about 1.0 at ratio 1 down to 0.6 at ratio 0; ratio 0.5
                        // gives 0.8.
                        val scale = 0.39999998f * ratio + 0.6f
                        // offset is dx times (1 - ratio). With dx 40 and ratio 0.5, offset is 20
                        // and translationX becomes -20; at full collapse the title moves left by
                        // 40.
                        val offset = -dx * ratio + dx
                        // Only an exactly zero ratio counts as collapsed, so a partly collapsed
                        // bar keeps the follow button and leaves it out of the menu.
                        isToolbarCollapsed = ratio == 0f
                        val icon =
                            layout.findViewById<View>(R.id.iv_icon)
                        icon.alpha = ratio
                        icon.scaleX = ratio
                        icon.scaleY = ratio
                        followCategoryButton.alpha = ratio
                        holder.translationX = -offset
                        holder.scaleX = scale
                        holder.scaleY = scale
                    }
                )
                holder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // One TypedValue is reused for two attributes; each data value is read right after its own
        // resolveAttribute call.
        val typedValue = TypedValue()

        context.theme.resolveAttribute(R.attr.feedCardBackground, typedValue, true)

        appBarLayout.setBackgroundColor(typedValue.data)

        context.theme.resolveAttribute(R.attr.navigationIconColor, typedValue, true)

        DrawableCompat.setTint(mHomeIcon.drawable, typedValue.data)
        DrawableCompat.setTint(mMenuNav.drawable, typedValue.data)
        DrawableCompat.setTint(toolbarSearch.drawable, typedValue.data)

        val iconRes = HomeFeedSectionFlowObjectViewHolder.getIconForSection(section.type, section.name)

        // Interest sections never show the section icon, even when getIconForSection returns one.
        if (iconRes != null && !dataProvider.isInterest) {
            toolbarIcon.setImageResource(iconRes)
            toolbarIcon.visibility = VISIBLE
            DrawableCompat.setTint(
                toolbarIcon.drawable,
                HomeFeedSectionFlowObjectViewHolder.getColorForSection(section.name, context)
            )
        } else {
            toolbarIcon.visibility = GONE
        }

        toolbarTitle.text = section.title

        // The subtitle is shown only when the provider has a country.
        if (dataProvider.country != null) {
            toolbarSubtitle.visibility = VISIBLE
            toolbarSubtitle.text = dataProvider.country
        } else {
            toolbarSubtitle.visibility = GONE
        }

        toolbarLayout.contentScrim = null
        toolbarLayout.statusBarScrim = null

        // The trailing Runnable makes onDataLoadingComplete run when the adapter reports its data
        // load finished.
        mAdapter = FlowAdapter(
            dataProvider,
            mListener,
            mPdfDocumentController,
            mArticlePreviewLayoutManager,
            mMode,
            true,
            Runnable { onDataLoadingComplete() })
        mRecyclerView.adapter = mAdapter

        // Taken once; if the recycler view has no LinearLayoutManager this is null, and the scroll
        // listener then reads position 0.
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager?

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The article object is stored rather than the index, so its position can be found
                // again after the list is rebuilt. NO_POSITION, when nothing is visible, leaves
                // the previous entry untouched.
                val i = layoutManager?.findFirstVisibleItemPosition() ?: 0
                if (i != RecyclerView.NO_POSITION) {
                    mAdapter.getArticleFromLayout(i)?.let {
                        viewModel.scrollArticles.put(section.id, it)
                    }
                }
            }
        })
    }

    override fun setHomeIcon(
        resId: Int,
        searchOverlapsIcon: Boolean,
        isBack: Boolean,
        onClickListener: View.OnClickListener?
    ) {
        super.setHomeIcon(resId, searchOverlapsIcon, isBack, onClickListener)
        // Replaces the click listener set by super. It runs the given listener, then clears this
        // section's cached provider and saved article, so the next view for this section loads
        // anew and starts at the top.
        mHomeIcon.setOnClickListener {
            onClickListener?.onClick(it)
            viewModel.dataProviders.remove(section.id)
            viewModel.scrollArticles.remove(section.id)
        }
    }

    override fun getMenuNavItems(): ArrayList<CommonListItem> {
        val menuNavItems = super.getMenuNavItems()

        // The follow action moves into the overflow menu only while the toolbar is fully
        // collapsed, where the follow button has faded to zero alpha.
        if (isToolbarCollapsed && dataProvider.isInterest && dataProvider.interestId != null) {
            val navigationMenuController = HomeFeedViewNavigationMenuController.getInstance()
            val interestId = dataProvider.interestId!!
            val isFollowing = navigationMenuController.isFollowingInterest(interestId)

            menuNavItems.add(
                CommonListItem(
                    0,
                    R.drawable.ic_follow_boxed,
                    if (isFollowing) {
                        resources.getString(R.string.following)
                    } else {
                        resources.getString(R.string.follow)
                    },
                    null
                ) { _, _, _ ->
                    navigationMenuController.updateInterest(dataProvider.interestId!!, !isFollowing) {
                        onFollowError()
                    }
                    mActionWindow.dismiss()
                }
            )
        }

        return menuNavItems
    }

    private fun onFollowError() {
        // Posted through the handler so the toast is shown on that handler's thread whatever
        // thread runs the error callback.
        handler.post {
            Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onDataLoadingComplete() {
        // true when the list is empty or holds only section headers and end-of-stream items
        val emptyArticlesOnly = (0 until mAdapter.itemCount).all {
            mAdapter.getItemViewType(it) == FlowBlock.TYPE_SECTION_HOMEFEED_HEADER ||
                    mAdapter.getItemViewType(it) == FlowBlock.TYPE_END_OF_STREAM
        }

        val layoutManager: LinearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        // Scrolls back to the article saved by the scroll listener, placing it flush with the top
        // edge.
        layoutManager.scrollToPositionWithOffset(
            mAdapter.getArticleLayoutPosition(
                viewModel.scrollArticles.get(section.id)
            ), 0
        )

        val emptyDataTextView = findViewById<TextView>(R.id.empty_data_placeholder)
        // Interest sections get a no-stories message; other sections get the recommended-card
        // message.
        emptyDataTextView.setText(
            if (dataProvider.isInterest) {
                R.string.couldnt_find_any_stories
            } else {
                R.string.newsfeed_recommended_card_halfempty
            }
        )
        // The placeholder and the list are toggled together, so exactly one of them is visible
        // after each load.
        emptyDataTextView.visibility = if (emptyArticlesOnly) VISIBLE else GONE

        mRecyclerView.visibility = if (emptyArticlesOnly) GONE else VISIBLE
    }
}
