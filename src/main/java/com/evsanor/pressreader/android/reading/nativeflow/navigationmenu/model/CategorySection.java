/*
 * Builds a menu section for a category from JSON and a list of culture codes, with one child
 * SubSection per culture or per distinct language. Static tables map a category's resource name to
 * a localized title and an icon, and the category id serves as the title when no mapping exists.
 * Child titles come from Locale display names, so they follow the device's default locale.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CategorySection implements Section {

    private static Map<String, Integer> sCategoryMapper;
    /**
     * Holds fewer keys than sCategoryMapper, so Headlines, News and ReadersChoice get a title but
     * no icon.
     */
    private static Map<String, Integer> sIconMapper;

    static {
        sCategoryMapper = new HashMap<>();
        sCategoryMapper.put("Menu.Category.Business", R.string.business);
        sCategoryMapper.put("Menu.Category.Editorial", R.string.editorial);
        sCategoryMapper.put("Menu.Category.Entertainment", R.string.entertainment);
        sCategoryMapper.put("Menu.Category.Headlines", R.string.topnews_important);
        sCategoryMapper.put("Menu.Category.International", R.string.international);
        sCategoryMapper.put("Menu.Category.News", R.string.news);
        sCategoryMapper.put("Menu.Category.ReadersChoice", R.string.topnews_readerschoice);
        sCategoryMapper.put("Menu.Category.Sport", R.string.sports);

        sIconMapper = new HashMap<>();
        sIconMapper.put("Menu.Category.Business", R.drawable.ic_business);
        sIconMapper.put("Menu.Category.Editorial", R.drawable.ic_editorial);
        sIconMapper.put("Menu.Category.Entertainment", R.drawable.ic_entertainment);
        sIconMapper.put("Menu.Category.International", R.drawable.ic_international);
        sIconMapper.put("Menu.Category.Sport", R.drawable.ic_sports);
    }

    private List<Section> mSubSections;
    private String mId;
    private String mTitle;
    private Integer mIcon;

    public CategorySection(JsonObject categoryObj, List<String> cultures) {
        mId = JsonHelper.getAsString(categoryObj, "id");
        String category = JsonHelper.getAsString(categoryObj, "resourceName");

        Integer resourceId = sCategoryMapper.get(category);
        // Falls back to the raw id when resourceName is missing or unmapped.
        mTitle = resourceId != null ? ServiceLocator.getInstance().getContext().getString(resourceId) : mId;
        mIcon = sIconMapper.get(category);

        mSubSections = new ArrayList<>(cultures.size());
        boolean isLanguageOnly = JsonHelper.getAsBoolean(categoryObj, "languagesOnly");
        Set<String> languagesForExclude = new HashSet<>();
        // Each culture must contain a hyphen, because c[1] is read without a check. In
        // language-only mode the first culture of each language wins: en-US, en-GB and fr-CA give
        // two children, en-US titled with the English language name and fr-CA with the French one,
        // each with a null subtitle. Otherwise all three become children, titled by country with
        // the language as subtitle.
        for (String culture : cultures) {
            String[] c = culture.split("-");
            Locale loc = new Locale(c[0], c[1]);
            if (isLanguageOnly) {
                if (!languagesForExclude.contains(loc.getLanguage())) {
                    languagesForExclude.add(loc.getLanguage());
                    mSubSections.add(new SubSection(mId, culture, loc.getDisplayLanguage(), null));
                }
            } else {
                mSubSections.add(new SubSection(mId, culture, loc.getDisplayCountry(), loc.getDisplayLanguage()));
            }
        }
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getIcon() {
        // -1 signals that no icon is mapped.
        return mIcon == null ? -1 : mIcon;
    }

    @Override
    public String getLocale() {
        // Reports the first child's culture, or an empty string when cultures was empty.
        return mSubSections.size() > 0 ? mSubSections.get(0).getLocale() : "";
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public List<Section> getSubSections() {
        return mSubSections;
    }

    @Override
    public String getSubTitle(Context context) {
        return "";
    }
}
