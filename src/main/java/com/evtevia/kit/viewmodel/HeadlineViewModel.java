/*
 * Declares the read accessors of a headline view model: a main page, four numbered pages, two
 * logos, a main image, a title, a name and a media date. Title and media date are @Nonnull, name
 * is unmarked, and the rest are @Nullable.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.layout.ImageResources;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface HeadlineViewModel extends PageViewModel {

    @Nullable
    HeadlinePageViewModel getMainPage();

    @Nullable
    HeadlinePageViewModel getPage1();

    @Nullable
    HeadlinePageViewModel getPage2();

    @Nullable
    HeadlinePageViewModel getPage3();

    @Nullable
    HeadlinePageViewModel getPage4();

    @Nullable
    ImageResources mainLogo();

    @Nullable
    ImageResources grayscaleLogo();

    @Nullable
    Component mainImage();

    @Nonnull
    String getTitle();

    String getName();

    @Nonnull
    String mediaDate();
}
