/*
 * Search request parameters kept in one JSON object, with the query text under "query" and other
 * keys such as "in" added by the constructors or extend, plus an Article held outside the JSON.
 * Values are read back as strings, and toString gives the JSON text. JSON errors are printed
 * rather than thrown, so a failed put just leaves that key out.
 */
package com.evsanor.pressreader.android.search;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.layout.Article;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchParams {
    private final JSONObject mData = new JSONObject();
    private Article mArticle;

    public SearchParams() {
    }

    public SearchParams(String searchText) {
        try {
            mData.put("query", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SearchParams(String searchText, String source) {
        try {
            mData.put("query", searchText);
            mData.put("in", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key of what into this object, overwriting keys with the same name, and returns
     * this for chaining; an exception partway keeps the keys already copied.
     */
    public SearchParams extend(JSONObject what) {
        try {
            Iterator<?> it = what.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                mData.put(key, what.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
    
    public void setArticle(Article article){
        mArticle = article;
    }

    public String getText() {
        // Gives an empty string, not null, when no query is set, as after the no-argument
        // constructor or createForUserProfile.
        return mData.optString("query");
    }
    
    public Article getArticle(){
        return mArticle;
    }

    public void setText(String searchText) {
        try {
            mData.put("query", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDataParameter(String parameterName) {
        return mData.optString(parameterName);
    }

    public String getDataParameter(String parameterName, String defaultValue) {
        return mData.optString(parameterName, defaultValue);
    }

    /**
     * Sets type "profile" and profileId, and adds bookmarkId only when it is non-empty; no query
     * key is set. Returns null if a JSON error occurs.
     */
    public static SearchParams createForUserProfile(String profileId, String bookmarkId) {
        try {
            JSONObject js = new JSONObject().put("type", "profile").put("profileId", profileId);
            if (!TextUtils.isEmpty(bookmarkId)) {
                js.put("bookmarkId", bookmarkId);
            }
            return new SearchParams().extend(js);
        } catch (JSONException e) {            
            e.printStackTrace();
            return null;
        }
    }

    public static SearchParams createForUserProfile(String profileId) {
        return createForUserProfile(profileId, null);
    }
}
