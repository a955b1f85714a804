/*
 * Builds Article objects from Gson JSON trees sent in two full shapes and two short ones. parse
 * sends objects with an "Id" key to parseOldFormat, which reads PascalCase keys, and all others to
 * parseNewFormat, which reads camelCase keys through JsonHelper. The featured and updates parsers
 * build preview articles holding only an id, titles and sometimes an issue. Both full parsers fill
 * text, images, videos with their preview images, related previews, votes, page, language and
 * analytic profiles, then end with the shared parseTags and parseLinks helpers.
 */
package com.evsanor.pressreader.android.core.layout.article;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.core.layout.ArticleVideo;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.RelatedArticle;
import com.evsanor.pressreader.android.core.layout.RelatedLink;
import com.evsanor.pressreader.android.core.layout.Tag;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.core.layout.VideoPreviewImage;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds no state; every method is static and returns a new Article or fills the one passed in.
 */
public class LoaderFromJson {

    /**
     * ArticleId must be present, and so must the Title key, though its value may be JSON null,
     * which leaves the title unset.
     */
    public static Article parseArticleFromFeatured(JsonObject jsonObj) {
        Article result = new Article();
        result.mLongArticleId = jsonObj.get("ArticleId").getAsString();
        JsonElement title = jsonObj.get("Title");
        if (!title.isJsonNull()) {
            result.mTitle = new TextBlock(title);
        }
        result.mIsPreview = true;
        return result;
    }

    /**
     * ArticleKey, ArticleTitle, ArticleSubtitle and Issue must all be present; IssueTitle is read
     * only when Issue is not JSON null.
     */
    public static Article parseArticleFromUpdates(JsonObject jsonObj) {
        Article result = new Article();
        result.mLongArticleId = jsonObj.get("ArticleKey").getAsString();
        JsonElement title = jsonObj.get("ArticleTitle");
        if (!title.isJsonNull()) {
            result.mTitle = new TextBlock(title);
        }
        JsonElement subtitle = jsonObj.get("ArticleSubtitle");
        if (!subtitle.isJsonNull()) {
            result.mSubtitle = new TextBlock(subtitle);
        }
        if (!jsonObj.get("Issue").isJsonNull()) {
            result.mIssue = Issue.create(jsonObj.get("Issue").getAsString(), jsonObj.get("IssueTitle").getAsString());
        }
        result.mIsPreview = true;
        return result;
    }

    /**
     * JsonObject keys are case-sensitive, so {"Id": ...} goes to the old parser while {"id": ...}
     * goes to the new one.
     */
    public static Article parse(JsonObject json) {
        if (json.has("Id")) {
            return parseOldFormat(json);
        } else {
            return parseNewFormat(json);
        }
    }

