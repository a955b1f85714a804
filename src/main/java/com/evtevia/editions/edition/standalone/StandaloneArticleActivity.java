/*
 * Shows one piece of content, chosen by the id and type in its extras, as the single page of the
 * edition pager. setupViewPager reads standaloneId, standaloneType and both injected factories, so
 * all of them must be set before it runs.
 */
package com.evtevia.editions.edition.standalone;

import android.os.Bundle;

import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.evtevia.editions.edition.BaseEditionActivity;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerptImpl;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;
import java.util.Locale;

public class StandaloneArticleActivity extends BaseEditionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    protected boolean supportsPageIndicator() {
        // The pager here holds exactly one page.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly instead of going through the base class's back handling.
        this.finish();
    }

    @Override
    protected String getDefaultStatusBarColor() {
        return "#000000";
    }

    /**
     * The linked content, loaded by its id and type, is the pager's one page. When it can't be
     * loaded the screen goes back, as the kit's opening of a single content does.
     */
    @Override
    protected void setupViewPager() {
        // The kit content type comes from the lower-cased enum name, so SLIDESHOW becomes
        // "slideshow" for ContentType.valueOf. Locale.ROOT keeps that result the same under any
        // device locale, and this matters because every constant contains an upper-case I.
        KITProvider<Content> contentProvider = providerFactory.contentProvider(standaloneId, ContentType.valueOf(standaloneType.name().toLowerCase(Locale.ROOT)));
        // Adding the provider to the subscription manager ties its lifetime to the activity's
        // subscriptions.
        getSubscriptionManager().add(contentProvider);
        // Results arrive on the UI thread, and the activity is passed into the callback instead of
        // being captured by it.
        contentProvider.observable().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(getSubscriptionManager(), this, (content, activity) -> {
            if (content.isSuccess()) {
                // The page's section excerpt carries only a black color, the same value as the
                // default status bar color above.
                activity.setEditionAdapter(Collections.singletonList(activity.viewModelFactory.pageViewModel(SectionExcerptImpl.builder().color("#000000").build(), content.getData(), content.getData().template())));
            } else {
                activity.finish();
            }
        });
    }

    /**
     * Filled from the required extras with the same keys.
     */
    String standaloneId;
    StandaloneType standaloneType;

    public enum StandaloneType {
        ARTICLE,
        SLIDESHOW,
        DOSSIER,
    }

    // region ITCH
    KITProviderFactory providerFactory;
    KITViewModelFactory viewModelFactory;
    // endregion
}
