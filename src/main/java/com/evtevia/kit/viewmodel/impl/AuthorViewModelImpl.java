/*
 * Builds an author card view model from a KITAuthor in a single transaction. It makes text labels
 * for name, description and source, and adds images only when their URLs are non-empty. Twitter
 * and email buttons are added only when those fields are set, along with a tap action that opens
 * the author dialog. Every action receives the given navigation delegate, so their navigation goes
 * through whichever listener is set on it.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.AuthorViewModelBase;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.editionnavigation.AuthorDialogTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.AuthorEmailTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.AuthorTwitterTapAction;

public class AuthorViewModelImpl extends AuthorViewModelBase {

    private static final String TWITTER_BASE_URL = "https://twitter.com/";

    public AuthorViewModelImpl(KITAuthor author, NavigationDelegate navigationDelegate, ComponentRGBColor sectionComponentColor, KITViewModelFactory viewModelFactory, StringService stringService) {
        // Short form that always asks for both placeholders to be filled with empty views.
        this(author, true, true, navigationDelegate, sectionComponentColor, viewModelFactory, stringService);
    }

    public AuthorViewModelImpl(KITAuthor author, boolean removePlaceholderImage, boolean removePlaceholderCoverImage, NavigationDelegate navigationDelegate, ComponentRGBColor sectionComponentColor, KITViewModelFactory viewModelFactory, StringService stringService) {
        TransactionBuilder builder = startTransaction();

        // A missing name, description or source yields a null label field rather than an empty
        // label. The description is resolved through the string service.
        builder
                .name(author.name() != null ? LabelComponentBase.builder().text(author.name()).build() : null)
                .description(author.description() != null ? LabelComponentBase.builder().text(stringService.stringFromLocalizedEntry(author.description())).build() : null)
                .source(author.source() != null ? LabelComponentBase.builder().text(author.source()).build() : null)
                .location(author.location());

        if (SCRATCHStringUtils.isNotEmpty(author.imageUrl())) {
            builder.image(viewModelFactory.imageComponent(author.imageUrl()));
        }

        if (SCRATCHStringUtils.isNotEmpty(author.coverUrl())) {
            builder.coverImage(viewModelFactory.imageComponent(author.coverUrl()));
        }

        if (SCRATCHStringUtils.isNotEmpty(author.twitter())) {
            builder.twitterButton(ButtonComponentImpl.builder().imageResource(ImageResources.TWITTER_BUTTON).onTap(new AuthorTwitterTapAction(navigationDelegate, TWITTER_BASE_URL + author.twitter(), sectionComponentColor)).build());
        }

        if (SCRATCHStringUtils.isNotEmpty(author.email())) {
            builder.emailButton(ButtonComponentImpl.builder().imageResource(ImageResources.EMAIL_BUTTON).onTap(new AuthorEmailTapAction(navigationDelegate, author.email())).build());
        }

        // The dialog tap action is added when there is a description or any non-null cover URL.
        // Unlike the cover image step above, an empty cover URL string still counts here.
        if (SCRATCHCollectionUtils.isNotEmpty(author.description()) || author.coverUrl() != null) {
            builder.tapAction(new AuthorDialogTapAction(navigationDelegate, author, sectionComponentColor, viewModelFactory));
        }

        // true sets an empty view as the placeholder; false leaves the field null.
        builder.imagePlaceholder(removePlaceholderImage ? ViewComponentImpl.builder().build() : null);
        builder.coverImagePlaceholder(removePlaceholderCoverImage ? ViewComponentImpl.builder().build() : null);

        builder.apply();
    }
}