    public static Article parseNewFormat(JsonObject json) {
        Article result = new Article();
        result.mLongArticleId = JsonHelper.get(json, "id", null);
        // The new format has one id, which also serves as the region id and the UID.
        result.mRegionId = result.mLongArticleId;
        result.mArticleUId = result.mLongArticleId;

        String title = JsonHelper.get(json, "title", null);
        if (title != null) result.mTitle = new TextBlock(title);

        String author = JsonHelper.get(json, "author", null);
        if (author != null) result.mByline = new TextBlock(author);

        String subtitle = JsonHelper.get(json, "subtitle", null);
        if (subtitle != null) result.mSubtitle = new TextBlock(subtitle);

        JsonObject issueObject = JsonHelper.getAsJsonObject(json, "issue");
        if (issueObject != null) {
            result.mIssue = Issue.create(issueObject);
        }

        JsonObject sourceObj = JsonHelper.getAsJsonObject(json, "publication");
        if (sourceObj != null) {
            result.mSource = ArticleSource.parse(sourceObj);
        }

        // Maps image id to image so image paragraphs can attach captions; with a duplicate id the
        // later image replaces the earlier in the map, while both stay in mImages.
        HashMap<String, Image> images = new HashMap<>();
        JsonArray imagesArray = JsonHelper.getAsJsonArray(json, "images");
        if (imagesArray != null) {
            for (JsonElement imageJson : imagesArray) {
                String id = JsonHelper.get(imageJson, "id", null);
                Image image = Image.Loader.parse(imageJson.getAsJsonObject());
                image.mArticle = result;
                result.mImages.add(image);
                images.put(id, image);
            }
        }

        // These lists are always created here, so callers get empty lists rather than unset ones
        // when the JSON has no paragraphs or videos.
        result.mTextLines = new ArrayList<>();
        result.mArticleVideos = new ArrayList<>();
        result.mArticleVideoImages = new ArrayList<>();

        JsonArray paragraphsList = JsonHelper.getAsJsonArray(json, "paragraphs");
        String shortContent = JsonHelper.get(json, "shortContent", null);
        if (paragraphsList != null) {
            for (JsonElement text : paragraphsList) {
                String type = JsonHelper.get(text, "type", null);
                // Text and title paragraphs become text blocks in order; image paragraphs add no
                // text and only caption the referenced image, when both the image and a caption
                // exist; other types are skipped.
                if ("text".equals(type) || "title".equals(type)) {
                    result.mTextLines.add(new TextBlock(text));
                } else if ("image".equals(type)) {
                    String imageId = JsonHelper.get(text, "imageId", null);
                    if (imageId != null) {
                        Image image = images.get(imageId);
                        String caption = JsonHelper.get(text, "caption", null);
                        if (image != null && caption != null) {
                            image.setCaption(new TextBlock(caption));
                        }
                    }
                }
            }
        } else if (shortContent != null) {
            result.mTextLines.add(new TextBlock(shortContent));
        }

        // Without paragraphs only a preview of the article is available
        result.mIsPreview = paragraphsList == null;

        JsonArray jsonVideos = JsonHelper.getAsJsonArray(json, "videos");
        if (jsonVideos != null) {
            for (JsonElement jsonVideo : jsonVideos) {
                // Each video also gets a preview image, so the video list and the preview image
                // list stay index-aligned.
                ArticleVideo mediaTag = new ArticleVideo(jsonVideo.getAsJsonObject());
                result.mArticleVideos.add(mediaTag);
                result.mArticleVideoImages.add(new VideoPreviewImage(mediaTag));
            }
        }

        JsonArray relatedJsonArray = JsonHelper.getAsJsonArray(json, "related");
        // Related lists are created only for a non-empty array; only previews are filled, and
        // mRelatedArticles starts empty.
        if ((relatedJsonArray != null) && (relatedJsonArray.size() > 0)) {
            result.mRelatedArticlePreviews = new ArrayList<>();
            result.mRelatedArticles = new ArrayList<>();

            for (int i = 0; i < relatedJsonArray.size(); i++) {
                JsonObject article = relatedJsonArray.get(i).getAsJsonObject();
                result.mRelatedArticlePreviews.add(new RelatedArticle(article));
            }
        }

        result.mRate = JsonHelper.get(json, "rate", 0.);

        JsonObject votesJson = JsonHelper.getAsJsonObject(json, "votes");
        // Without a votes object the vote counts keep the values Article starts with.
        if (votesJson != null) {
            result.mVoteHateCount = JsonHelper.get(votesJson, "dislikes", 0);
            result.mVoteLikeCount = JsonHelper.get(votesJson, "likes", 0);
            result.mVoteUser = JsonHelper.get(votesJson, "userVote", 0);
        }

        result.mCommentsCount = JsonHelper.get(json, "comments.count", 0);

        // The page is read from inside the issue object, not from the article's top level.
        JsonObject pageJson = JsonHelper.getAsJsonObject(issueObject, "page");
        if (pageJson != null) {
            result.mPage = new Page();
            result.mPage.setName(JsonHelper.get(pageJson, "name", null));
            result.mPage.setNumber(JsonHelper.get(pageJson, "number", 0));
        }

        result.mLanguageIso = JsonHelper.get(json, "language", null);
        // Without an originalLanguage key the original language is the same as the language, so
        // "fr" alone sets both to "fr".
        result.mOriginalLanguageIso = JsonHelper.get(json, "originalLanguage", result.mLanguageIso);

        JsonArray profilesJsonArray = JsonHelper.getAsJsonArray(json, "analyticProfiles");
        if (profilesJsonArray != null) {
            result.mAnalyticProfiles = new ArrayList<>(profilesJsonArray.size());
            for (JsonElement profileJson : profilesJsonArray) {
                result.mAnalyticProfiles.add(AnalyticProfile.JsonParser.parse(profileJson.getAsJsonObject()));
            }
        }

        result.mSimilarsCount = JsonHelper.get(json, "similars.count", 0);

        parseTags(json, "classification.tags", result);
        parseLinks(json, "links", result);

        // An issue that arrived without a language code takes the article's original language, not
        // its display language.
        if (result.mIssue != null && result.mIssue.getLanguageCode() == null &&
                result.mOriginalLanguageIso != null) {
            result.mIssue.setLanguageCode(result.mOriginalLanguageIso);
        }

        result.mAccessGranted = JsonHelper.get(json, "access", 2);
        return result;
    }

    /**
     * Only object elements whose parse result is non-null become tags; setTags is always called,
     * with an empty list when the field is missing.
     */
    private static void parseTags(JsonObject json, String field, Article result) {
        List<Tag> tags = new ArrayList<>();
        JsonArray tagsJsonArray = JsonHelper.getAsJsonArray(json, field);
        if (tagsJsonArray != null) {
            for (JsonElement el : tagsJsonArray) {
                if (el.isJsonObject()) {
                    Tag tag = Tag.Companion.parse(el.getAsJsonObject());
                    if (tag != null) tags.add(tag);
                }
            }
        }
        result.setTags(tags);
    }

