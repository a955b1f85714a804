/*
 * Builds the state for one headline screen. load() first fills the view model's properties in a
 * single transaction: issue title, formatted media date, section name, logos, optional main image,
 * section color and up to five content pages. It then asks the layout factory for the root
 * component named after the template. Each content becomes a HeadlinePageViewModel whose section
 * color and title come from whichever issue section lists that content id, and whose image follows
 * a fallback chain. Tapping a page opens the article through the NavigationViewModel given to
 * setNavigation; until that call, taps do nothing.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigableComponent;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionLocale;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.HeadlinePageViewModel;
import com.evtevia.kit.viewmodel.HeadlinePageViewModelBase;
import com.evtevia.kit.viewmodel.HeadlineViewModelBase;
import com.evtevia.kit.viewmodel.HeadlineViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.NavigationViewModel;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class HeadlineViewModelImpl extends HeadlineViewModelBase implements RootComponent, NavigableComponent {
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    private final Issue issue;
    private final SectionExcerpt section;
    /**
     * Pages are taken by position: index 0 feeds mainPage and indexes 1 to 4 feed page1 to page4,
     * so anything past index 4 is not shown.
     */
    private final List<Content> contents;
    /**
     * Sets both the layout component name and the logo color; a switch on a null String throws
     * NullPointerException, so this must be non-null.
     */
    private final String templateName;
    private final Date mediaDate;
    private final MediaConstProvider mediaConstProvider;
    private final DateUtil dateUtil;
    /**
     * Null or empty means the headline gets no mainImage.
     */
    private final String mainVisualUrl;

    /**
     * Starts as a reference to null, so taps before setNavigation find no navigation and are
     * ignored.
     */
    private SCRATCHWeakReference<NavigationViewModel> navigation = new SCRATCHWeakReference<>(null);

    public HeadlineViewModelImpl(KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory,
                                 StringService stringService, Issue issue, SectionExcerpt section,
                                 List<Content> contents, String templateName,
                                 Date mediaDate, MediaConstProvider mediaConstProvider, @Nullable String mainVisualUrl, DateUtil dateUtil) {
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.stringService = stringService;
        this.section = section;
        this.contents = contents;
        this.templateName = templateName;
        this.mediaDate = mediaDate;
        this.mediaConstProvider = mediaConstProvider;
        this.dateUtil = dateUtil;
        this.issue = issue;
        this.mainVisualUrl = mainVisualUrl;
    }

    @Override
    public PropertyField<Component> componentField() {
        return HeadlineViewModelMeta.rootComponent;
    }

    @Override
    public void load() {
        // Properties are applied before the root component is created, so they are already set
        // when the factory receives this.
        updateLayout();

        setRootComponent(
                layoutFactory.createRootComponent(headlineComponentName(), this)
        );
    }

    /**
     * True for "headline_impact1", "headline_impact2" or any other name with that prefix; those
     * layouts get the white main logo.
     */
    private boolean isImpactHeadline() {
        return templateName.startsWith("headline_impact");
    }

    /**
     * Known templates map to a fixed name, e.g. "headline" gives "headline_main" and
     * "lireHeadline" gives "headline_lire". Any other template falls back to "headline_sponsored"
     * when this view model's section is sponsored, else "headline".
     */
    private String headlineComponentName() {
        switch (templateName) {
            case "headline_impact1":
                return "headline_impact1";
            case "headline_impact2":
                return "headline_impact2";
            case "headline":
                return "headline_main";
            case "specialHeadline":
                return "headline_special";
            case "plaisirHeadline":
                return "headline_plaisirs";
            case "dmagHeadline":
                return "headline_dmag";
            case "collaboration":
                return "headline_collaboration";
            case "lireHeadline":
                return "headline_lire";
            default:
                return section.isSponsored() ? "headline_sponsored" : "headline";
        }
    }

    private void updateLayout() {
        // Every setter below writes into this one builder, and nothing takes effect until apply()
        // at the end.
        HeadlineViewModelBase.TransactionBuilder builder = startTransaction();

        builder.title(stringService.issueLocaleFromLocalizedEntry(issue.locales()).name());

        // Without a date, mediaDate is left unset; with one, the formatted text is upper-cased.
        if (mediaDate != null) {
            builder.mediaDate(dateUtil.formatHeadlinePublicationDate(mediaDate).toUpperCase());
        }

        SectionLocale sectionLocale = stringService.sectionLocaleFromLocalizedEntry(section.locales());

        // A null localized section name leaves the name property untouched.
        if (sectionLocale.name() != null) {
            builder.name(sectionLocale.name());
        }

        builder.mainLogo(isImpactHeadline() ? ImageResources.MAIN_LOGO_WHITE : ImageResources.MAIN_LOGO);
        builder.grayscaleLogo(ImageResources.MAIN_LOGO_GRAYSCALE);

        if (SCRATCHStringUtils.isNotEmpty(mainVisualUrl)) {
            builder.mainImage(viewModelFactory.imageComponent(mainVisualUrl));
        }

        builder.sectionColor(new ComponentRGBColor(section.color()));

        // With three contents, for example, mainPage, page1 and page2 are set while page3 and
        // page4 stay unset.
        if (contents.size() > 0 && contents.get(0) != null) {
            builder.mainPage(createHeadlinePage(contents.get(0)));
        }
        if (contents.size() > 1) {
            builder.page1(createHeadlinePage(contents.get(1)));
        }
        if (contents.size() > 2) {
            builder.page2(createHeadlinePage(contents.get(2)));
        }
        if (contents.size() > 3) {
            builder.page3(createHeadlinePage(contents.get(3)));
        }
        if (contents.size() > 4) {
            builder.page4(createHeadlinePage(contents.get(4)));
        }

        builder.apply();
    }

    /**
     * Scans the issue's sections in order and returns the first one whose contents include an item
     * with this id, or null when none does. Contents with a null id are skipped, and a null
     * contentId never matches because String.equals(null) is false.
     */
    @Nullable
    private SectionExcerpt findSectionForContentId(String contentId) {
        for (SectionExcerpt section : SCRATCHCollectionUtils.nullSafe(issue.sections())) {
            for (Content content : SCRATCHCollectionUtils.nullSafe(section.contents())) {
                if (content.id() != null && content.id().equals(contentId)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * Builds one page. The section used for its colors is looked up from the issue by content id
     * and can differ from this view model's own section.
     */
    private HeadlinePageViewModel createHeadlinePage(Content content) {
        HeadlinePageViewModelBase.Builder builder = HeadlinePageViewModelBase.builder();

        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(content.locales());
        String subTitle = contentLocale.subtitle();
        if (SCRATCHStringUtils.isNotEmpty(subTitle)) {
            HtmlLabelComponentImpl subTitleComponent = new HtmlLabelComponentImpl();
            subTitleComponent.setText(subTitle);
            builder.channelTitle(subTitleComponent);
        }

        // Defaults for the picture; the columnist branch sets its own style, and the no-visual
        // branch clears the style to null.
        builder
                .title(contentLocale.title())
                .imageWidth("parent")
                .imageStyle("bottom_cropped");

        SectionExcerpt section = findSectionForContentId(content.id());

        if (section != null) {
            ComponentRGBColor color = new ComponentRGBColor(section.color());
            builder.sectionColor(color);
            builder.sectionDarkColor(color.darker(0.5f));
            builder.sectionLightColor(color.lightColor());

            SectionLocale sectionLocale = stringService.sectionLocaleFromLocalizedEntry(section.locales());
            if (sectionLocale.name() != null) {
                HtmlLabelComponentImpl nameComponent = new HtmlLabelComponentImpl();
                nameComponent.setText(sectionLocale.name());
                builder.sectionTitle(nameComponent);
            }
        } else {
            // Content found in no section gets a white color and no section title, dark color or
            // light color.
            builder.sectionColor(new ComponentRGBColor("#FFFFFF"));
        }

        // Image priority: the content's main visual URL first, then the localized visual's
        // thumbnail. For columnists only, it next tries the main author cover on the configured
        // background with style "identity". If none applies, the no-visual header is used with no
        // image style.
        if (content.mainVisualUrl(stringService) != null) {
            builder.image(viewModelFactory.imageComponent(content.mainVisualUrl(stringService)));
        } else if (contentLocale.visual() != null && contentLocale.visual().thumbnailUrl() != null) {
            builder.image(viewModelFactory.imageComponent(contentLocale.visual().thumbnailUrl()));
        } else if (content.isColumnist() && content.mainAuthorCoverUrl(stringService) != null) {
            builder.image(viewModelFactory.imageComponent(content.mainAuthorCoverUrl(stringService)));
            builder.imageBackgroundColor(mediaConstProvider.stringForName("columnist_headline_background_color"));
            builder.imageStyle("identity");
            builder.imageWidth("parent");
        } else {
            builder.image(viewModelFactory.noVisualHeaderComponent());
            builder.imageStyle(null);
        }

        // Null for every type except dossier and slideshow, so other pages carry no icon.
        builder.contentTypeIcon(imageResourceForContentType(content.type()));

        builder.lead(contentLocale.lead());

        // The action keeps this view model as its parent and only a weak reference to the content.
        builder.onTap(new OpenArticleAction(this, content));

        return builder.build();
    }

    /**
     * Maps dossier to DOSSIER_ICON and slideshow to SLIDESHOW_LEGEND, wrapping the resource in an
     * image component; every other type, null included, returns null.
     */
    private static ImageComponent imageResourceForContentType(ContentType type) {
        ImageResources resource;
        if (type == ContentType.dossier) {
            resource = ImageResources.DOSSIER_ICON;
        } else if (type == ContentType.slideshow) {
            resource = ImageResources.SLIDESHOW_LEGEND;
        } else {
            return null;
        }
        return EvteviaImageComponentImpl.builder()
                .imageResource(resource)
                .build();
    }

    /**
     * Opens the article by content id when tapped; if the content reference has been cleared, or
     * no navigation is set yet, the tap does nothing.
     */
    private static class OpenArticleAction extends ActionWithWeakParent<HeadlineViewModelImpl> {
        private final SCRATCHWeakReference<Content> weakContent;

        OpenArticleAction(HeadlineViewModelImpl viewModel, Content content) {
            super(viewModel);
            weakContent = new SCRATCHWeakReference<>(content);
        }

        @Override
        public void perform(HeadlineViewModelImpl viewModel) {
            Content content = weakContent.get();
            NavigationViewModel navigation = viewModel.navigation.get();
            if (navigation != null && content != null) {
                navigation.navigateToPageId(content.id());
            }
        }
    }

    /**
     * The listener is not stored; opening an article goes through the navigation given to
     * setNavigation instead.
     */
    @Override
    public void setNavigationListener(NavigationListener navigationListener) {

    }

    @Override
    public void setNavigation(NavigationViewModel navigation) {
        // Replaces the previous reference; actions already built read this field when tapped, so
        // they use the newest navigation.
        this.navigation = new SCRATCHWeakReference<>(navigation);
    }
}
