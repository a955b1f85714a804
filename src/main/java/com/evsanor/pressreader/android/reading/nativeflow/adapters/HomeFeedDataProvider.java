/*
 * Supplies home-feed flow blocks in both directions. Pages come from HomeFeedService when online,
 * and each raw page is also written to a private file so the feed can be rebuilt offline. getData
 * and getDataPrevious both go through getData(direction, token, forceRefresh), which chooses
 * between the cache and the network. Online pages first get any missing article data from one
 * batch items request, are then cached, and are finally turned into blocks by
 * convertToFlowObjects. The tokens, end flags and last-seen sections are shared by both paging
 * directions; reset clears them.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.RelatedArticle;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.AdBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlockFactory;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionContinue;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.RecommendedBlock;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class HomeFeedDataProvider extends TwoWayDataProvider
{
	/**
	 * Scope 0 in cache writes the raw feed items to this private file, and any other scope writes
	 * to RELATED_STORIES_DATA_CACHE. Each file holds one JSON array.
	 */
	protected static final String HOME_FEED_DATA_CACHE = "homefeed_cache";
	protected static final String RELATED_STORIES_DATA_CACHE = "related_stories_cache";

	@Inject
	@Named("BackgroundLayoutManager")
	ArticlePreviewLayoutManager mLayoutManager;

	/**
	 * Set when cached items are actually read; while offline it makes isAtEnd report true.
	 */
	private boolean mIsCacheLoaded;
	/**
	 * Each flag is set for its direction when a page comes back empty or the request fails after
	 * its retries.
	 */
	protected boolean mLeftEnd, mRightEnd;
	/**
	 * Section of the most recent item at each edge of the loaded feed, compared against each new
	 * item to decide where headers and continue blocks go.
	 */
	private HomeFeedSection mLastSectionLeft, mLastSectionRight;
	/**
	 * First section seen while paging forward; backward paging skips a header equal to it.
	 */
	private HomeFeedSection mTop;
	/**
	 * The left token is sent when paging backward (direction -1) and the right one when paging
	 * forward (direction 1); both are refreshed from the response meta firstToken and lastToken.
	 */
	private String mLeftToken, mRightToken;
	/**
	 * Sent with feed requests until the first online response arrives, then cleared so later pages
	 * do not repeat it.
	 */
	private String mInjectArticleId;

	public HomeFeedDataProvider(String injectArticleId)
	{
		super(ServiceLocator.getInstance().getServiceManager().getPrimaryService());

		mInjectArticleId = injectArticleId;

		// Field injection fills mLayoutManager, which onDataReady needs for image selection.
		ServiceLocator.getInstance().getServiceComponent().inject(this);
	}

	/**
	 * Checks only the items cache; the related-stories file is optional when reading.
	 */
	public static boolean isCacheExists()
	{
		File cacheFile = ServiceLocator.getInstance().getContext().getFileStreamPath(HOME_FEED_DATA_CACHE);

		return cacheFile.exists();
	}

	@Override
	protected Observable<List<FlowBlock>> onDataReady(List<FlowBlock> data)
	{
		// When online, each ArticleCardView in the incoming list whose article has no top image
		// gets one from findBestImage, and Glide starts preloading it. The list returned is the
		// one produced by the parent's processing. Offline, that list passes through unchanged.
		return super.onDataReady(data).flatMap(listData -> {
			if(NetworkConnectionManager.isNetworkAvailable())
				return Observable.fromCallable(() -> {
					for(FlowBlock fb : data)
					{
						if(fb instanceof ArticleCardView)
						{
							Article a = ((ArticleCardView) fb).getArticle();

							if(a.getTopImage() == null)
							{
								Image img = mLayoutManager.findBestImage(a);
								if(img != null)
								{
									a.setTopImage(img);
									Glide.with(ServiceLocator.getInstance().getContext())
											 .load(ArticleImageLoaderFactory.createOnlineLoader(img))
											 .preload();
								}
							}
						}
					}

					return listData;
				}).subscribeOn(AndroidSchedulers.mainThread());
			else
				return Observable.just(listData);
		});
	}

	@Override
	protected Observable<List<FlowBlock>> getData()
	{
		return getData(1, mRightToken, false);
	}

	@Override
	public Observable<List<FlowBlock>> getDataPrevious()
	{
		return getData(-1, mLeftToken, false);
	}

	protected Observable<List<FlowBlock>> getData(final int direction, final String token, final boolean forceRefresh)
	{
		// Offline, the cache is used no matter which token was asked for.
		if(!NetworkConnectionManager.isNetworkAvailable())
			return loadDataFromCache(direction);
		// A saved token is only considered on the first load, before any blocks exist.
		if(mLoadedData.isEmpty())
		{
			final String savedToken = ServiceLocator.getInstance().getUserSettings().getLastSavedHomeFeedToken();
			if(savedToken != null)
				return HomeFeedService.checkTokenIsValid(direction, savedToken, mInjectArticleId, forceRefresh)
									  .observeOn(Schedulers.computation())
									  .onErrorReturn(throwable -> {
										  // Any validation failure becomes the JsonNull sentinel,
										  // which is then checked by identity.
										  return JsonNull.INSTANCE;
									  })
									  .flatMapObservable(jsonElement -> {
										  if(jsonElement == JsonNull.INSTANCE)
										  {
											  // An invalid token means the cache belongs to a
											  // stale feed, so it is dropped and the feed restarts
											  // from an empty token.
											  clearCache();
											  return getDataOnline(direction, "", forceRefresh);
										  }
										  else
										  {
											  mRightToken = savedToken;
											  // If reading the cache fails, the token is forgotten
											  // in memory and settings, and getData is called
											  // again to take the next route.
											  return loadDataFromCache(direction).onErrorResumeNext(throwable -> {
												  mRightToken = null;
												  ServiceLocator.getInstance().getUserSettings().saveHomeFeedToken(null);
												  return getData(direction, token, forceRefresh);
											  });
										  }
									  });
		}

		return getDataOnline(direction, token, forceRefresh);
	}

	/**
	 * Removes both cache files and resets the stored token. It also empties the loaded blocks and
	 * articles, so the next getData again treats the load as the first one.
	 */
	private void clearCache()
	{
		ServiceLocator.getInstance().getContext().deleteFile(HOME_FEED_DATA_CACHE);
		ServiceLocator.getInstance().getContext().deleteFile(RELATED_STORIES_DATA_CACHE);
		ServiceLocator.getInstance().getUserSettings().saveHomeFeedToken("");
		mLoadedData.clear();
		mLoadedArticles.clear();
	}

	/**
	 * Replays the cached items together with the cached related stories. mIsCacheLoaded is set
	 * only when the items array is actually read.
	 */
	private Observable<List<FlowBlock>> loadDataFromCache(int direction)
	{
		return loadFromCache().observeOn(Schedulers.computation())
							  .flatMapObservable(result -> {
								  return convertLocalToFlowObjects(direction, Single.fromCallable(() -> {
									  mIsCacheLoaded = true;
									  return result.getAsJsonObject().get("items").getAsJsonArray();
								  }), result.getAsJsonObject().get("relatedStories").getAsJsonArray()).toObservable();
							  });
	}

	/**
	 * The feed request is resubscribed up to three times on failure. A failure that remains is
	 * caught below and ends that direction with a single EndOfStreamView.
	 */
	private Observable<List<FlowBlock>> getDataOnline(int direction, String token, boolean forceRefresh)
	{
		Single<JsonElement> s = HomeFeedService.getFeed(direction, token, mInjectArticleId, forceRefresh)
											   .retry(3);
		return s.observeOn(Schedulers.computation())
				.flatMapObservable(jsonElement -> {
					mInjectArticleId = null;
					JsonObject itemsData = jsonElement.getAsJsonObject();
					JsonObject meta = itemsData.getAsJsonObject("meta");
					// The left token moves only on backward pages, or when none is set yet. The
					// right token works the same way for forward pages and is also saved so the
					// next launch can resume.
					if(mLeftToken == null || direction == -1)
						if(meta.has("firstToken") && !meta.get("firstToken").isJsonNull())
							mLeftToken = meta.get("firstToken").getAsString();
					if(mRightToken == null || direction == 1)
						if(meta.has("lastToken") && !meta.get("lastToken").isJsonNull())
						{
							mRightToken = meta.get("lastToken").getAsString();
							ServiceLocator.getInstance().getUserSettings().saveHomeFeedToken(mRightToken);
						}
					JsonArray mItems = itemsData.getAsJsonArray("items");
					if(mItems.size() > 0)
						return convertToFlowObjectList(direction, mItems).toObservable();
					else
					{
						// An empty page ends that direction. A pending topic, category, readers'
						// choice or headlines section is closed with a continue block before the
						// end marker.
						if(direction == 1)
							mRightEnd = true;
						else
							mLeftEnd = true;
						List<FlowBlock> data = new ArrayList<>();
						if(mLastSectionRight != null)
							if(mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_TOPIC ||
									mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_CATEGORY ||
									mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_READERSCHOICE ||
									mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_HEADLINES)
							{
								data.add(new HomefeedSectionContinue(mLastSectionRight));
							}
						data.add(new EndOfStreamView());
						return Observable.just(data);
					}
				})
				.onErrorReturn(throwable -> {
					Timber.w("HomeFeedProvider", throwable);
					if(direction == 1)
						mRightEnd = true;
					else
						mLeftEnd = true;
					List<FlowBlock> data = new ArrayList<>();
					data.add(new EndOfStreamView());
					return data;
				});
	}

	/**
	 * Gathers the ids of type 1 items that have no data and fetches them in one request. The
	 * response's Articles are keyed by Id and written into each item's data field in place. For
	 * example, items [A(type 1, no data), B(type 1, with data), C(type 2)] yield ids {A}, and only
	 * A is filled. Items the response does not return keep no data.
	 */
	private Single<List<FlowBlock>> convertToFlowObjectList(final int direction, final JsonArray items)
	{
		HashSet<String> ids = new HashSet<>();
		Iterator<JsonElement> iterator = items.iterator();
		while(iterator.hasNext())
		{
			JsonObject item = iterator.next().getAsJsonObject();
			String originalId = item.get("id").getAsString();
			if(item.get("type").getAsInt() == 1)
			{
				JsonElement dataElement = item.get("data");
				if(dataElement == null || dataElement.isJsonNull())
					ids.add(originalId);
			}
		}
		Single<JsonArray> s;
		if(ids.size() == 0)
			s = Single.fromCallable(() -> {
				// Nothing is missing, so the page is cached and converted as it is.
				onRawDataReady(items, direction, 0);
				return items;
			});
		else
			s = createBaseGetItemsRequest(ids, getItemsRequestParams()).observeOn(Schedulers.computation()).map(response -> {
				JsonElement articles = response.getAsJsonObject().get("Articles");
				JsonArray articlesArray = null;

				if(articles.isJsonArray())
				{
					articlesArray = articles.getAsJsonArray();
					if(articlesArray.size() > 0)
					{
						HashMap<String, JsonElement> map = new HashMap<>(articlesArray.size());
						Iterator<JsonElement> articlesIterator = articlesArray.iterator();
						while(articlesIterator.hasNext())
						{
							JsonElement a = articlesIterator.next();
							JsonObject element = a.getAsJsonObject();
							map.put(element.get("Id").getAsString(), a);
						}
						Iterator<JsonElement> itemsIterator = items.iterator();
						while(itemsIterator.hasNext())
						{
							JsonObject item = itemsIterator.next().getAsJsonObject();
							String originalId = item.get("id").getAsString();
							int type = item.get("type").getAsInt();
							JsonElement dataElement = item.get("data");

							if(type == 1 && (dataElement == null || dataElement.isJsonNull()))
								if(map.containsKey(originalId))
									item.add("data", map.get(originalId));
						}
					}
				}
				// The page is cached after merging, so the cache holds the filled-in items even
				// when Articles is not an array.
				onRawDataReady(items, direction, 0);
				return items;
			});

		return convertToFlowObjects(direction, s);
	}

	/**
	 * Converts cached items, then binds related stories. Stories that fail to parse are skipped.
	 * For each card whose related list is non-null, matching stories are added with the preview's
	 * display section. Every card gets the new Config only when the related-stories array is
	 * non-empty.
	 */
	protected Single<List<FlowBlock>> convertLocalToFlowObjects(final int direction, final Single<JsonArray> itemsJsonSource, final JsonArray relatedStoriesJson)
	{
		return convertToFlowObjects(direction, itemsJsonSource)
				.map(new Function<List<FlowBlock>, List<FlowBlock>>()
				{
					@Override
					public List<FlowBlock> apply(List<FlowBlock> flowObjects) throws Exception
					{
						//Related stories bind start
						if(relatedStoriesJson.size() > 0)
						{
							//Loading related stories
							HashMap<String, Article> articles = new HashMap<>(relatedStoriesJson.size());
							Iterator<JsonElement> iterator = relatedStoriesJson.iterator();
							while(iterator.hasNext())
							{
								JsonElement a = iterator.next();
								try
								{
									Article article = LoaderFromJson.parse(a.getAsJsonObject());
									articles.put(a.getAsJsonObject().get("Id").getAsString(), article);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							//Populating related stories
							for(FlowBlock fb : flowObjects)
							{
								if(fb instanceof ArticleCardView)
								{
									ArticleCardView acv = (ArticleCardView) fb;
									if(acv.getArticle().getRelatedArticles() != null)
									{
										for(RelatedArticle relatedArticle : acv.getArticle().getRelatedArticlePreviews())
										{
											if(articles.containsKey(relatedArticle.getId()))
											{
												Article a = articles.get(relatedArticle.getId());
												if(a != null)
												{
													a.setDisplaySection(relatedArticle.getDisplaySection());
													acv.getArticle().getRelatedArticles().add(a);
												}
											}
										}
									}
									acv.setConfig(new ArticleCardView.Config(false, false, false, false, true, true));
								}
							}
						}
						//Related stories bind end

						return flowObjects;
					}
				});
	}

	protected Single<List<FlowBlock>> convertToFlowObjects(final int direction, final Single<JsonArray> itemsJsonSource)
	{
		final FlowBlockFactory factory = new FlowBlockFactory();
		Single<List<FlowBlock>> s = itemsJsonSource.map(response -> {

			// Backward pages are reversed here and rebuilt below by inserting at the front. For
			// example, a backward page [X, Y, Z] is walked as Z, Y, X, and inserting each at index
			// 0 gives [X, Y, Z] again.
			List<JsonElement> list = new ArrayList<>(response.size());
			for(JsonElement jsonElement : response)
			{
				if(direction == 1)
					list.add(jsonElement);
				else
					list.add(0, jsonElement);
			}

			List<FlowBlock> items = new ArrayList<>(response.size());
			Iterator<JsonElement> iterator = list.iterator();
			while(iterator.hasNext())
				try
				{
					JsonElement item = iterator.next();
					JsonObject o = item.getAsJsonObject();
					JsonElement sectionEl = o.get("section");

					FlowBlock fb = factory.createFlowObject(o);

					// Ads are dropped while offline.
					if(fb instanceof AdBlock && !NetworkConnectionManager.isNetworkAvailable())
						continue;

					HomeFeedSection section = null;

					if(sectionEl != null && !sectionEl.isJsonNull())
					{
						HomeFeedSection sec = new HomeFeedSection(sectionEl.getAsJsonObject());

						if(fb instanceof ArticleCardView)
							((ArticleCardView) fb).getArticle().setDisplaySection(sec);

						// Moving forward, a change of section adds a header before the item. It
						// also adds a continue block for the previous section when that section is
						// a topic, category, readers' choice or headlines section. mTop keeps the
						// first section seen, and mLastSectionLeft is seeded from it so that
						// backward paging compares against the top.
						if(direction == 1)
						{
							if(!sec.equals(mLastSectionRight))
							{
								if(mTop == null)
									mTop = sec;

								if(mLastSectionRight != null)
									if(mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_TOPIC ||
											mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_CATEGORY ||
											mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_READERSCHOICE ||
											mLastSectionRight.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_HEADLINES)
									{
										items.add(new HomefeedSectionContinue(mLastSectionRight));
									}

								section = sec;
							}
							mLastSectionRight = sec;

							if(mLastSectionLeft == null)
								mLastSectionLeft = sec;
						}
						else
						{
							// Walking backward, a section change means the items already inserted
							// belong to the old left section, so its header is placed in front of
							// them. Because the current item is inserted last, the result reads
							// item, continue block, header, older items.
							if(!sec.equals(mLastSectionLeft))
							{
								if(mLastSectionLeft != null)
									section = mLastSectionLeft;

								mLastSectionLeft = sec;
							}
						}
					}
					else
					{
						// An item without a section resets tracking, so the next sectioned item
						// counts as a change. Going forward, a RecommendedBlock first closes the
						// previous section with a continue block.
						if(direction == 1)
						{
							if(fb instanceof RecommendedBlock)
								items.add(new HomefeedSectionContinue(mLastSectionRight));

							mLastSectionRight = null;
						}
						else
							mLastSectionLeft = null;
					}

					if(direction == 1)
					{
						if(section != null && section.isDisplayable())
							items.add(new HomefeedSectionView(section));

						items.add(fb);
					}
					else
					{
						if(section != null && section.isDisplayable())
						{
							// The top section's header was already emitted while paging forward.
							if(!section.equals(mTop))
								items.add(0, new HomefeedSectionView(section));

							if(mLastSectionLeft != null)
								if(mLastSectionLeft.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_TOPIC ||
										mLastSectionLeft.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_CATEGORY ||
										mLastSectionLeft.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_READERSCHOICE ||
										mLastSectionLeft.getType() == HomeFeedSection.ARTICLE_GROUP_TYPE_HEADLINES)
								{
									items.add(0, new HomefeedSectionContinue(mLastSectionLeft));
								}
						}
						items.add(0, fb);
					}
				}
				catch(Throwable e)
				{
					Timber.w("HomeFeed", e);
				}
			return items;
		});

		return s;
	}

	/**
	 * Opening the items file fails when it does not exist, and the Single then errors. A missing
	 * related-stories file gives an empty array, so both keys are always present.
	 */
	protected Single<JsonElement> loadFromCache()
	{
		return Single.fromCallable(() -> {
			Context context = ServiceLocator.getInstance().getContext();
			FileInputStream s = context.openFileInput(HOME_FEED_DATA_CACHE);
			StringBuilder stringBuilder = FileUtil.readStream(s);

			StringBuilder relatedStoriesStringBuilder = null;
			File relatedStoriesCache = context.getFileStreamPath(RELATED_STORIES_DATA_CACHE);
			if(relatedStoriesCache != null && relatedStoriesCache.exists())
			{
				FileInputStream rs = context.openFileInput(RELATED_STORIES_DATA_CACHE);
				relatedStoriesStringBuilder = FileUtil.readStream(rs);
			}

			JsonElement je = new JsonParser().parse(stringBuilder.toString());
			JsonObject result = new JsonObject();
			result.add("items", je.getAsJsonArray());
			if(relatedStoriesStringBuilder != null)
				result.add("relatedStories", new JsonParser().parse(relatedStoriesStringBuilder.toString()).getAsJsonArray());
			else
				result.add("relatedStories", new JsonArray());
			return result;
		});
	}

	/**
	 * Write failures are only printed, so caching never breaks the data stream.
	 */
	@Override
	protected void onRawDataReady(JsonArray result, int direction, int scope)
	{
		try
		{
			cache(result, direction, scope);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The whole file is rewritten on each call. Forward pages are appended to the existing array
	 * and backward pages are prepended; for example, existing [A, B] plus a backward page [X]
	 * gives [X, A, B]. If the file cannot be opened, only the new array is written.
	 */
	protected void cache(JsonArray array, int direction, int scope) throws IOException
	{
		String FILE_NAME = (scope == 0) ? HOME_FEED_DATA_CACHE : RELATED_STORIES_DATA_CACHE;

		FileInputStream in = null;
		try
		{
			in = ServiceLocator.getInstance().getContext().openFileInput(FILE_NAME);
		}
		catch(Exception e)
		{
		}

		JsonArray sourceArray = new JsonArray();
		if(in != null)
		{
			StringBuilder stringBuilder = FileUtil.readStream(in);

			JsonArray existing = new JsonParser().parse(stringBuilder.toString()).getAsJsonArray();
			if(direction == 1)
			{
				existing.addAll(array);
				sourceArray.addAll(existing);
			}
			else
			{
				sourceArray = new JsonArray();
				sourceArray.addAll(array);
				sourceArray.addAll(existing);
			}
		}
		else
			sourceArray.addAll(array);

		FileOutputStream out = ServiceLocator.getInstance().getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		out.write(sourceArray.toString().getBytes());
		out.close();
	}

	@Override
	public boolean isAtEnd()
	{
		// Offline, the cached snapshot is all there is, so the end counts as reached once it has
		// loaded.
		if(!NetworkConnectionManager.isNetworkAvailable() && mIsCacheLoaded)
			return true;

		return mRightEnd;
	}

	@Override
	public boolean isAtBeginning()
	{
		// Paging backward from the cache is never attempted.
		if(!NetworkConnectionManager.isNetworkAvailable())
			return true;

		return mLeftEnd;
	}

	@Override
	protected String getViewType()
	{
		return "topnews";
	}

	@Override
	public void reset()
	{
		// Clears the paging state only; the cache files, mIsCacheLoaded and mInjectArticleId keep
		// their values.
		mLeftEnd = mRightEnd = false;
		mLeftToken = mRightToken = null;
		mLastSectionLeft = mLastSectionRight = null;
		mTop = null;
	}

	@Override
	protected HashMap<String, String> getItemsRequestParams()
	{
		// Extra parameters for the batch items request made in convertToFlowObjectList.
		return new HashMap<String, String>()
		{
			{
				put("comment", "LatestByAll");
			}
		};
	}

	/**
	 * Both directions start from the same token; returns this for chaining.
	 */
	public HomeFeedDataProvider setStartToken(String token)
	{
		mLeftToken = mRightToken = token;
		return this;
	}
}