    public static Article parseOldFormat(JsonObject json) {
        Article result = new Article();
        // Id and ArticleId are required; a missing key makes get return null and the call throws.
        result.mRegionId = json.get("Id").getAsString();
        result.mLongArticleId = json.get("ArticleId").getAsString();
        if (json.has("ArticleType")) {
            // ArticleType 1 marks a preview and any other value a full article; without the key
            // the flag keeps its default.
            result.mIsPreview = json.get("ArticleType").getAsInt() == 1;
        }
        JsonElement title = json.get("Title");
        if (title != null && !title.isJsonNull()) {
            result.mTitle = new TextBlock(title);
        }
        JsonElement byline = json.get("Byline");
        if (byline != null && !byline.isJsonNull()) {
            result.mByline = new TextBlock(byline);
        }
        JsonElement articleUid = json.get("Uid");
        if (articleUid != null && !articleUid.isJsonNull()) {
            result.mArticleUId = articleUid.getAsString();
        }
        JsonElement issue = json.get("Issue");
        if (issue != null && !issue.isJsonNull()) {
            result.mIssue = Issue.create(issue.getAsJsonObject());
        }
        result.mTextLines = new ArrayList<>();
        JsonElement blocks = json.get("Blocks");
        // Blocks is required: a missing key throws on the null element, and a non-array value
        // throws the RuntimeException below.
        if (blocks.isJsonArray()) {
            for (JsonElement text : blocks.getAsJsonArray()) {
                result.mTextLines.add(new TextBlock(text));
            }
        } else {
            throw new RuntimeException("Article without text not supported!");
        }
        JsonElement jsonVideos = json.get("Videos");
        // Unlike the new format, the video lists are created only when a Videos array is present.
        if (jsonVideos != null && jsonVideos.isJsonArray()) {
            JsonArray videosJsonArray = jsonVideos.getAsJsonArray();
            result.mArticleVideos = new ArrayList<>(videosJsonArray.size());
            result.mArticleVideoImages = new ArrayList<>(videosJsonArray.size());
            for (JsonElement jsonVideo : videosJsonArray) {
                ArticleVideo media = new ArticleVideo(jsonVideo.getAsJsonObject());
                result.mArticleVideos.add(media);
                result.mArticleVideoImages.add(new VideoPreviewImage(media));
            }
        }
        JsonElement images = json.get("Images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement text : images.getAsJsonArray()) {
                // Old-format images are appended as they come; no paragraphs link captions to
                // them.
                Image image = Image.Loader.parse(text.getAsJsonObject());
                image.mArticle = result;
                result.mImages.add(image);
            }
        }
        JsonElement subtitle = json.get("Subtitle");
        if (subtitle != null && !subtitle.isJsonNull()) {
            result.mSubtitle = new TextBlock(subtitle);
        }
        JsonElement annotation = json.get("Annotation");
        if (annotation != null && !annotation.isJsonNull()) {
            result.mAnnotation = new TextBlock(annotation);
        }
        JsonElement relatedArticlesJsonElement = json.get("Related");
        // Related previews are read only from a non-empty array, as in the new format.
        if (relatedArticlesJsonElement != null && !relatedArticlesJsonElement.isJsonNull() &&
                relatedArticlesJsonElement.isJsonArray()) {
            JsonArray relatedJsonArray = relatedArticlesJsonElement.getAsJsonArray();
            if (relatedJsonArray.size() > 0) {
                result.mRelatedArticlePreviews = new ArrayList<>();
                result.mRelatedArticles = new ArrayList<>();

                for (int i = 0; i < relatedJsonArray.size(); i++) {
                    JsonObject article = relatedJsonArray.get(i).getAsJsonObject();
                    result.mRelatedArticlePreviews.add(new RelatedArticle(article));
                }
            }
        }
        JsonElement socialInfo = json.get("SocialInfo");
        if (socialInfo != null && socialInfo.isJsonObject()) {
            JsonElement bookmarks = socialInfo.getAsJsonObject().get("Bookmarks");
            if (bookmarks != null && bookmarks.isJsonArray()) {
                JsonArray bookmarksArray = bookmarks.getAsJsonArray();
                result.mCollectionNames = new HashSet<>(bookmarksArray.size());
                for (int i = 0; i < bookmarksArray.size(); i++) {
                    // Each bookmark adds the Name of its first label; bookmarks without labels are
                    // skipped, and because a set is used two bookmarks both labelled "Saved" give
                    // one entry.
                    JsonElement labels = bookmarksArray.get(i).getAsJsonObject().get("Labels");
                    if (labels != null && labels.isJsonArray() && labels.getAsJsonArray().size() > 0) {
                        JsonObject obj = labels.getAsJsonArray().get(0).getAsJsonObject();
                        result.mCollectionNames.add(obj.get("Name").getAsString());
                    }
                }
            }
        }
        // These counts and SimilarsCount below are required; a missing key throws instead of
        // falling back to zero.
        result.mRate = json.get("Rate").getAsDouble();
        result.mVoteHateCount = json.get("HateItVotes").getAsInt();
        result.mVoteLikeCount = json.get("LikeItVotes").getAsInt();
        result.mVoteUser = json.get("CurrentUserVote").getAsInt();
        result.mCommentsCount = json.get("PostsCount").getAsInt();
        if (json.has("BookmarkId") && !json.get("BookmarkId").isJsonNull()) {
            result.mBookmarkId = json.get("BookmarkId").getAsString();
        }
        JsonElement pageName = json.get("PageName");
        // A page is built only when PageName is set; its number comes from Page or else
        // PageNumber, and its section from Section or else SectionName.
        if (pageName != null && !pageName.isJsonNull()) {
            result.mPage = new Page();
            result.mPage.setName(pageName.getAsString());
            if (json.has("Page")) {
                result.mPage.setNumber(json.get("Page").getAsInt());
            } else if (json.has("PageNumber")) {
                result.mPage.setNumber(json.get("PageNumber").getAsInt());
            }
            if (json.has("Section")) result.mPage.setSection(json.get("Section").getAsString());
            else if (json.has("SectionName")) result.mPage.setSection(json.get("SectionName").getAsString());
        }
        // A positive ContinuedFromPage also requires ContinuedFromPageName, which is read without
        // a check.
        if (json.has("ContinuedFromPage") && json.get("ContinuedFromPage").getAsInt() > 0) {
            result.mContinuedFrom = new Page();
            result.mContinuedFrom.setNumber(json.get("ContinuedFromPage").getAsInt());
            result.mContinuedFrom.setName(json.get("ContinuedFromPageName").getAsString());
        }

