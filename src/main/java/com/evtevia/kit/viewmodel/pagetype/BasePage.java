/*
 * Declares the read-only contract a page view model offers to the layout layer: text fields such
 * as title, lead, locale and dates as strings, author and chapter view models, section styling, ad
 * slots, slideshow, visual header and footer, and an optional top panel. Implementations supply
 * every value; the interface holds no state and sets no call order.
 */
package com.evtevia.kit.viewmodel.pagetype;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.impl.CloseAction;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Base class for all pages.
 */
public interface BasePage {

    List<ButtonComponent> actions();

    List<AdComponent> getAdComponents();

    ImageComponent getBadge();

    String getChannel();

    List<ChapterViewModel> getChapterViewModels();

    CloseAction getCloseAction();

    ContentType getContentType();

    String getCreationDate();

    String getId();

    AdComponent getInlineAdComponent();

    String getLead();

    String getLocale();

    AuthorViewModel getMainAuthor();

    MetadataViewModel getMetadata();

    String getModificationDate();

    List<AuthorViewModel> getOtherAuthors();

    /**
     * Marked nullable, so callers must handle a page whose top panel view model is absent.
     */
    @Nullable
    PagePanelTopViewModel getPanelTop();

    String getPublicationDate();

    Component getPurchaseCallToAction();

    ComponentRGBColor getSectionColor();

    ImageComponent getSectionImage();

    String getSectionName();

    /**
     * A list of groups of chapter view models, in contrast with the flat list from
     * getChapterViewModels.
     */
    List<List<ChapterViewModel>> getSideBySideChapterViewModels();

    SlideshowViewModel getSlideshow();

    ButtonComponent getSlideshowButton();

    String getTemplateName();

    String getTitle();

    //region Header & footer
    MediaInfoViewModel getVisualFooter();

    HeaderViewModel getVisualHeader();

    /**
     * This and hasVisualPlaceholder return a boxed Boolean, so using them directly in a condition
     * unboxes them and needs a non-null value.
     */
    Boolean hasVisualHeader();
    //endregion

    Boolean hasVisualPlaceholder();

    String sponsoredMessage();

}
