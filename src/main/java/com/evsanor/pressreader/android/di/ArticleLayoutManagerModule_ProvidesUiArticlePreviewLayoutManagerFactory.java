/*
 * Supplies the ArticlePreviewLayoutManager returned by providesUiArticlePreviewLayoutManager.
 * get() pulls a Context from contextProvider and passes it, together with the stored module, to
 * the static helper, which calls the module and checks the result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ArticleLayoutManagerModule.providesUiArticlePreviewLayoutManager (in the form Dagger generates).
 */
public final class ArticleLayoutManagerModule_ProvidesUiArticlePreviewLayoutManagerFactory implements Factory<ArticlePreviewLayoutManager> {
  private final ArticleLayoutManagerModule module;
  /**
   * Queried once per get() call; the factory holds no Context of its own.
   */
  private final Provider<Context> contextProvider;

  public ArticleLayoutManagerModule_ProvidesUiArticlePreviewLayoutManagerFactory(ArticleLayoutManagerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArticlePreviewLayoutManager get() {
    return providesUiArticlePreviewLayoutManager(module, contextProvider.get());
  }

  /**
   * Only stores its arguments; neither the module nor the provider is called until get().
   */
  public static ArticleLayoutManagerModule_ProvidesUiArticlePreviewLayoutManagerFactory create(ArticleLayoutManagerModule module, Provider<Context> contextProvider) {
    return new ArticleLayoutManagerModule_ProvidesUiArticlePreviewLayoutManagerFactory(module, contextProvider);
  }

  /**
   * Usable without a factory instance; a null from the module method ends in NullPointerException
   * rather than a null binding.
   */
  public static ArticlePreviewLayoutManager providesUiArticlePreviewLayoutManager(ArticleLayoutManagerModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesUiArticlePreviewLayoutManager(context));
  }
}