        // Language sets both language fields, and OriginalLanguage then overrides only the
        // original, so "de" with original "en" keeps "de" for display and "en" as original.
        if (json.has("Language") && json.get("Language").isJsonPrimitive()) {
            result.mLanguageIso = json.get("Language").getAsString();
            result.mOriginalLanguageIso = result.mLanguageIso;
        }
        if (json.has("OriginalLanguage") && json.get("OriginalLanguage").isJsonPrimitive()) {
            result.mOriginalLanguageIso = json.get("OriginalLanguage").getAsString();
        }
        if (json.has("Source")) {
            Gson gson = new Gson();
            // Gson maps Source by reflection onto ArticleSource's fields, whereas the new format
            // goes through ArticleSource.parse.
            result.mSource = gson.fromJson(json.get("Source"), ArticleSource.class);
        }

        if (json.has("Comment") && !json.get("Comment").isJsonNull()) {
            // getAsJsonArray returns null when Posts is absent, so comments stay unset in that
            // case.
            JsonArray postsJsonArray = json.getAsJsonObject("Comment").getAsJsonArray("Posts");
            if (postsJsonArray != null) {
                result.comments = new ArrayList<>(postsJsonArray.size());
                for (JsonElement postJson : postsJsonArray) {
                    result.comments.add(new Comment(postJson.getAsJsonObject()));
                }
            }
        }

        if (json.has("AnalyticProfiles") && !json.get("AnalyticProfiles").isJsonNull()) {
            JsonArray profilesJsonArray = json.getAsJsonArray("AnalyticProfiles");
            result.mAnalyticProfiles = new ArrayList<>(profilesJsonArray.size());
            for (JsonElement profileJson : profilesJsonArray) {
                result.mAnalyticProfiles.add(AnalyticProfile.JsonParser.parse(profileJson.getAsJsonObject()));
            }

        }

        result.mSimilarsCount = json.get("SimilarsCount").getAsInt();

        // The old format uses capitalised paths for the same tags and links.
        parseTags(json, "Classification.Tags", result);
        parseLinks(json, "Links", result);

        return result;
    }

    /**
     * Non-object elements are skipped and each object is parsed and added in order; setLinks is
     * always called, with an empty list when the field is missing.
     */
    private static void parseLinks(JsonObject json, String field, Article result) {
        List<RelatedLink> links = new ArrayList<>();
        JsonArray linksJsonArray = JsonHelper.getAsJsonArray(json, field);
        if (linksJsonArray != null) {
            for (JsonElement el : linksJsonArray) {
                if (el.isJsonObject()) {
                    links.add(RelatedLink.Companion.parse(el.getAsJsonObject()));
                }
            }
        }
        result.setLinks(links);
    }

}
