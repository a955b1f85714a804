/*
 * Builds the flow blocks for one issue in a single load. Articles come from the issue layout, or
 * from the article service in batches when a translation language is set. They are grouped under
 * section headers with duplicates removed inside each section. After that load isAtEnd reports
 * true, and reset allows another load.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.net.ArticleService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView;
import com.evsanor.pressreader.android.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class IssueDataProvider extends DataProvider
{
	final IssueLayout mIssueLayout;
	private boolean mLoaded;

	public IssueDataProvider(Service service, IssueLayout issue)
	{
		super(service);
		mIssueLayout = issue;
	}

	@Override
	protected Observable<List<FlowBlock>> getData()
	{
		// A non-null mTranslationIso switches to fetching translated articles.
		Single<List<Article>> loader = mTranslationIso != null ? loadTranslation() : getLocalArticles();
		return loader.flatMapObservable(new Function<List<Article>, Observable<List<FlowBlock>>>()
					{
						@Override
						public Observable<List<FlowBlock>> apply(List<Article> articles) throws Exception
						{
							// Set when the article list arrives, which makes isAtEnd report true.
							mLoaded = true;
							List<FlowBlock> list = new LinkedList<>();
							String section = null;
							HashSet<String> ids = new HashSet<>();
							for(Article a : articles)
							{
								Page p = a.getPage();
								// A header is emitted each time the section differs from the
								// previous article's, so a section that appears twice gets two
								// headers. For example, sections A, A, B, A give headers A, B, A.
								if(!TextUtils.equals(section, p.getSection()))
								{
									section = p.getSection();
									list.add(new SectionView(p.getNumber(), section));
									// Resetting ids per section lets the same article appear again
									// under a later section; within one section only the first
									// article with a given base long id is kept.
									ids.clear();
								}

								String longId = a.getBaseLongArticleId();
								if(!ids.contains(longId))
								{
									list.add(new ArticleCardView(a));
									ids.add(longId);
								}
							}
							return Observable.just(list);
						}
					});
	}

	@Override
	protected Observable<List<FlowBlock>> onDataReady(List<FlowBlock> data)
	{
		// Passes blocks through without the parent's processing.
		return Observable.just(data);
	}

	@Override
	protected String getViewType()
	{
		return "";
	}

	private Single<List<Article>> getLocalArticles()
	{
		return Single.fromCallable(new Callable<List<Article>>()
		{
			@Override
			public List<Article> call() throws Exception
			{
				return mIssueLayout.getDisplayArticles();
			}
		});
	}

	protected Single<List<Article>> loadTranslation()
	{
		// Requests one batch for each offset 0, 40, 80 and so on, up to the number of long keys,
		// using the portion the layout returns for that offset. Each request is wrapped in
		// RetryWithDelay(3, 2000).
		List<Single<JsonElement>> loaders = new ArrayList<>();
		{
			int i = 0;
			while(i < mIssueLayout.getArticleLongKeys().size())
			{
				Set<String> s = new HashSet<>();
				s.addAll(mIssueLayout.getLongKeysPortion(i));
				Single<JsonElement> loader = ArticleService.getTranslatedArticles(ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mIssueLayout.getMyLibraryItem().getServiceName()), s, mTranslationIso)
														   .retryWhen(new RetryWithDelay(3, 2000));
				loaders.add(loader);
				i += 40;
			}
		}

		// zip waits for every batch, so one failing batch fails the whole load. Articles keep
		// batch order and then response order.
		return Single.zip(loaders, new Function<Object[], List<Article>>()
		{
			@Override
			public List<Article> apply(Object[] objects) throws Exception
			{
				List<Article> articles = new ArrayList<>();
				for(Object o : objects)
				{
					JsonArray data = ((JsonElement) o).getAsJsonObject().get("Articles").getAsJsonArray();

					for(JsonElement e : data)
					{
						try
						{
							articles.add(LoaderFromJson.parse(e.getAsJsonObject()));
						}
						catch(RuntimeException e2)
						{
							// An article that fails to parse is replaced by the layout's own
							// article with the same ArticleId.
							articles.add(mIssueLayout.getArticle(e.getAsJsonObject().get("ArticleId").getAsString()));
						}
					}
				}
				return articles;
			}
		});
	}

	@Override
	public boolean isAtEnd()
	{
		return mLoaded;
	}

	@Override
	public void reset()
	{
		mLoaded = false;
	}

	public IssueLayout getIssueLayout()
	{
		return mIssueLayout;
	}
}
