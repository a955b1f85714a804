/*
 * Builds and shows a translation-language picker for an article, a library item or the user's own
 * languages. The client config's translation table and the user's default locales are cached in
 * static fields shared by every instance. build first loads the table if needed and then calls
 * itself again. It chooses the source translation, lists the target languages relative to the
 * original, and on a pick records analytics, stores the last-used language and notifies the
 * Listener. Dismissing the dialog clears pending subscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TranslationLanguagesDialogBuilder {
    /**
     * These are static, so once loaded they are reused by all later builders for the life of the
     * process.
     */
    private static Set<String> mUsedLanguages;
    private static TranslationLanguages mTranslationLanguages;

    /**
     * -1 marks that no theme was given; build then falls back to the light dialog theme.
     */
    private final int NO_STYLE = -1;
    private Context mContext;
    private Article mArticle;
    private int mStyleId = NO_STYLE;
    private ArticleHtmlController.Mode mMode;
    private MyLibraryItem mMyLibraryItem;
    private TranslationLanguages.Translation mOriginal;
    private Listener mListener;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public TranslationLanguagesDialogBuilder(Context context, TranslationLanguages.Translation original) {
        this.mContext = context;
        this.mOriginal = original;
    }

    public TranslationLanguagesDialogBuilder setLibraryItem(MyLibraryItem item) {
        mMyLibraryItem = item;
        return this;
    }

    public TranslationLanguagesDialogBuilder setSmartFlowMode(ArticleHtmlController.Mode mode) {
        mMode = mode;
        return this;
    }

    public TranslationLanguagesDialogBuilder setArticle(Article article) {
        mArticle = article;
        return this;
    }

    public TranslationLanguagesDialogBuilder setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public TranslationLanguagesDialogBuilder setStyleId(int themeId) {
        mStyleId = themeId;
        return this;
    }

    /**
     * Must be called after the setters it depends on. The first call with no cached table only
     * starts loading the config; the dialog appears from the nested build() once the config
     * arrives on the main thread.
     */
    public void build() {
        if (mTranslationLanguages == null) {

            mCompositeDisposable.add(
                    ClientConfigService.loadClientConfig()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(element -> {
                                        mTranslationLanguages = new TranslationLanguages(element.getAsJsonObject().getAsJsonObject("translation"));
                                        build();
                                    },
                                    error -> error.printStackTrace()));

        } else {

            // This only starts a fetch when nothing is cached. The result is stored for later
            // builds, while this build goes on with whatever mUsedLanguages holds now.
            loadLanguageSettings();

            final TranslationLanguages.Translation currentTranslation;

            // The source language is chosen in priority order. A library item in SmartFlow or
            // TextView mode comes first, then the article's original language, then a group of the
            // user's languages known to the config.
            if ((mMode == ArticleHtmlController.Mode.SmartFlow || mMode == ArticleHtmlController.Mode.TextView) && mMyLibraryItem != null) {
                currentTranslation = mTranslationLanguages.get(mMyLibraryItem.getLanguageIso());
            } else {
                if (mArticle != null) {
                    currentTranslation = mTranslationLanguages.get(mArticle.getOriginalLanguageIso());
                } else {
                    final Set<TranslationLanguages.Translation> items = new HashSet<>();
                    if (mUsedLanguages != null) {
                        for (String iso : mUsedLanguages) {
                            final TranslationLanguages.Translation translation = mTranslationLanguages.get(iso);
                            if (translation != null)
                                items.add(translation);
                        }
                    }

                    // A user whose languages are not yet loaded, or none of whose languages appear
                    // in the config, sees the unsupported toast and no dialog.
                    if (items.isEmpty()) {
                        Toast.makeText(mContext, R.string.language_not_supported, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        currentTranslation = new TranslationLanguages.GroupTranslation(items);
                    }
                }
            }

            if (currentTranslation == null) {
                Toast.makeText(mContext, R.string.language_not_supported, Toast.LENGTH_LONG).show();
                return;
            }

            final List<TranslationLanguages.Translation> translations = currentTranslation.getDisplayTranslations(mOriginal);

            // langs is filled in list order, so the index the dialog returns maps directly back
            // into translations.
            final String[] langs = new String[translations.size()];

            int i = 0;
            for (TranslationLanguages.Translation tr : translations) {
                langs[i++] = tr.displayName;
            }

            int themeId = mStyleId == NO_STYLE ? R.style.Theme_Pressreader_Light_Dialog_NoActionBar : mStyleId;

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, themeId);
            dialogBuilder
                    .setTitle(R.string.translate)
                    .setItems(langs, (dialog, item) -> {

                        dialog.dismiss();

                        final TranslationLanguages.Translation selected = translations.get(item);
                        ServiceLocator.getInstance().getAnalyticsTracker().PR_Translate(currentTranslation.name2ISO, selected.name2ISO);

                        final String iso = selected.name2ISO;

                        // The last-used language is stored only when it differs, ignoring case,
                        // from the original. With no original the comparison is against "", so any
                        // pick is stored.
                        if (!iso.equalsIgnoreCase(mOriginal != null ? mOriginal.name2ISO : "")) {
                            ServiceLocator.getInstance().getUserSettings().setLastUsedTranslationLanguageIso(iso);
                        }

                        if (mListener != null) {
                            mListener.onSelected(selected);
                        }
                    });

            dialogBuilder.setOnDismissListener(dialog -> {
                // clear() disposes the pending loads but leaves the container usable, so the same
                // builder can start new subscriptions later.
                mCompositeDisposable.clear();
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getListView().setContentDescription(alertDialog.getContext().getString(R.string.translation_languages_dialog_list_view_content_description));
            alertDialog.show();
        }
    }

    /**
     * Fills mUsedLanguages once from the user settings. Each locale is cut at its first hyphen, so
     * "en-US" and "en-GB" both become a single "en" in the set. If the settings have no
     * "DefaultLocales", the set is just "en".
     */
    private void loadLanguageSettings() {
        if (mUsedLanguages == null) {
            mCompositeDisposable.add(
                    UserService.userSettings()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(element -> {
                                        mUsedLanguages = new HashSet<>();
                                        final JsonObject data = element.getAsJsonObject();
                                        if (data.has("DefaultLocales")) {
                                            JsonArray array = data.getAsJsonArray("DefaultLocales");

                                            for (int i = 0; i < array.size(); i++) {
                                                String locale = array.get(i).getAsString();
                                                String iso1 = locale.split("\\-")[0];
                                                mUsedLanguages.add(iso1);
                                            }
                                        } else {
                                            mUsedLanguages.add("en");
                                        }
                                    },
                                    error -> error.printStackTrace()));
        }
    }


    public interface Listener {
        void onSelected(TranslationLanguages.Translation translation);
    }
}
