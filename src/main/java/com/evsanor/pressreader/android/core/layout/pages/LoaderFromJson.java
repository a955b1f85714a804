/*
 * Builds Page objects with their articles from the "Pages" array of a JSON layout object, all
 * inside the constructor. Page fields come from each array entry, zoom scales are split on commas,
 * and each article is parsed by the article package's JSON loader. Pages are collected in order
 * into mPages.
 */
package com.evsanor.pressreader.android.core.layout.pages;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class LoaderFromJson {

	private final List<Page> mPages = new ArrayList<>();

	public LoaderFromJson(JsonObject rootObject, IssueLayout issueLayout) {
		// "Pages", "PageNumber" and "SectionName" must be present: Gson returns null for a missing
		// member, so the chained call throws.
		for (JsonElement element : rootObject.get("Pages").getAsJsonArray()) {
			JsonObject pageObject = element.getAsJsonObject();
			Page page = new Page();
			page.mIssueLayout = issueLayout;
			page.mNumber = pageObject.get("PageNumber").getAsInt();
			page.mSection = pageObject.get("SectionName").getAsString();
			// PageName is optional and the page name stays null when it is absent.
			if (pageObject.has("PageName")) {
			    page.mName = pageObject.get("PageName").getAsString();
            }
			page.mRect = LayoutRect.create("0 0 " + JsonHelper.getAsInt(pageObject, "W") + " " + JsonHelper.getAsInt(pageObject, "H"));
			String[] zoomScales = JsonHelper.getAsString(pageObject, "ZoomScales").split(",");
			page.mZoomScales = new int[zoomScales.length];
			for (int i = 0; i < zoomScales.length; i++)
				page.mZoomScales[i] = Integer.parseInt(zoomScales[i]);
			if (pageObject.has("Articles")) {
				JsonArray articleList = pageObject.get("Articles").getAsJsonArray();
				for (JsonElement articleElement : articleList) {
					// The list is created on the first article, sized to the array, so an empty
					// Articles array leaves mArticles null.
					if (page.mArticles == null) {
						page.mArticles = new ArrayList<>(articleList.size());
					}
					// Each article is parsed on its own: a Throwable is printed and that article
					// skipped, and null results are skipped too, so one bad article does not lose
					// the page.
					try {
						Article article = com.evsanor.pressreader.android.core.layout.article.LoaderFromJson.parse(articleElement.getAsJsonObject());
						if (article != null) {
							page.mArticles.add(article);
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			}
			mPages.add(page);
		}
	}
}
