/*
 * Builds the view model for a product-comparison chapter. The parent class receives the chapter,
 * the file descriptor builder and the connectivity service. One transaction then sets the chapter
 * color, a title taken from the page's localized entries, and one of two template names chosen by
 * the preview flag.
 */
package com.evtevia.kit.viewmodel.productcompare;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.viewmodel.html.HtmlOfflineChapterViewModel;

@FieldsAndParametersAreNonnullByDefault
public class ProductCompareChapterViewModel extends HtmlOfflineChapterViewModel {

    public ProductCompareChapterViewModel(KITChapter chapter, ComponentRGBColor chapterColor, KITPage pageData, boolean isPreview, StringService stringService, FileDescriptorBuilder fileDescriptorBuilder, SCRATCHConnectivityService connectivityService) {
        super(chapter, fileDescriptorBuilder, connectivityService);
        // The fields are set only after the super constructor returns, and they are queued in one
        // transaction that is applied at the end. The title comes from whichever entry the string
        // service picks from pageData.locales().
        startTransaction()
                .color(chapterColor)
                .text(stringService.contentLocaleFromLocalizedEntry(pageData.locales()).title())
                .templateName(isPreview ? "chapters/chapter_product_compare_preview" : "chapters/chapter_product_compare")
                .apply();
    }
}
