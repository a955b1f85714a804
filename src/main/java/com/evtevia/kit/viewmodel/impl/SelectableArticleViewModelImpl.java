/*
 * Builds a selectable list-item view of an article from a PageViewModel: title, optional channel,
 * lead, upper-cased section name, section color, an optional thumbnail and either a date or an
 * image background. All values are set once in the constructor in a single transaction. A null
 * page model, or one without a content type, leaves the item unset. Selection later flows through
 * setSelected to the container, the title and, when present, the thumbnail wrapper.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentBase;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.VisualType;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.HeaderStyleViewModel;
import com.evtevia.kit.viewmodel.HeaderStyleViewModelImpl;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SelectableArticleViewModelBase;

public class SelectableArticleViewModelImpl extends SelectableArticleViewModelBase {
    /**
     * The container and titleLabel are fields because setSelected updates them after construction.
     */
    private final ViewComponentImpl container = ViewComponentImpl.builder().build();
    private final HtmlLabelComponentBase titleLabel = HtmlLabelComponentImpl.builder().build();

    /**
     * Stays null unless setThumbnail finds an image; its type picks the layout branch in the
     * constructor.
     */
    private Component image;

    public SelectableArticleViewModelImpl(PageViewModel pageViewModel) {
        // The content type is needed below for the template name, so without it nothing is set.
        if (pageViewModel == null || pageViewModel.getContentType() == null) {
            return;
        }

        titleLabel.setText(pageViewModel.getTitle());
        setThumbnail(pageViewModel);

        String sectionName = pageViewModel.getSectionName();

        if (sectionName != null) {
            sectionName = sectionName.toUpperCase();
        }

        // hasVisual is true for any visual type, not only IMAGE, while thumbnails are made only
        // for IMAGE.
        VisualType visualType = SCRATCHOptional.ofNullable(pageViewModel.getVisualHeader())
                .map(HeaderViewModel::visualType)
                .orElse(null);

        boolean hasVisual = visualType != null;

        // A null or empty channel gives a null label rather than an empty one.
        HtmlLabelComponentBase channelLabel = SCRATCHStringUtils.isNullOrEmpty(pageViewModel.getChannel()) ? null : HtmlLabelComponentImpl.builder().text(pageViewModel.getChannel()).build();

        TransactionBuilder transactionBuilder = startTransaction()
                .container(container)
                .title(titleLabel)
                .channel(channelLabel)
                .lead(HtmlLabelComponentImpl.builder().text(pageViewModel.getLead()).build())
                .sectionColor(pageViewModel.getSectionColor())
                .sectionName(HtmlLabelComponentImpl.builder().text(sectionName).build())
                .image(image)
                .imageBackgroundColor(imageBackgroundColor(pageViewModel))
                .templateName(pageViewModel.getContentType().listItemTemplateName(pageViewModel.getTemplateName(), hasVisual))
                .headerStyle(buildHeaderStyle(pageViewModel, hasVisual));

        // With a thumbnail, an image background view and a title margin of 85 are used. Without
        // one, the modification date is shown and the margin is 20.
        if (image instanceof EvteviaImageComponentImpl) {
            transactionBuilder.imageBackground(ViewComponentImpl.builder().build());
            transactionBuilder.titleLeftMargin("85");
        } else {
            transactionBuilder.date(EvteviaLabelComponentImpl.builder().text(pageViewModel.getModificationDate()).build());
            transactionBuilder.titleLeftMargin("20");
        }
        transactionBuilder.apply();
    }

    /**
     * Picks the image height style by suffix: an empty suffix with a visual, NoVisual without one.
     */
    private HeaderStyleViewModel buildHeaderStyle(PageViewModel pageViewModel, boolean hasVisual) {
        String suffix = "";
        if (!hasVisual) {
            suffix = "NoVisual";
        }
        return HeaderStyleViewModelImpl.builder()
                .height(StyleHelper.buildStyle("imageHeight", suffix))
                .build();
    }

    /**
     * Sets image only when the visual header's type is IMAGE and getVisual finds an image
     * component; otherwise image stays null.
     */
    private void setThumbnail(PageViewModel pageViewModel) {
        VisualType mainVisualType = SCRATCHOptional.ofNullable(pageViewModel.getVisualHeader())
                .map(HeaderViewModel::visualType).orElse(null);
        if (mainVisualType != VisualType.IMAGE) {
            return;
        }

        final ImageComponent visual = getVisual(pageViewModel);

        if (visual != null) {
            image = new EvteviaImageComponentImpl(visual);
        }
    }

    /**
     * For a columnist template, the main author's cover image is preferred. Otherwise, or when
     * there is no cover, the header's visual is used if it is an ImageComponent. Needs a non-null
     * visual header when no cover is found; setThumbnail ensures this by checking the header's
     * type first.
     */
    public ImageComponent getVisual(PageViewModel pageViewModel) {
        boolean isColumnist = Content.isColumnist(pageViewModel.getTemplateName());
        ImageComponent image = null;
        if (isColumnist) {
            image = SCRATCHOptional.ofNullable(pageViewModel.getMainAuthor())
                    .map(AuthorViewModel::getCoverImage)
                    .orElse(null);
        }

        if (image == null && pageViewModel.getVisualHeader().visual() instanceof ImageComponent) {
            image = (ImageComponent) pageViewModel.getVisualHeader().visual();
        }
        return image;
    }

    /**
     * Passes true only for a columnist template whose main author has a cover image, the same case
     * in which getVisual uses that cover.
     */
    public ComponentRGBColor imageBackgroundColor(PageViewModel pageViewModel) {
        boolean isColumnistWithCover = Content.isColumnist(pageViewModel.getTemplateName())
                && SCRATCHOptional.ofNullable(pageViewModel.getMainAuthor())
                .map(AuthorViewModel::getCoverImage)
                .isPresent();

        return new ComponentRGBColor(Content.mainVisualBackgroundColor(isColumnistWithCover));
    }

    @Override
    public void setSelected(Boolean isSelected) {
        super.setSelected(isSelected);
        container.setSelected(isSelected);
        titleLabel.setSelected(isSelected);

        if (image instanceof EvteviaImageComponentImpl) {
            ((EvteviaImageComponentImpl)image).setSelected(isSelected);
        }
    }
}
