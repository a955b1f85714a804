/*
 * Adapts the shared NavigationController for the SDK by overriding how the main activity is
 * launched and how article, collection and authorization screens are shown. Article and collection
 * views are pushed onto the dialog router the caller passes in, each with one change handler used
 * for both push and pop, and nothing happens when that router is null. Authorization reuses the
 * dialog change handler, and a request to open a collection by id alone is ignored.
 */
package com.evsanor.sdk.navigation

import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.navigation.conductor.ViewControllerFactory
import com.evsanor.pressreader.android.navigation.conductor.transitions.ScaleFadeChangeHandler
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController
import com.evsanor.pressreader.android.viewcontroller.CollectionViewController
import com.evsanor.sdk.MainActivity

import ep.odyssey.PdfDocumentController

/**
 * Takes its arguments in a different order from the base constructor and forwards them reordered,
 * with context and serviceManager first; it keeps no fields of its own.
 */
class SdkNavigationController(
    context: Context,
    appConfig: AppConfiguration,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability,
    sdkViewControllerFactory: ViewControllerFactory
) : NavigationController(
    context,
    serviceManager,
    appConfig,
    serviceReachability,
    sdkViewControllerFactory
) {

    /**
     * The intent targets the SDK MainActivity and carries no extras or flags.
     */
    override fun getMainActivity(): Intent = Intent(context, MainActivity::class.java)


    override fun openArticleView(
        dialogRouter: Router?,
        article: Article?,
        topImage: Image?,
        provider: DataProvider?,
        pdfDocument: PdfDocumentController?,
        translation: TranslationLanguages.Translation?,
        mode: ArticleHtmlController.Mode?,
        onDetachCallback: Runnable?
    ) {
        // The article!! sits inside the dialogRouter?. call, so a null router skips the push
        // without evaluating it, while a non-null router with a null article throws
        // NullPointerException before any controller is pushed. Push and pop both use
        // getFullScreenChangeHandler(true).
        dialogRouter?.pushController(
            RouterTransaction
                .with(
                    ArticleViewController(
                        article!!,
                        topImage,
                        provider,
                        pdfDocument,
                        translation,
                        onDetachCallback,
                        mode
                    )
                )
                .pushChangeHandler(getFullScreenChangeHandler(true))
                .popChangeHandler(getFullScreenChangeHandler(true))
        )
    }

    /**
     * Only collection reaches the new CollectionViewController, since cid and profileId are
     * ignored; a ScaleFadeChangeHandler animates both entering and leaving.
     */
    override fun openCollectionView(dialogRouter: Router?, cid: String?, collection: Collection?, profileId: String?){
        dialogRouter?.pushController(
                RouterTransaction.with(CollectionViewController(collection))
                        .pushChangeHandler(ScaleFadeChangeHandler())
                        .popChangeHandler(ScaleFadeChangeHandler())
        )
    }

    /**
     * The flag is passed straight to getDialogChangeHandler, so the authorization screen uses the
     * dialog change handler built for that flag.
     */
    override fun createAuthorizationChangeHandler(keepCurrentControllerInBackground: Boolean) =
        getDialogChangeHandler(keepCurrentControllerInBackground)

    // Opening a collection by id alone does nothing here
    override fun openCollectionView(dialogRouter: Router?, cid: String?) {
    }
}
