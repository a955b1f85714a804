/*
 * Routes the actions of an article details screen to dialogs, navigation and an
 * ArticlePopupPresenter: bookmarking, comments, sharing, listening, translation, page view and
 * dismissal. The views are passed in as lambdas, so each action reads the current view and skips
 * its UI work when that view is null. Construction picks the primary service and creates the popup
 * presenter. setArticle or showArticle must run before any path that reads currentArticle, and
 * destroy detaches this listener and releases the presenter.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.core.sharing.Sharing
import com.evsanor.pressreader.android.core.translation.AutoTranslationType
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.navigation.conductor.transitions.ReverseVerticalChangeHandler
import com.evsanor.pressreader.android.opinion.Opinion
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.adapters.IssueDataProvider
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow
import com.evsanor.pressreader.android.reading.nativeflow.dialog.BookmarkCollectionsDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslateAlertDialogBuilder
import com.evsanor.pressreader.android.reading.nativeflow.model.canBookmark
import com.evsanor.pressreader.android.reading.nativeflow.model.quickBookmarkArticle
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.search.SearchParams
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Abstract listener for the article details view; the details view, tools block and page preview
 * are read through lambdas on every use instead of being held.
 */
abstract class ArticleDetailsViewListenerImpl(private val viewController: BaseViewController,
                                              private val articleDetailsView: () -> ArticleDetailsView?,
                                              private val articleToolsBlock: () -> ArticleToolsBlock?,
                                              private val dataProvider: DataProvider?,
                                              private val animatedPagePreview: () -> AnimatedPagePreview?) : ArticleDetailsView.Listener {

    /**
     * Without a primary service, or one that cannot bookmark, it opens authorization with the
     * details view's context and returns. Otherwise a non-null article gets either the collections
     * dialog, when the feature flag is on, or a quick bookmark.
     */
    override fun showBookmarkDialog(article: Article?) {
        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        if (primaryService == null || !primaryService.canBookmark()) {
            articleDetailsView()?.let {
                ServiceLocator.getInstance().navigationController.openAuthorization(it.context)
            }
            return
        }
        if (article != null) {
            if (ServiceLocator.getInstance().appConfiguration.features.isBookmarksDialogEnabled) {
                val innerCollections = BookmarkCollectionsDialog(articleDetailsView()?.context, primaryService, null, article.collections, article)
                innerCollections.show()
            } else {
                // ArticleBookmarkEvent is posted by the success callback and again in the error
                // handler, so subscribers hear of the article in both cases; only a failure also
                // shows the network-error toast.
                primaryService
                        .quickBookmarkArticle(article) { RxBus.getDefault().postEvent(ArticleBookmarkEvent(article)) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}) {
                            RxBus.getDefault().postEvent(ArticleBookmarkEvent(article))
                            articleDetailsView()?.let { view -> Toast.makeText(view.context, R.string.error_network_error, Toast.LENGTH_SHORT).show() }
                        }
            }
        }
    }

    /**
     * Needs both an article and its issue; it builds NewspaperInfo from the issue's cid and date
     * and opens the issue, waiting until it is ready and using the long payment flow.
     */
    override fun showPageView(article: Article?) {
        if (article != null) {
            val issueUIDate = article.issue
            if (issueUIDate != null) {
                val info = NewspaperInfo.fromCidAndDate(issueUIDate.cid,
                        issueUIDate.date)
                info.articleId = article.mArticleUId
                val page = article.page
                // An article without a page opens at page number 0.
                info.pageNumber = page?.mNumber ?: 0
                OpenNewspaperHelper.openNewspaper(viewController.activityAsBase, OrderHelperBuilder.Options(info).setWaitForReady(true).setLongPaymentFlow(true))
            }
        }
    }

    /**
     * Set only by setArticle; showTranslateMenu(), updateToolsBlock, onFullLoaded,
     * showAddCommentView and getRadioSharedObject (when dataProvider is null) throw
     * UninitializedPropertyAccessException if they run before it.
     */
    lateinit var currentArticle: Article
  /**
   * Starts as the primary service and is replaced per article by getArticleService.
   */
  var service: Service?

  private var popupPresenter : ArticlePopupPresenter? = null

  /**
   * Property initializers and init blocks run in textual order, so popupPresenter is set to null
   * before this block assigns it; moving the block above that declaration would leave the
   * presenter null.
   */
  init {
      service = ServiceLocator.getInstance().serviceManager.primaryService
      createPopupPresenter()
  }

  /**
   * Clears this object as the view's listener, then destroys the presenter; the presenter is not
   * recreated afterwards.
   */
  fun destroy() {
    stopListening()
      popupPresenter?.destroy()
  }

  /**
   * The presenter's listener forwards its callbacks to this class's own methods, so these
   * overrides control what the popup does.
   */
  private fun createPopupPresenter() {
      popupPresenter = ArticlePopupPresenter(viewController.activity).apply {
          setService(ServiceLocator.getInstance().serviceManager.primaryService)
          setListener(object : ArticlePopupPresenter.Listener {
              override fun showUserProfile(userProfile: SearchParams?) {
                  this@ArticleDetailsViewListenerImpl.showUserProfile(userProfile)
              }

              // The article id and count are ignored; the details view is only asked to refresh.
              override fun onUpdateArticleCommentsCount(articleId: String?, count: Int) {
                  articleDetailsView.invoke()?.updateView()
              }

              override fun showOpinion(opinion: Opinion?) {
                  this@ArticleDetailsViewListenerImpl.showOpinion(opinion)
              }

              override fun onSearchArticle(searchParams: SearchParams?) {
                  // stub
              }

              override fun showTranslationDialog(article: Article?, anchor: View?) {
                  this@ArticleDetailsViewListenerImpl.showTranslateMenu(article, anchor)
              }

              override fun onPageViewClicked(article: Article?) {
                  this@ArticleDetailsViewListenerImpl.showPageView(article)
              }

              override fun onTextViewClicked(article: Article?) {
                  // stub
              }

              override fun getMode(): ArticleHtmlController.Mode {
                  return articleDetailsView()?.mode ?: ArticleHtmlController.Mode.None
              }

              // The data provider is returned when present; otherwise the current article is used.
              override fun getRadioSharedObject(): Any {
                  return dataProvider?: currentArticle
              }
          })
          // The smart cast works because dataProvider is a private val; only issue-backed
          // providers hand their library item to the presenter.
          if (dataProvider is IssueDataProvider) {
              setMyLibraryItem(dataProvider.issueLayout.myLibraryItem)
          }
      }
  }

  fun setArticle(article: Article) {
      currentArticle = article
      service = getArticleService(article)
  }

    /**
     * Shows the article in the details view and refreshes the tools block and page preview.
     */
    fun showArticle(article: Article, topImage: Image?) {
        // setArticle runs first so that the tools block and the details view both get the service
        // resolved for this article.
        setArticle(article)
        updateToolsBlock()
        articleDetailsView()?.apply {
            setListener(this@ArticleDetailsViewListenerImpl)
            showArticle(currentArticle, service, null, topImage, mode, null)
        }
        // fromWhere 0 makes this the first display, so the preview is not animated.
        animatePreviewImage(0, currentArticle, service)
    }

    /**
     * Each tools-block callback reads currentArticle when it fires, so after setArticle the
     * buttons act on the newest article without rebinding.
     */
    fun updateToolsBlock() {
        articleToolsBlock()?.showArticle(currentArticle, true, service, object : ArticleToolsBlock.Listener {
            // The anchor's x and y, rounded to ints, are used as the popup position.
            override fun showContextMenu(anchor: View) {
                this@ArticleDetailsViewListenerImpl.longPress(currentArticle, anchor.x.roundToInt(), anchor.y.roundToInt(), anchor, false)
            }

            override fun showComments() {
                addCommentsView(currentArticle)
            }

            override fun showShareMenu() {
                Sharing.share(viewController.activity, service, currentArticle)
            }

            override fun showBookmarkDialog() {
                this@ArticleDetailsViewListenerImpl.showBookmarkDialog(currentArticle)
            }

            override fun showListen() {
                listen(currentArticle)
            }
        })
    }

  fun stopListening() {
    articleDetailsView()?.setListener(null)
  }

  override fun dismissDown() {
      viewController.router.popCurrentController()
  }

  /**
   * With an empty backstack nothing happens; otherwise the last backstack entry is given a
   * ReverseVerticalChangeHandler as its pop handler and is then popped.
   */
  override fun dismissUp() {
      viewController.router.let {
          if (it.backstackSize > 0) {
              val prevController = it.backstack[it.backstackSize - 1].controller
              prevController.overridePopHandler(ReverseVerticalChangeHandler())
              it.popController(prevController)
          }
      }
  }

  override fun longPress(article: Article, x: Int, y: Int, anchor: View, topMenu: Boolean) {
      val view = articleDetailsView()
      // The final false is passed for every popup opened through this path.
      popupPresenter?.showArticlePopup(article, x, y, anchor, topMenu, false)
  }

  override fun addCommentsView(article: Article?) {
      // A null article or presenter makes this a no-op.
      if (popupPresenter != null && article != null) {
          popupPresenter!!.showComments(article, null)
      }
  }

  override fun listen(article: Article?) {
      if( popupPresenter != null) {
          popupPresenter!!.openRadioActivity(article)
      }
  }

  /**
   * The fragment argument is ignored; comments always open for currentArticle.
   */
  override fun showAddCommentView(fragment: AddCommentViewFlow?) {
      if (popupPresenter != null ) {
          popupPresenter!!.showComments(currentArticle, null)
      }
  }

  override fun hideAddCommentView() {
      if( popupPresenter != null ) {
          popupPresenter!!.hideComments()
      }
  }

  override fun showProgressDialog(show: Boolean) {
      if (show) popupPresenter?.initProgressDialog() else popupPresenter?.dismissProgressDialog()
  }

  /**
   * The preview hides when the article has no issue or no service is given. A positive fromWhere
   * means the article came from the next page. For fromWhere 0, or a preview that is GONE, the
   * animation flag passed on is false. For fromWhere 1 on a visible preview, both flags are true.
   * An article without a page leaves the preview as it is.
   */
  private fun animatePreviewImage(fromWhere: Int, article: Article, service: Service?) {
      animatedPagePreview()?.apply {
          val issueUIDate = article.issue
          if (issueUIDate == null || service == null) {
              hide()
              return
          }
          val isFromNextPage = fromWhere > 0
          val isFirst = fromWhere == 0 || visibility == View.GONE

          article.page?.let { page ->
              animatePagePreview(article, issueUIDate.getPagePreviewUrl(service, page.number), isFromNextPage, !isFirst)
          }
      }
  }

  /**
   * Results are handed to the presenter, which handles the popup flows it started.
   */
  fun onActivityResult( requestCode : Int, resultCode : Int, data : Intent? ) {
     popupPresenter?.handleActivityResult(requestCode, resultCode, data)
  }

    override fun showUserProfile(forUserProfile: SearchParams?) {
        // stub
    }

    override fun showOpinion(opinion: Opinion?) {
        // stub
    }

    /**
     * Uses currentArticle with no anchor view.
     */
    override fun showTranslateMenu() {
        showTranslateMenu(currentArticle, null)
    }

    /**
     * The service name comes from the issue's library item; when there is no issue or no item,
     * null is passed and the manager picks its default.
     */
    private fun getArticleService(article: Article): Service? {
        var name: String? = null
        if (article.issue != null && article.issue?.myLibraryItem != null) {
            val item = article.issue?.myLibraryItem
            if (item != null) {
                name = item.serviceName
            }
        }

        return ServiceLocator.getInstance().serviceManager.getByNameOrDefault(name)
    }

    /**
     * Returns early without a details view or an original language. When the view is translated
     * into another language, an extra entry for the original language is offered, labelled with
     * Locale's display name followed by the localized show-original text in parentheses.
     */
    fun showTranslateMenu(article: Article?, anchorView: View?) {
        val view = articleDetailsView() ?: return
        if (article?.originalLanguageIso == null) return
        val context = view.context
        val originalLanguageIso = article.originalLanguageIso
        var originalTranslation: TranslationLanguages.Translation? = null
        if (view.translatedLanguageIso != null && view.translatedLanguageIso != originalLanguageIso) {
            val displayName = Locale(originalLanguageIso!!).displayName + context.getString(R.string.show_original).let { " (%s)".format(it) }
            originalTranslation = TranslationLanguages.Translation(originalLanguageIso, displayName, arrayOf<String>())
        }

        TranslationLanguagesDialogBuilder(context, originalTranslation)
                .setStyleId(R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setArticle(article)
                .setSmartFlowMode(view.mode)
                .setLibraryItem(article.issue?.myLibraryItem)
                .setListener {
                    // The article is shown again before translate, so the translation applies to a
                    // freshly loaded article. The source defaults to the original language's plain
                    // display name. The auto-translate offer appears only in TextView mode, and
                    // only when the repository allows it for this language pair.
                    articleDetailsView()?.also { detailsView ->
                        showArticle(article, null)
                        detailsView.translate(it)
                        val translationToShow = originalTranslation
                                ?: TranslationLanguages.Translation(originalLanguageIso, Locale(originalLanguageIso!!).displayName, arrayOf<String>())
                        val repository = ServiceLocator.getInstance().translationController.autoTranslationRepository
                        if (detailsView.mMode == ArticleHtmlController.Mode.TextView && repository.canOfferAutoTranslation(translationToShow, it, AutoTranslationType.ARTICLE_DETAILS)) {
                            showAutoTranslateDialog(context, translationToShow, it)
                        }
                    }
                }
                .build()
    }

    /**
     * Continuing does nothing here; the settings button opens settings through the router with
     * argument 0.
     */
    private fun showAutoTranslateDialog(context: Context, source: TranslationLanguages.Translation, lang: TranslationLanguages.Translation) {
        val listener = object : AutoTranslateAlertDialogBuilder.Listener {
            override fun onContinue() {
                //stub
            }

            override fun onSettingsClicked() {
                ServiceLocator.getInstance().navigationController.openSettings(viewController.router, 0)
            }
        }
        AutoTranslateAlertDialogBuilder().show(context, AutoTranslateAlertDialogBuilder.Content(source, lang), AnalyticsTracker.AutoTranslationPairFlowType.DOWNLOADED_ARTICLE, listener)
    }

    override fun showTranslationBadge(articleResource: Resource<Boolean>, article: Article) {
        //stub
    }

    /**
     * Reacts only when the loaded article has the current article's longArticleId; the preview
     * then uses the primary service rather than the per-article service.
     */
    override fun onFullLoaded(article: Article) {
        if (currentArticle.longArticleId == article.longArticleId) {
            animatePreviewImage(0, article, ServiceLocator.getInstance().serviceManager.primaryService)
        }
    }
}
