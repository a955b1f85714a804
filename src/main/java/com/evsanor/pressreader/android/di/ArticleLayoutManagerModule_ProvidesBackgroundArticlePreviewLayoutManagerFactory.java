/*
 * Supplies an ArticlePreviewLayoutManager by calling the module's
 * providesBackgroundArticlePreviewLayoutManager with a Context taken from the provider. get()
 * fetches the Context and passes it, with the stored module, to the static helper. That helper
 * forwards the call and rejects a null result from the module.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ArticleLayoutManagerModule.providesBackgroundArticlePreviewLayoutManager (in the form Dagger generates).
 */
public final class ArticleLayoutManagerModule_ProvidesBackgroundArticlePreviewLayoutManagerFactory implements Factory<ArticlePreviewLayoutManager> {
  private final ArticleLayoutManagerModule module;
  /**
   * Read on every get() call and never at construction, so the Context is resolved lazily.
   */
  private final Provider<Context> contextProvider;

  public ArticleLayoutManagerModule_ProvidesBackgroundArticlePreviewLayoutManagerFactory(ArticleLayoutManagerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArticlePreviewLayoutManager get() {
    return providesBackgroundArticlePreviewLayoutManager(module, contextProvider.get());
  }

  public static ArticleLayoutManagerModule_ProvidesBackgroundArticlePreviewLayoutManagerFactory create(ArticleLayoutManagerModule module, Provider<Context> contextProvider) {
    return new ArticleLayoutManagerModule_ProvidesBackgroundArticlePreviewLayoutManagerFactory(module, contextProvider);
  }

  public static ArticlePreviewLayoutManager providesBackgroundArticlePreviewLayoutManager(ArticleLayoutManagerModule instance, Context context) {
    // Throws NullPointerException when the module method returns null, so null never reaches the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesBackgroundArticlePreviewLayoutManager(context));
  }
}
