/*
 * Tap action that opens a content item as an article, but only once the article navigation blocker
 * agrees. perform does no navigation itself. The view model is built and presented from the
 * success callback, so nothing is created when the answer is false.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.util.ArticleNavigationBlocker;
import com.evtevia.kit.viewmodel.ArticleNavigationViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;

@FieldsAndParametersAreNonnullByDefault
public class ContentTapAction extends BaseAction {
    private final Content content;
    private final KITViewModelFactory viewModelFactory;
    private final ArticleNavigationBlocker articleNavigationBlocker;

    public ContentTapAction(NavigationDelegate navigationDelegate, Content content, KITViewModelFactory viewModelFactory, ArticleNavigationBlocker articleNavigationBlocker) {
        super(navigationDelegate);
        this.content = content;
        this.viewModelFactory = viewModelFactory;
        this.articleNavigationBlocker = articleNavigationBlocker;
    }

    @Override
    public void perform() {
        // The consumer is given this action as its parent and calls navigate on the parent
        // argument passed to accept.
        articleNavigationBlocker.attemptToNavigate().onSuccess(new SCRATCHConsumerWithWeakParent<Boolean, ContentTapAction>(this) {
            @Override
            protected void accept(Boolean canNavigate, ContentTapAction value) {
                // Only a true result navigates. A false result leaves the screen unchanged.
                if (canNavigate) {
                    value.navigate();
                }
            }
        });
    }

    private void navigate() {
        ArticleNavigationViewModel vm = viewModelFactory.articleNavigationViewModel(content);
        // The factory's view model must also be a RootComponent or this cast throws
        // ClassCastException. It is presented with an empty transition list.
        navigationListener.presentView((RootComponent) vm, Collections.emptyList(), true);
    }
}
