/*
 * Works out which article-toolbar actions are enabled for a reading context: voting, copying,
 * sharing in general and per network, listening, commenting, bookmarks, translation and post
 * management. The private constructor sets a baseline from app configuration and from whether the
 * service counts as offline. The static factories then narrow that baseline using a MyLibraryItem,
 * a JSON object or a JSON file of flags. For articles without an issue, they overwrite it with a
 * fixed set instead. The narrowing factories combine flags with &=, so they can only turn an
 * action off. createNonIssueInstance assigns outright and can turn one on. toString renders every
 * flag in one call-like string.
 */
package com.evsanor.pressreader.android.reading;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SmartPopupActionsConfig {

    /**
     * No factory here sets pageViewing or textViewing, so both stay false unless a caller assigns
     * them.
     */
    public boolean pageViewing;
    public boolean textViewing;
    /**
     * Only createNonIssueInstance ever sets managePost to true.
     */
    public boolean managePost = false;
    public boolean manageFontSize = false;
    public boolean voting;
    public boolean copying;
    public boolean generalSharing;
    public boolean listening;
    public boolean commenting;
    public boolean bookmarks;
    public boolean translate;

    /**
     * The per-network sharing flags are private and read only by toString; they follow the offline
     * state and the item and JSON restrictions.
     */
    private boolean facebookSharing;
    private boolean twitterSharing;
    private boolean emailSharing;
    private boolean instapaperSharing;
    private boolean evernoteSharing;
    private boolean onenoteSharing;

    private SmartPopupActionsConfig(Service service) {
        final AppConfiguration appConfig = ServiceLocator.getInstance().getAppConfiguration();
        final ServiceReachability serviceReachability = ServiceLocator.getInstance().getServiceReachability();
        // Any one of the four conditions makes the context offline. A null service also counts as
        // offline, so the later isPrimary call, which sits behind !isOffline with short-circuit
        // &&, is never reached with a null service.
        final boolean isOffline = appConfig.getAppMode().isOfflineMode() || service == null || service.isOffline() || serviceReachability.isOfflineAvailable();

        voting = !isOffline && appConfig.getFeatures().isVoteEnabled();
        // Copying is the only flag set here that ignores the offline state.
        copying = appConfig.getReadingSettings().isArticleToolbarCopyEnabled();
        generalSharing = !isOffline && !appConfig.getFeatures().isHideSharing();
        facebookSharing = !isOffline;
        twitterSharing = !isOffline;
        emailSharing = !isOffline;
        instapaperSharing = !isOffline;
        evernoteSharing = !isOffline;
        onenoteSharing = !isOffline;
        commenting = !isOffline && appConfig.getFeatures().isCommentsEnabled();
        bookmarks = !isOffline && appConfig.getFeatures().isBookmarksEnabled() && service.isPrimary();
        listening = !isOffline && appConfig.getReadingSettings().isArticleToolbarListenButtonEnabled();
        translate = !isOffline && appConfig.getFeatures().isTranslateEnabled();
    }

    public static SmartPopupActionsConfig createDefaultInstance(Service service) {
        return new SmartPopupActionsConfig(service);
    }

    public static SmartPopupActionsConfig createInstance(Article article, Service service) {
        // Articles tied to an issue take their restrictions from that issue's library item, and
        // the rest get the non-issue set. The article itself must not be null.
        return article.getIssue() != null ?
                createInstance(article.getIssue().getMyLibraryItem(), service) :
                createNonIssueInstance(service, article);
    }

    public static SmartPopupActionsConfig createInstance(MyLibraryItem item, Service service) {

        SmartPopupActionsConfig config = new SmartPopupActionsConfig(service);

        // A null item leaves the constructor's baseline unchanged.
        if (null != item) {
            config.voting &= !item.isVoteDisabled();
            config.copying &= !item.isCopyArticleDisabled();
            // Listening needs the baseline and also either radio support or a virtual item. For
            // example, a baseline of true with an item that is not radio-supported but is virtual
            // stays true.
            config.listening &= item.isRadioSupported() || item.isVirtual();
            config.generalSharing &= !item.isSharingDisabled();
            config.facebookSharing &= !item.isFacebookDisabled();
            config.twitterSharing &= !item.isTwitterDisabled();
            config.emailSharing &= !item.isArticleEmailSharingDisabled();
            config.instapaperSharing &= !item.isInstapaperDisabled();
            config.evernoteSharing &= !item.isEvernoteDisabled();
            config.onenoteSharing &= !item.isOneNoteDisabled();
            config.commenting &= !item.isCommentsDisabled();
            config.bookmarks &= !item.isBookmarksRestricted();
            config.translate &= !item.isTranslationDisabledByPublisher();
        }
        return config;
    }

    public static SmartPopupActionsConfig createInstance(JsonObject config, MyLibraryItem item, Service service) {

        SmartPopupActionsConfig newConfig = SmartPopupActionsConfig.createInstance(item, service);

        // Each key set to true disables its action. With {"blogging": true}, Facebook, Twitter and
        // OneNote sharing all turn off, while Instapaper and Evernote are unaffected. If a key is
        // absent, Gson's get returns null and getAsBoolean throws a NullPointerException.
        newConfig.emailSharing &= !config.get("emailSharing").getAsBoolean();
        newConfig.translate &= !config.get("translation").getAsBoolean();
        newConfig.listening &= !config.get("sound").getAsBoolean();
        newConfig.commenting &= !config.get("comments").getAsBoolean();
        newConfig.facebookSharing &= !config.get("blogging").getAsBoolean();
        newConfig.twitterSharing &= !config.get("blogging").getAsBoolean();
        newConfig.onenoteSharing &= !config.get("blogging").getAsBoolean();

        return newConfig;
    }

    /**
     * Flags are assigned here rather than and-ed, so generalSharing becomes true even when
     * offline, and bookmarks follows only isPrimary. The service must not be null, because
     * isPrimary and getUserProfileId are called on it directly.
     */
    public static SmartPopupActionsConfig createNonIssueInstance(Service service, Article article) {

        final AppConfiguration appConfig = ServiceLocator.getInstance().getAppConfiguration();
        SmartPopupActionsConfig config = new SmartPopupActionsConfig(service);

        config.bookmarks = service.isPrimary();
        // Listening ignores the offline state here; it needs a non-null article with a non-empty
        // language code and the toolbar listen setting.
        config.listening = article != null && !TextUtils.isEmpty(article.mLanguageIso)
                && appConfig.getReadingSettings().isArticleToolbarListenButtonEnabled();
        config.voting = false;
        config.generalSharing = true;
        config.facebookSharing = false;
        config.twitterSharing = false;
        config.emailSharing = false;
        config.instapaperSharing = false;
        config.evernoteSharing = false;
        config.onenoteSharing = false;
        config.commenting = false;
        // managePost turns on only when the article source's channel id equals the service's user
        // profile id; a null source or channel id leaves it false.
        if (article != null && article.getSource() != null) {
            if (article.getSource().getChannelId() != null &&
                    article.getSource().getChannelId().equals(service.getUserProfileId())) {
                config.managePost = true;
            }
        }

        return config;
    }

    /**
     * Returns null when the file does not exist or reading throws IOException. Runtime exceptions
     * from parsing, or from getAsJsonObject on a root that is not an object, are not caught.
     */
    public static SmartPopupActionsConfig createInstance(File configFile, MyLibraryItem item, Service service) {
        try {
            if (configFile.exists()) {
                String json = FileUtil.readStream(new FileInputStream(configFile)).toString();
                JsonParser parser = new JsonParser();
                JsonElement tree = parser.parse(json);
                if (tree != null) {
                    return SmartPopupActionsConfig.createInstance(tree.getAsJsonObject(), item, service);
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    public String toString() {
        // There are 18 placeholders, filled in order. vote_disabled receives !voting, printing is
        // always false, and commenting fills both Comments.enablePost and the commenting slot.
        return String.format("TextViewAPI.ActionsConfig( " +
                        "{config:" +
                        "{ " +
                        "ui:" +
                        "{ " +
                        "Bookmarks:{ enable:%s}, " +
                        "Comments:{ enablePost:%s}" +
                        "}" +
                        "}, " +
                        "restrictions:{ vote_disabled:%s }, " +
                        "actionsSupported:" +
                        "{ " +
                        "printing:%s, " +
                        "copying:%s, " +
                        "listening:%s, " +
                        "generalSharing:%s, " +
                        "pageViewing:%s, " +
                        "textViewing:%s, " +
                        "facebookSharing:%s, " +
                        "twitterSharing:%s, " +
                        "emailSharing:%s, " +
                        "instapaperSharing:%s, " +
                        "evernoteSharing:%s, " +
                        "commenting:%s, " +
                        "onenoteSharing:%s, " +
                        "translation:%s, " +
                        " manage_post: %s " +
                        " }" +
                        "})",
                bookmarks,
                commenting,
                !voting,
                false,
                copying,
                listening,
                generalSharing,
                pageViewing,
                textViewing,
                facebookSharing,
                twitterSharing,
                emailSharing,
                instapaperSharing,
                evernoteSharing,
                commenting,
                onenoteSharing,
                translate,
                managePost);
    }
}
