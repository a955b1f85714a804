/*
 * Computes a flat map from layout constant names to values, based on the device's screen size,
 * status-bar height and tablet flag, and answers ConstProvider lookups from that map. The
 * constructor builds the map once, and refresh rebuilds it with fresh DeviceService readings and
 * swaps it in whole. buildConsts works through the constant groups in order, feeding earlier
 * locals such as menuHeight, mainMenuHeight and sizeRatio into later ones. It hands the headline
 * impact and special groups to two private helpers that write into the same map. Most values are
 * decimal strings; some are words or "@{...}" and "#:..." strings, and articleItemWidth is an
 * Integer.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.ConstProvider;
import com.evtevia.kit.bootstrap.KITConst;
import com.evtevia.kit.model.KITSize;
import com.evtevia.temp.service.device.DeviceService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Fields and parameters default to non-null, so callers are expected to pass a real DeviceService.
 */
@FieldsAndParametersAreNonnullByDefault
public class LayoutConstProvider implements ConstProvider {

    /**
     * Supplies screen size, status-bar height and tablet flag. It is queried anew on every build,
     * and both headline helpers call isTablet on this field themselves.
     */
    private final DeviceService deviceService;
    /**
     * Holds the current constants. refresh replaces this map as a whole instead of changing it, so
     * a map obtained earlier from getConsts keeps the values of the build that produced it.
     */
    @Nonnull
    private Map<String, Object> layoutConsts;

    public LayoutConstProvider(DeviceService deviceService) {
        this.deviceService = deviceService;
        // Built eagerly so lookups work right after construction; values reflect the device
        // readings at this moment until refresh runs.
        this.layoutConsts = buildConsts();
    }

    @Override
    public Object valueForConstName(String constName) {
        // Plain HashMap lookup, so an unknown name yields null. Values are mostly Strings, but
        // articleItemWidth comes back as an Integer, so callers must not assume a String cast.
        return layoutConsts.get(constName);
    }

    @Override
    public Map<String, Object> getConsts() {
        // Returns the live map, not a copy; changes made through it alter what valueForConstName
        // returns until the next refresh replaces it.
        return layoutConsts;
    }

    public void refresh() {
        // Call after the values DeviceService reports may have changed; every constant is
        // recomputed from fresh readings in one pass.
        this.layoutConsts = buildConsts();
    }

    @Nonnull
    private Map<String, Object> buildConsts() {
        // Passes the field to the protected overload, so construction and refresh share one entry
        // point that subclasses can override.
        return buildConsts(deviceService);
    }

