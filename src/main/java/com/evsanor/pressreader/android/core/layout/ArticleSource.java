/*
 * Author details of an article: channel id, creator name, creation date and icon URL. Gson can
 * fill the exposed fields from capitalized keys. parse instead builds an instance from a JSON
 * object that has a nested author object. The getCreatedString overloads format the date for
 * display.
 */
package com.evsanor.pressreader.android.core.layout;

import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.datetime.DateTimeUtilsKt;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArticleSource {
	@Expose
    @SerializedName("ChannelId")
	private String channelId;
	@Expose
    @SerializedName("CreatorName")
	private String creatorName;
	@Expose
    @SerializedName("Created")
	private Date created;
	@Expose
    @SerializedName("IconUrl")
	private String iconUrl;
	
	public String getChannelId() {
		return channelId;
	}
	
	public String getCreatorName() {
		return creatorName;
	}
	
	public String getCreatedString() {
		// Formats using the device's medium date format. Returns an empty string when created is
		// not set, as parse leaves it null when the date is missing or unparsable.
		if (created == null) {
			return "";
		}
		return DateFormat.getMediumDateFormat(ServiceLocator.getInstance().getContext()).format(created);
	}
	
	/**
	 * Builds a new SimpleDateFormat on each call with the given pattern and locale, and returns an
	 * empty string when no date is set.
	 */
	public String getCreatedString(String format, Locale locale) {
		if (created == null) {
			return "";
		}
		return new SimpleDateFormat(format, locale).format(created);
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public Date getCreated() {
		return created;
	}

    /**
     * Returns null when there is no author object. Name, profile id and image id are read from
     * author, while the date is read from the outer object. For example, an object with author and
     * date keys gives all four fields.
     */
    public static ArticleSource parse(JsonObject object) {
        JsonObject author = JsonHelper.getAsJsonObject(object, "author");
        if (author != null) {
            String creatorName = JsonHelper.get(author, "name", null);
            String channelId = JsonHelper.get(author, "profileId", null);
            String imageId = JsonHelper.get(author, "imageId", null);

            ArticleSource articleSource = new ArticleSource();
            articleSource.channelId = channelId;
            articleSource.creatorName = creatorName;
            // The icon URL is derived from the image id rather than read directly.
            articleSource.iconUrl = Image.getUrlFromRegionKey(imageId);

            String created = JsonHelper.get(object, "date", null);
            if (created != null) {
                try {
                    // A parse failure is swallowed, leaving created null, and the source is still
                    // returned.
                    articleSource.created = DateTimeUtilsKt.parse(created);
                } catch (Exception ignored) {
                }
            }

            return articleSource;

        }

        return null;
    }
}