    @Nonnull
    protected Map<String, Object> buildConsts(DeviceService deviceService) {

        KITSize size = deviceService.getDeviceSize();
        int statusBarHeight = deviceService.getStatusBarHeight();
        boolean isTablet = deviceService.isTablet();

        // Size
        int topBarHeight = isTablet ? 40 : 32;
        int menuHeight = isTablet ? 60 : 50;
        // The main menu stacks three menu rows on tablet and two on phone: 60 * 3 = 180 versus 50
        // * 2 = 100.
        int mainMenuHeight = isTablet ? menuHeight * 3 : menuHeight * 2;
        int headerMargin = isTablet ? 60 : 30;

        // Size consts
        Map<String, Object> layout = new HashMap<>();

        layout.put("headlineTopBarHeight", String.valueOf(topBarHeight));
        layout.put("headlineMenuHeight", String.valueOf(menuHeight));
        // Integer division halves the menu height: 50 gives 25 and 60 gives 30.
        layout.put("headlineMenuButtonHeight", String.valueOf(menuHeight / 2));
        layout.put("headlineMainMenuHeight", String.valueOf(mainMenuHeight));
        layout.put("headlineSpacerSize", String.valueOf(5));
        layout.put("headlineHorizontalMargin", String.valueOf(12));

        // Dividing by 2.0 keeps the fraction, so ceil rounds odd remainders up. Width 360 gives
        // ceil(177.5) = 178, so two boxes plus the 5-unit spacer reach at least the screen width.
        int headlineSecondaryBoxSize = (int) Math.ceil((size.getWidth() - 5) / 2.0);
        layout.put("headlineSecondaryBoxSize", String.valueOf(headlineSecondaryBoxSize));

        int sponsoredTitleHeight = isTablet ? 60 : 110;
        layout.put("headlineSponsoredTitleHeight", String.valueOf(sponsoredTitleHeight));

        // This is the height left after the menu row and the square secondary box: phone 640 - 50
        // - 178 = 412. The sponsored variant also removes the 110 title (302), and the main-main
        // variant also removes the main menu (640 - 100 - 50 - 178 = 312). Nothing clamps these,
        // so very short screens give negative values.
        int headlineMainBoxHeight = size.getHeight() - menuHeight - headlineSecondaryBoxSize;
        layout.put("headlineSponsoredMainBoxHeight", String.valueOf(headlineMainBoxHeight - sponsoredTitleHeight));
        layout.put("headlineMainBoxHeight", String.valueOf(headlineMainBoxHeight));
        layout.put("headlineMainMainBoxHeight", String.valueOf(size.getHeight() - mainMenuHeight - menuHeight - headlineSecondaryBoxSize));

        // A height strictly above 460 picks the "@{style...}" values. 460 and below fall back to
        // content, a translucent-black colour and 0, and switch text alignment to bottom.
        boolean largeScreen = size.getHeight() > 460;

        layout.put("mainBoxTitleBoxHeight", largeScreen ? "@{style.mainBoxTitleBoxHeight}" : "content");
        layout.put("mainBoxTitleBackgroundColor", largeScreen ? "@{style.mainBoxTitleBackgroundColor}" : "@{color.black_alpha_75}");
        layout.put("mainSectionColorHeight", largeScreen ? "@{style.mainSectionColorHeight}" : "0");
        layout.put("mainSectionTextAlignment", largeScreen ? "top" : "bottom");

        // Heights below 600 get 150, others 300; the 640 phone gets 300.
        layout.put("slideshowTextHeight", String.valueOf(size.getHeight() < 600 ? 150 : 300));

        // Casting before dividing keeps the ratio fractional: 640/360 is about 1.778 instead of
        // integer 1. Thumbnail and strip heights below scale their widths by it.
        float sizeRatio = (float) size.getHeight() / size.getWidth();

        // Media consts
        int width = size.getWidth() - (isTablet ? 110 : 0);
        // width already excludes 110 on tablet, and the main thumbnail also loses headerMargin on
        // each side. Phone: 360 - 60 = 300 wide and ceil(300 * 1.778) = 534 tall.
        int mainEditionThumbnailWidth = width - 2 * headerMargin;
        int mainEditionThumbnailHeight = (int) Math.ceil(mainEditionThumbnailWidth * sizeRatio);
        // Both archive widths start from width minus 60 and truncate through the int cast. Phone:
        // 300 / 1.5 = 200 wide (356 tall) and 300 / 2 = 150 wide (267 tall).
        int homeArchivedEditionThumbnailWidth = (int) ((width - 60) / 1.5f);
        int homeArchivedEditionThumbnailHeight = (int) Math.ceil(homeArchivedEditionThumbnailWidth * sizeRatio);
        int archivedEditionThumbnailWidth = (int) ((width - 60) / 2f);
        int archivedEditionThumbnailHeight = (int) Math.ceil(archivedEditionThumbnailWidth * sizeRatio);
        // Tablets fit three integral thumbnails after 80 units of gaps, and phones reuse the
        // archived width. The height uses its own fixed factor rather than sizeRatio.
        int integralEditionThumbnailWidth = (isTablet ? (int) ((width - 80) / 3f) : archivedEditionThumbnailWidth);
        int integralEditionThumbnailHeight = (int) Math.ceil(integralEditionThumbnailWidth * 1.2534059945504088);

        layout.put("editionMainThumbnailMargin", String.valueOf(headerMargin));
        layout.put("editionArchiveThumbnailMargin", String.valueOf(20));

        layout.put("homeMainEditionThumbnailWidth", String.valueOf(mainEditionThumbnailWidth));
        layout.put("homeMainEditionThumbnailHeight", String.valueOf(mainEditionThumbnailHeight));

        layout.put("archivedEditionThumbnailWidth", String.valueOf(archivedEditionThumbnailWidth));
        layout.put("archivedEditionThumbnailHeight", String.valueOf(archivedEditionThumbnailHeight));

        layout.put("homeArchivedEditionThumbnailWidth", String.valueOf(homeArchivedEditionThumbnailWidth));
        layout.put("homeArchivedEditionThumbnailHeight", String.valueOf(homeArchivedEditionThumbnailHeight));

        layout.put("integralEditionThumbnailWidth", String.valueOf(integralEditionThumbnailWidth));
        layout.put("integralEditionThumbnailHeight", String.valueOf(integralEditionThumbnailHeight));

        // Headline Top consts
        int headlineTopMainBoxWidthLarge = (int) Math.round(size.getWidth() * 0.6);
        // Math.round on an int returns it unchanged, so the image box equals mainMenuHeight. The
        // secondary box takes what remains after the 60% main box: phone 360 - 216 - 100 = 44.
        int headlineTopImageBoxSizeLarge = Math.round(mainMenuHeight);
        int headlineTopSecondaryBoxWidthLarge = Math.round(size.getWidth() - headlineTopMainBoxWidthLarge - headlineTopImageBoxSizeLarge);

        layout.put("headlineTopMainBoxWidthLarge", String.valueOf(headlineTopMainBoxWidthLarge));
        layout.put("headlineTopImageBoxSizeLarge", String.valueOf(headlineTopImageBoxSizeLarge));
        layout.put("headlineTopSecondaryBoxWidthLarge", String.valueOf(headlineTopSecondaryBoxWidthLarge));

        int headlineLogoHeight = isTablet ? 70 : 42;
        layout.put("headlineLogoHeight", String.valueOf(headlineLogoHeight));
        // Tablet logos are bounded by the top main box minus 12, phones by the full width; both
        // then subtract 24 and one menu height: phone 360 - 24 - 50 = 286.
        layout.put("headlineLogoMaxWidth", String.valueOf((isTablet ? headlineTopMainBoxWidthLarge - 12 : size.getWidth()) - 24 - menuHeight));
        // Phones centre the logo vertically in the main menu: ceil((100 - 42) / 2) = 29. Tablets
        // use menuHeight as the top margin.
        layout.put("headlineLogoTopMargin", String.valueOf(isTablet ? menuHeight : (int) Math.ceil((mainMenuHeight - headlineLogoHeight) / 2f)));

        // Headline Large
        layout.put("headlineSecondaryBoxHeightLarge", String.valueOf((int) Math.ceil((size.getHeight() - menuHeight - 5) / 2f)));

        layout.put("headlineSpacerSizeSponsored", String.valueOf(8));
        // The sponsored variant reserves 24 units of spacing plus the sponsored title before
        // halving: phone 640 - 50 - 24 - 110 = 456, giving 228.
        layout.put("headlineSecondaryBoxHeightLargeSponsored", String.valueOf((int) Math.ceil((size.getHeight() - menuHeight - 24 - sponsoredTitleHeight) / 2f)));

        // Headline Large multi-column
        layout.put("headlineSecondaryMainBoxHeightLarge", String.valueOf((int) Math.ceil((size.getHeight() - mainMenuHeight - 5 - statusBarHeight) / 2f)));
        // Fixed screen fractions rounded to the nearest unit: the tablet gets 666 and 358 from
        // 0.65 and 0.35.
        layout.put("headlineMainBoxWidthLarge", String.valueOf((int) Math.round(size.getWidth() * 0.65)));
        layout.put("headlineMainBoxWidthLargeSponsored", String.valueOf((int) Math.round(size.getWidth() * 0.7)));
        layout.put("headlineSecondaryBoxWidthLarge", String.valueOf((int) Math.round(size.getWidth() * 0.35)));
        layout.put("headlineSecondaryBoxWidthLargeSponsored", String.valueOf((int) Math.round(size.getWidth() * 0.3)));

        // Headline Impact consts
        addHeadlineImpactConsts(layout, size, mainMenuHeight);

        // Headline Special consts
        addHeadlineSpecialConsts(layout, size);

        // Article Item consts
        int articleItemPerRow = isTablet ? 3 : 1;
        // Each row has perRow + 1 margins, one at each outer edge and one between items. Tablet:
        // (1024 - 4 * 13) / 3 = 324. Phone: 360 - 20 = 340.
        int articleItemMargin = isTablet ? 13 : 10;
        double articleItemWidth = Math.ceil((float) (size.getWidth() - articleItemMargin * (articleItemPerRow + 1)) / articleItemPerRow);

        layout.put("articleItemMargin", String.valueOf(articleItemMargin));
        layout.put("articleItemPerRow", String.valueOf(articleItemPerRow));
        // Stored as an Integer, unlike its neighbours; the cast truncates the already-ceiled
        // double.
        layout.put("articleItemWidth", (int) articleItemWidth);

        // Dossier Cell consts
        int dossierCellPerRow = isTablet ? 3 : 1;

        layout.put("dossierCellItemMargin", String.valueOf(5));
        int dossierCellPadding = isTablet ? 85 : 5;
        layout.put("dossierCellPadding", String.valueOf(dossierCellPadding));
        // Each cell has a 5-unit margin on both sides plus the outer padding on each side, and
        // floor keeps the row within the width. Tablet: (1024 - 170 - 30) / 3 = 274.67, floored to
        // 274.
        layout.put("dossierCellItemWidth", String.valueOf((int) Math.floor((float) (size.getWidth() - 2 * dossierCellPadding - dossierCellPerRow * 2 * 5) / dossierCellPerRow)));

        // Product consts
        int productPadding = isTablet ? 90 : 20;
        layout.put("productPadding", String.valueOf(productPadding));
        // Flooring an int expression changes nothing. On tablet the padded width 844 is split
        // 40/60 into 338 and 506, and content loses one more padding (416). Phones give the image
        // the full 360 and the content 320.
        int productPaddedWidth = (int) Math.floor(size.getWidth() - 2 * productPadding);
        layout.put("productImageWidth", String.valueOf(isTablet ? (int) Math.round(productPaddedWidth * 0.4) : size.getWidth()));
        layout.put("productContentWidth", String.valueOf(isTablet ? (int) Math.round(productPaddedWidth * 0.6) - productPadding : productPaddedWidth));

        // Article consts
        int articleFramedHeaderBottomPadding = 25;
        layout.put("articleFramedBottomPadding", String.valueOf(articleFramedHeaderBottomPadding));
        // The tablet framed header fills 75% of the height minus the menu row and bottom padding:
        // 576 - 60 - 25 = 491. Phones store a "#:" string instead of a number.
        int articleFramedHeaderHeight = (int) Math.round(size.getHeight() * 0.75) - menuHeight - articleFramedHeaderBottomPadding;
        layout.put("articleFramedHeight", isTablet ? String.valueOf(articleFramedHeaderHeight) : "#:screenHeight%(40)");

        // These three values apply only to tablets, and phones get 0 for each. Tablet: top margin
        // 507 + 24 = 531, minimum height 261, and 384 with no media.
        int article3FloatingBoxTopMargin = isTablet ? (int) Math.round(size.getHeight() * 0.66) + statusBarHeight : 0;
        int article3FloatingBoxId = 0x979797;
        // Stored as hex text, and the same hex text is built into the margin expression below, so
        // both must keep using Integer.toHexString on the same id.
        layout.put("article3FloatingBoxId", Integer.toHexString(article3FloatingBoxId));
        int article3FloatingBoxMinimumHeight = isTablet ? (int) Math.round(size.getHeight() * 0.34) : 0;
        int article3FloatingBoxMinimumHeightWithNoMedia = isTablet ? (int) Math.round(size.getHeight() * 0.5) : 0;
        layout.put("article3FloatingBoxMinimumHeight", String.valueOf(article3FloatingBoxMinimumHeight));
        layout.put("article3FloatingBoxMinimumHeightWithNoVisual", String.valueOf(article3FloatingBoxMinimumHeightWithNoMedia));
        layout.put("article3MinimumContentTopMarginComputation", "#:yForViewWithId(" + Integer.toHexString(article3FloatingBoxId) + "," + article3FloatingBoxTopMargin + ")");
        // The visual takes what the floating-box minimum and top bar leave: tablet 768 - 261 - 40
        // = 467, phone 640 - 0 - 32 = 608.
        layout.put("articleVisualHeight", String.valueOf(size.getHeight() - article3FloatingBoxMinimumHeight - topBarHeight));

        // This id is decimal text, unlike the hex id above, and the inline-ad expression embeds
        // this same string.
        String articleContentViewId = String.valueOf(KITConst.CONTENT_VIEW_ID);
        layout.put("articleContentViewId", articleContentViewId);
        layout.put("articleInlineAdTopMargin", "#:yForViewWithId(" + articleContentViewId + ")");

        // Weather consts
        int weatherPeriodPerRow = isTablet ? 4 : 2;
        int weatherPeriodMargin = 12;
        // Uses the same per-gap margin split as article items. Phone periods: (360 - 36) / 2 =
        // 162. Weekdays, three per row: (360 - 48) / 3 = 104, and the provider image is 20
        // narrower at 84.
        int weatherPeriodWidth = (int) Math.ceil((float) (size.getWidth() - weatherPeriodMargin * (weatherPeriodPerRow + 1)) / weatherPeriodPerRow);
        layout.put("weatherPeriodDayWidth", String.valueOf(weatherPeriodWidth));

        int weatherWeekdayDayPerRow = isTablet ? 6 : 3;
        int weatherWeekdayDayMargin = 12;
        int weatherWeekdayDayWidth = (int) Math.ceil((float) (size.getWidth() - weatherWeekdayDayMargin * (weatherWeekdayDayPerRow + 1)) / weatherWeekdayDayPerRow);
        layout.put("weatherWeekdayDayWidth", String.valueOf(weatherWeekdayDayWidth));

        int weatherLinkProviderImageMarginWidth = 20;
        layout.put("weatherLinkProviderImageWidth", String.valueOf(weatherWeekdayDayWidth - weatherLinkProviderImageMarginWidth));

        int dialogContentMargin = isTablet ? 0 : 15;
        // Tablet dialogs are a fixed 400 with no margin, and phones take the screen width minus
        // 15. Two link buttons share the dialog with three margins: phone ceil((345 - 30) / 2.0) =
        // 158, tablet 185.
        int dialogWidth = (isTablet ? 400 : size.getWidth()) - dialogContentMargin;
        layout.put("dialogWidth", String.valueOf(dialogWidth));
        layout.put("dialogContentMargin", String.valueOf(dialogContentMargin));
        int weatherMoreInfoLinkButtonMargin = 10;
        int weatherMoreInfoLinkButtonWidth = (int) Math.ceil((dialogWidth - 3 * weatherMoreInfoLinkButtonMargin) / 2.0);
        layout.put("weatherMoreInfoLinkButtonMargin", String.valueOf(weatherMoreInfoLinkButtonMargin));
        layout.put("weatherMoreInfoLinkButtonWidth", String.valueOf(weatherMoreInfoLinkButtonWidth));

        // Cinema consts
        int cinemaItemPerRow = isTablet ? 3 : 2;
        int cinemaListHorizontalSpacing = isTablet ? 56 : 14;
        int cinemaListVerticalSpacing = isTablet ? 27 : 20;

        // There is one double spacing between each pair of items and one more for the outer edges.
        // Phone: 28 + 28 = 56, so items are ceil(304 / 2) = 152 wide and ceil(152 * 1.48) = 225
        // tall. Tablet: 224 + 112 = 336, giving 230 by 341.
        int cinemaListTotalSpacing = cinemaListHorizontalSpacing * 2 * (cinemaItemPerRow - 1) + cinemaListHorizontalSpacing * 2;
        int cinemaItemWidth = (int) Math.ceil((float) (size.getWidth() - cinemaListTotalSpacing) / cinemaItemPerRow);
        int cinemaItemHeight = (int) Math.ceil(cinemaItemWidth * 1.48);

        int cinemaSelectorImageWidth = 60;
        int cinemaSelectorImageMargin = 22;
        // Selector text gets the button minus the image and its margin: phone 332 - 82 = 250,
        // tablet 325 - 82 = 243.
        int cinemaSelectorButtonWidth = isTablet ? 325 : size.getWidth() - cinemaListHorizontalSpacing * 2;
        int cinemaSelectorTextWidth = cinemaSelectorButtonWidth - cinemaSelectorImageWidth - cinemaSelectorImageMargin;

        layout.put("cinemaItemPerRow", String.valueOf(cinemaItemPerRow));
        layout.put("cinemaListHorizontalSpacing", String.valueOf(cinemaListHorizontalSpacing));
        layout.put("cinemaListVerticalSpacing", String.valueOf(cinemaListVerticalSpacing));
        layout.put("cinemaItemSpacing", String.valueOf(cinemaListHorizontalSpacing * 2));
        layout.put("cinemaItemWidth", String.valueOf(cinemaItemWidth));
        layout.put("cinemaItemHeight", String.valueOf(cinemaItemHeight));

        layout.put("cinemaSelectorButtonWidth", String.valueOf(cinemaSelectorButtonWidth));
        layout.put("cinemaSelectorTextWidth", String.valueOf(cinemaSelectorTextWidth));

        // The info panel is a third of the width minus 14, and its image loses 44 of padding per
        // side. Tablet: panel 328, image 240 by 356. The 360 phone gets a 106 panel, leaving an
        // 18-wide image.
        int movieDetailInfoPanelWidth = (int) Math.ceil(size.getWidth() / 3f) - 14;
        int movieDetailsImageWidth = movieDetailInfoPanelWidth - 44 * 2;
        int movieDetailsImageHeight = (int) Math.ceil(movieDetailsImageWidth * 1.48);

        layout.put("cinemaMovieDetailsInfoPanelWidth", String.valueOf(movieDetailInfoPanelWidth));
        layout.put("cinemaMovieDetailsInfoPanelHPadding", String.valueOf(44));
        layout.put("cinemaMovieDetailsInfoPanelImageWidth", String.valueOf(movieDetailsImageWidth));
        layout.put("cinemaMovieDetailsInfoPanelImageHeight", String.valueOf(movieDetailsImageHeight));

        int commonHPadding = 14;
        // On tablet the scroll view sits beside the info panel: 1024 - 328 - 14 = 682, while
        // phones use the whole width. Cast and crew split it into four after five paddings:
        // floor(612 / 4.0) = 153.
        int movieDetailScrollViewWidth = isTablet ? size.getWidth() - movieDetailInfoPanelWidth - commonHPadding : size.getWidth();
        layout.put("cinemaMovieDetailsInfoTabletCastCrewWidth", String.valueOf((int) Math.floor((movieDetailScrollViewWidth - (commonHPadding * 3 + commonHPadding * 2)) / 4.0)));

        int movieDetailsVideoHeight = (int) Math.ceil(movieDetailScrollViewWidth / 1.94);
        int movieDetailsHeaderTitleWidth = size.getWidth() - 120;
        // This local gives two info columns after three paddings: tablet floor(640 / 2.0) = 320.
        // The stored info width is movieDetailsInfoInfoWidth, which on tablet is half the image
        // width less padding (113). This local only feeds the cinema-info and version widths.
        int movieDetailsInfoWidth = (int) Math.floor((movieDetailScrollViewWidth - commonHPadding * 3) / 2.0);
        int movieDetailsInfoInfoWidth = isTablet ? (int) Math.floor((movieDetailsImageWidth - commonHPadding) / 2.0) : movieDetailsInfoWidth;
        int movieDetailsCinemaInfoWidth = isTablet ? movieDetailsInfoWidth : size.getWidth() - 28;
        int movieCinemaVersionWidth = isTablet ? (int) Math.floor((movieDetailsCinemaInfoWidth - commonHPadding) / 2.0) : movieDetailsInfoWidth;
        // The font rises to 23 above a width threshold that differs by device class: over 1000 on
        // tablet, over 320 on phone.
        int movieDetailsVersionRepresentationFontSize = isTablet ? ((size.getWidth() <= 1000) ? 20 : 23) : ((size.getWidth() <= 320) ? 20 : 23);
        layout.put("cinemaMovieDetailsScrollViewWidth", String.valueOf(movieDetailScrollViewWidth));
        layout.put("cinemaMovieDetailsVideoHeight", String.valueOf(movieDetailsVideoHeight));
        layout.put("cinemaMovieDetailsHeaderTitleWidth", String.valueOf(movieDetailsHeaderTitleWidth));
        layout.put("cinemaMovieDetailsInfoWidth", String.valueOf(movieDetailsInfoInfoWidth));
        layout.put("cinemaMovieDetailsCinemaInfoWidth", String.valueOf(movieDetailsCinemaInfoWidth));
        layout.put("cinemaMovieDetailsCinemaVersionWidth", String.valueOf(movieCinemaVersionWidth));
        layout.put("cinemaMovieDetailsCinemaRepresentationFontSize", String.valueOf(movieDetailsVersionRepresentationFontSize));

        // Author Dialog
        int authorDialogWidth = isTablet ? (int) Math.round(size.getWidth() * 0.34) : size.getWidth();
        // The tablet author dialog takes 34% of the width, 348, and its cover gets 348 - 50 - 75 =
        // 223; the 360 phone gets 235.
        layout.put("authorDialogWidth", String.valueOf(authorDialogWidth));
        int authorDialogPadding = 25;
        layout.put("authorDialogPadding", String.valueOf(authorDialogPadding));
        int buttonsContainerFrameWidth = 75;
        layout.put("authorDialogCoverImageWidth", String.valueOf(authorDialogWidth - authorDialogPadding * 2 - buttonsContainerFrameWidth));
        layout.put("authorDialogButtonsContainerWidth", String.valueOf(buttonsContainerFrameWidth));

        // Media player - Footer
        layout.put("mediaFooterSeparatorIsHidden", "@{viewModel.mediaFooterSeparatorIsHidden}");

        // Strips - Home - Ad
        int stripsHomeAdRowWidth = size.getWidth() - 32;
        // Strips - Home - Edition
        int stripsHomeEditionsRowItemWidth = (int) Math.ceil(size.getWidth() * (isTablet ? 0.5f : 0.7f));
        // Edition items keep the screen's aspect ratio: tablet width 512 with ratio 0.75 gives
        // height 384. The row adds 32 for the date line, 416.
        int stripsHomeEditionsRowItemHeight = (int) Math.ceil(stripsHomeEditionsRowItemWidth * sizeRatio);
        int stripsHomeEditionsRowHeight = stripsHomeEditionsRowItemHeight + 32;
        // Strips - Home - Special Edition
        int stripsHomeSpecialEditionsRowItemWidth = isTablet ? 325 : 250;
        // A fixed special-edition width scaled by sizeRatio, plus a title strip: tablet ceil(325 *
        // 0.75) = 244, plus 76 gives 320.
        int stripsHomeSpecialEditionsRowItemHeight = (int) Math.ceil(stripsHomeSpecialEditionsRowItemWidth * sizeRatio);
        int stripsHomeSpecialEditionsRowItemTitleHeight = isTablet ? 76 : 54;
        int stripsHomeSpecialEditionsRowHeight = stripsHomeSpecialEditionsRowItemHeight + stripsHomeSpecialEditionsRowItemTitleHeight;
        // Strips - Home - Widget
        float stripsHomeEditionsReferenceHeight = 261;
        float stripsHomeEditionsReferenceWidth = 241;
        // The widget column stacks two widgets around a separator of 3% of item height. For a 384
        // item: (int) 11.52 = 11, then (int) ((384 - 11) / 2.0) = 186.
        int stripsHomeEditionsRowWidgetSeparatorHeight = (int) (stripsHomeEditionsRowItemHeight * 0.03);
        int stripsHomeEditionsRowWidgetHeight = (int) ((stripsHomeEditionsRowItemHeight - stripsHomeEditionsRowWidgetSeparatorHeight) / 2.0);
        // Dividing an int by a float gives a float scale, so it does not truncate to 0: 186 / 261
        // is about 0.713, making the widget ceil(241 * 0.713) = 172 wide. Each font size and
        // padding below is its reference value times this scale, floored; 14 becomes 9.
        float stripsHomeEditionsRowWidgetScaleRatio = stripsHomeEditionsRowWidgetHeight / stripsHomeEditionsReferenceHeight;
        int stripsHomeEditionsRowWidgetWidth = (int) Math.ceil(stripsHomeEditionsReferenceWidth * stripsHomeEditionsRowWidgetScaleRatio);

        float stripsHomeEditionsRowSmallFontSize = 14;
        float stripsHomeEditionsRowMediumFontSize = 16;
        float stripsHomeEditionsRowLargeFontSize = 30;
        int stripsHomeEditionsRowWidgetSmallFontSize = (int) Math.floor(stripsHomeEditionsRowSmallFontSize * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetMediumFontSize = (int) Math.floor(stripsHomeEditionsRowMediumFontSize * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetLargeFontSize = (int) Math.floor(stripsHomeEditionsRowLargeFontSize * stripsHomeEditionsRowWidgetScaleRatio);
        float stripsHomeEditionsRowCrosswordTitleFontSize = 15;
        float stripsHomeEditionsRowCrosswordSubtitleFontSize = 18;
        int stripsHomeEditionsRowWidgetCrosswordTitleFontSize = (int) Math.floor(stripsHomeEditionsRowCrosswordTitleFontSize * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetCrosswordSubtitleFontSize = (int) Math.floor(stripsHomeEditionsRowCrosswordSubtitleFontSize * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetVerticalPadding = (int) Math.floor(16 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetOneAndAQuarterVerticalPadding = (int) Math.floor(20 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetThreeQuartersVerticalPadding = (int) Math.floor(12 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetLargeVerticalPadding = (int) Math.floor(42 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetHalfVerticalPadding = (int) Math.floor(8 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetWeatherImageHeight = (int) Math.floor(90 * stripsHomeEditionsRowWidgetScaleRatio);
        int stripsHomeEditionsRowWidgetCrosswordImageHeight = (int) Math.floor(115 * stripsHomeEditionsRowWidgetScaleRatio);
        // Strips - Home - Commons
        int stripsHomeRegularRowHeight = isTablet ? 290 : 220;
        // The height left under the status bar, one regular row and 92 more: tablet 768 - 24 - 290
        // - 92 = 362. It is negative on screens shorter than these parts combined.
        int stripsHomePaddingHeight = size.getHeight() - statusBarHeight - stripsHomeRegularRowHeight - 92;

        layout.put("stripsHomeAdRowWidth", String.valueOf(stripsHomeAdRowWidth));
        layout.put("stripsHomeEditionsRowDateHeight", String.valueOf(32));
        layout.put("stripsHomeEditionsRowItemWidth", String.valueOf(stripsHomeEditionsRowItemWidth));
        layout.put("stripsHomeEditionsRowHeight", String.valueOf(stripsHomeEditionsRowHeight));
        layout.put("stripsHomeSpecialEditionsRowHeight", String.valueOf(stripsHomeSpecialEditionsRowHeight));
        layout.put("stripsHomeSpecialEditionsRowItemWidth", String.valueOf(stripsHomeSpecialEditionsRowItemWidth));
        layout.put("stripsHomeSpecialEditionsRowItemHeight", String.valueOf(stripsHomeSpecialEditionsRowItemHeight));
        layout.put("stripsHomeSpecialEditionsRowItemTitleHeight", String.valueOf(stripsHomeSpecialEditionsRowItemTitleHeight));
        layout.put("stripsHomeEditionsRowWidgetWidth", String.valueOf(stripsHomeEditionsRowWidgetWidth));
        layout.put("stripsHomeEditionsRowWidgetHeight", String.valueOf(stripsHomeEditionsRowWidgetHeight));
        layout.put("stripsHomeEditionsRowWidgetSeparatorHeight", String.valueOf(stripsHomeEditionsRowWidgetSeparatorHeight));
        layout.put("stripsHomeEditionsRowWeatherImageHeight", String.valueOf(stripsHomeEditionsRowWidgetWeatherImageHeight));
        layout.put("stripsHomeEditionsRowCrosswordImageHeight", String.valueOf(stripsHomeEditionsRowWidgetCrosswordImageHeight));
        layout.put("stripsHomeEditionsRowWidgetSmallFontSize", String.valueOf(stripsHomeEditionsRowWidgetSmallFontSize));
        layout.put("stripsHomeEditionsRowWidgetMediumFontSize", String.valueOf(stripsHomeEditionsRowWidgetMediumFontSize));
        layout.put("stripsHomeEditionsRowWidgetLargeFontSize", String.valueOf(stripsHomeEditionsRowWidgetLargeFontSize));
        layout.put("stripsHomeEditionsRowWidgetVerticalPadding", String.valueOf(stripsHomeEditionsRowWidgetVerticalPadding));
        layout.put("stripsHomeEditionsRowWidgetThreeQuartersVerticalPadding", String.valueOf(stripsHomeEditionsRowWidgetThreeQuartersVerticalPadding));
        layout.put("stripsHomeEditionsRowWidgetLargeVerticalPadding", String.valueOf(stripsHomeEditionsRowWidgetLargeVerticalPadding));
        layout.put("stripsHomeEditionsRowWidgetHalfVerticalPadding", String.valueOf(stripsHomeEditionsRowWidgetHalfVerticalPadding));
        layout.put("stripsHomeEditionsRowWidgetOneAndAQuarterVerticalPadding", String.valueOf(stripsHomeEditionsRowWidgetOneAndAQuarterVerticalPadding));
        layout.put("stripsHomeEditionsRowWidgetCrosswordTitleFontSize", String.valueOf(stripsHomeEditionsRowWidgetCrosswordTitleFontSize));
        layout.put("stripsHomeEditionsRowWidgetCrosswordSubtitleFontSize", String.valueOf(stripsHomeEditionsRowWidgetCrosswordSubtitleFontSize));
        layout.put("stripsHomeRegularRowHeight", String.valueOf(stripsHomeRegularRowHeight));
        layout.put("stripsHomePaddingHeight", String.valueOf(stripsHomePaddingHeight));

        return layout;
    }

    /**
     * Widths and heights here are strings because some are words such as parent and content.
     * Heights under 600 set headlineImpactHideLastSecondaryBox to true on either device class, but
     * only the phone branch reduces its box count from it.
     */
    private void addHeadlineImpactConsts(Map<String, Object> layout, KITSize size, int mainMenuHeight) {

        boolean secondaryBoxHidden = size.getHeight() < 600;
        boolean isTablet = deviceService.isTablet();

        // Only tablets get an outer padding; phones keep 0.
        int outerPadding = 0;
        int padding = 16;

        String mainBoxWidth;
        String mainBoxHeight;
        String mainBoxTitleBoxWidth;
        int mainBoxTitleBoxMargin;

        String secondaryBoxWidth;
        String secondaryBoxHeight;
        int secondaryBoxMarginLeft;
        int secondaryBoxItemHeight;
        int secondaryBoxImageWidth;
        int secondaryBoxImageHeight;
        int secondaryBoxContentWidth;

        String impact2MainBoxHeight;
        int impact2SecondaryBoxHeight;

        // Tablets put a fixed 380-wide secondary column beside the main box. Content is 1024 - 64
        // - 24 - 380 = 556, and its 508 after two margins is not above 600, so the title box is
        // parent. Each secondary item gets round(524 / 3.0) = 175.
        if (isTablet) {
            outerPadding = 32;
            int secondaryBoxFixedWidth = 380;
            int impactContentWidth = size.getWidth() - 2 * outerPadding - 24 - secondaryBoxFixedWidth;
            mainBoxWidth = String.valueOf(impactContentWidth);
            mainBoxHeight = "parent";
            mainBoxTitleBoxWidth = impactContentWidth - 48 > 600 ? "600" : "parent";
            mainBoxTitleBoxMargin = 24;

            secondaryBoxWidth = String.valueOf(secondaryBoxFixedWidth);
            secondaryBoxHeight = "content";
            secondaryBoxMarginLeft = 24;
            // Three secondary boxes share the height left under the main menu
            secondaryBoxItemHeight = (int) Math.round((size.getHeight() - mainMenuHeight - 32 - 32) * 1.0 / 3.0);
            secondaryBoxImageWidth = 242;
            secondaryBoxImageHeight = 92;
            secondaryBoxContentWidth = 270;

            impact2MainBoxHeight = "parent";
            impact2SecondaryBoxHeight = 141;
        } else {
            // Phones stack the boxes vertically: 108-unit secondary boxes with a 1-unit divider
            // between neighbours, and the main box takes the rest. On 360x640: 3 * 108 + 2 = 326
            // and 640 - 100 - 326 = 214. Under 600 tall, two boxes remain (217).
            int secondaryBoxCount = secondaryBoxHidden ? 2 : 3;
            secondaryBoxItemHeight = 108;
            secondaryBoxImageHeight = 76;
            int availableHeightForSecondaryBox = secondaryBoxCount * secondaryBoxItemHeight + secondaryBoxCount - 1;
            int availableHeightForMainBox = size.getHeight() - mainMenuHeight - availableHeightForSecondaryBox;
            impact2SecondaryBoxHeight = 217;

            mainBoxWidth = "parent";
            mainBoxHeight = String.valueOf(availableHeightForMainBox);
            mainBoxTitleBoxWidth = "parent";
            mainBoxTitleBoxMargin = 16;

            secondaryBoxWidth = "parent";
            secondaryBoxHeight = String.valueOf(availableHeightForSecondaryBox);
            secondaryBoxMarginLeft = 0;
            secondaryBoxImageWidth = 94;
            // Content leaves room for the 94 image and 48 of padding: 360 - 94 - 48 = 218.
            secondaryBoxContentWidth = size.getWidth() - secondaryBoxImageWidth - 48;

            impact2MainBoxHeight = String.valueOf(size.getHeight() - impact2SecondaryBoxHeight);
        }

        // This applies on either device class: the title box caps at 600 when width minus 96
        // exceeds it. The bottom margin clears the secondary box plus a 48 margin: phone 217 + 48
        // = 265.
        String impact2MainBoxTitleBoxWidth = size.getWidth() - 96 > 600 ? "600" : "parent";
        int impact2MainBoxTitleBoxMargin = 48;
        int impact2MainBoxTitleBoxBottomMargin = impact2SecondaryBoxHeight + impact2MainBoxTitleBoxMargin;
        int impact2SecondaryBoxPaddingLarge = 24;
        int impact2SecondaryBoxPaddingRightLarge = 16;
        int impact2SecondaryBoxImageWidth = 104;
        // Half the screen minus the image, title margin and right padding, rounded: tablet 512 -
        // 168 = 344, while a 360 phone gets only 12.
        int impact2SecondaryBoxContentWidth = (int) Math.round(size.getWidth() / 2.0 - impact2SecondaryBoxImageWidth - impact2MainBoxTitleBoxMargin - impact2SecondaryBoxPaddingRightLarge);

        layout.put("headlineImpactOuterPadding", String.valueOf(outerPadding));
        layout.put("headlineImpactPadding", String.valueOf(padding));

        layout.put("headlineImpactMainBoxTitleBoxMargin", String.valueOf(mainBoxTitleBoxMargin));
        layout.put("headlineImpactMainBoxWidth", mainBoxWidth);
        layout.put("headlineImpactMainBoxHeight", mainBoxHeight);
        layout.put("headlineImpactMainBoxTitleBoxWidth", mainBoxTitleBoxWidth);

        layout.put("headlineImpactSecondaryBoxWidth", secondaryBoxWidth);
        layout.put("headlineImpactSecondaryBoxHeight", secondaryBoxHeight);
        layout.put("headlineImpactSecondaryBoxMarginLeft", String.valueOf(secondaryBoxMarginLeft));

        layout.put("headlineImpactSecondaryBoxItemHeight", String.valueOf(secondaryBoxItemHeight));
        layout.put("headlineImpactSecondaryBoxContentWidth", String.valueOf(secondaryBoxContentWidth));
        layout.put("headlineImpactSecondaryBoxImageWidth", String.valueOf(secondaryBoxImageWidth));
        layout.put("headlineImpactSecondaryBoxImageHeight", String.valueOf(secondaryBoxImageHeight));

        layout.put("headlineImpactHideLastSecondaryBox", String.valueOf(secondaryBoxHidden));

        layout.put("headlineImpact2MainBoxHeight", impact2MainBoxHeight);
        layout.put("headlineImpact2MainBoxTitleBoxWidthLarge", impact2MainBoxTitleBoxWidth);
        layout.put("headlineImpact2MainBoxTitleBoxMarginLarge", String.valueOf(impact2MainBoxTitleBoxMargin));
        layout.put("headlineImpact2MainBoxTitleBoxBottomMarginLarge", String.valueOf(impact2MainBoxTitleBoxBottomMargin));

        layout.put("headlineImpact2SecondaryBoxPaddingLarge", String.valueOf(impact2SecondaryBoxPaddingLarge));
        layout.put("headlineImpact2SecondaryBoxPaddingRightLarge", String.valueOf(impact2SecondaryBoxPaddingRightLarge));
        layout.put("headlineImpact2SecondaryBoxHeight", String.valueOf(impact2SecondaryBoxHeight));
        layout.put("headlineImpact2SecondaryBoxImageWidthLarge", String.valueOf(impact2SecondaryBoxImageWidth));
        layout.put("headlineImpact2SecondaryBoxContentWidthLarge", String.valueOf(impact2SecondaryBoxContentWidth));
    }

    /**
     * Tablets lay secondary content on half the width, with larger paddings and title; phones use
     * the full width. The main box takes all height the secondary box leaves.
     */
    private void addHeadlineSpecialConsts(Map<String, Object> layout, KITSize size) {
        boolean isTablet = deviceService.isTablet();

        int padding;
        int verticalPadding;
        int secondaryBoxHeight;
        int secondaryImageWidth;
        int secondaryContentWidth;
        double width;
        int titleFontSize;

        if (isTablet) {
            padding = 40;
            verticalPadding = 18;
            secondaryBoxHeight = 48 * 3;
            secondaryImageWidth = 140;
            width = size.getWidth() / 2.0;
            titleFontSize = 50;
        } else {
            padding = 24;
            verticalPadding = 16;
            secondaryBoxHeight = 216;
            secondaryImageWidth = 94;
            width = size.getWidth();
            titleFontSize = 24;
        }

        // Tablet: main 768 - 144 = 624, content round(512 - 140 - 120) = 252, image 624 - 50 - 18
        // = 556. Phone: main 424, content 360 - 94 - 72 = 194, image 384.
        int mainBoxHeight = size.getHeight() - secondaryBoxHeight;
        secondaryContentWidth = (int) Math.round(width - secondaryImageWidth - 3 * padding);
        int mainBoxImageHeight = mainBoxHeight - titleFontSize - verticalPadding;

        layout.put("headlineSpecialSecondaryBoxHeight", String.valueOf(secondaryBoxHeight));
        layout.put("headlineSpecialMainBoxHeight", String.valueOf(mainBoxHeight));

        layout.put("headlineSpecialHorizontalPadding", String.valueOf(padding));
        layout.put("headlineSpecialVerticalPadding", String.valueOf(verticalPadding));

        layout.put("headlineSpecialMainBoxTitleFontSize", String.valueOf(titleFontSize));
        layout.put("headlineSpecialMainBoxImageHeight", String.valueOf(mainBoxImageHeight));

        layout.put("headlineSpecialSecondaryBoxImageWidth", String.valueOf(secondaryImageWidth));
        layout.put("headlineSpecialSecondaryBoxContentWidth", String.valueOf(secondaryContentWidth));
    }
}
