/*
 * Picks the page view model for a content item from the type of its specialized block. HTML is the
 * only type that yields one, built from the block's meta and the injected string, connectivity and
 * layout services; every other case returns null.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.KITSpecialized;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.specializedcontent.impl.HtmlSpecializedContentViewModelImpl;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class SpecializedContentPageViewModelFactory {
    private final StringService stringService;
    private final SCRATCHConnectivityService connectivityService;
    private final KITLayoutFactory layoutFactory;

    SpecializedContentPageViewModelFactory(
            StringService stringService,
            SCRATCHConnectivityService connectivityService,
            KITLayoutFactory layoutFactory
    ) {
        this.stringService = stringService;
        this.connectivityService = connectivityService;
        this.layoutFactory = layoutFactory;
    }

    /**
     * Returns null when the content has no specialized block, the block has no type, or the type
     * is not HTML, so callers must handle null.
     */
    @Nullable
    PageViewModel viewModel(Content content) {
        KITSpecialized specialized = content.specialized();
        if (specialized == null || specialized.type() == null) {
            return null;
        }

        switch (specialized.type()) {
            case HTML:
                return new HtmlSpecializedContentViewModelImpl(specialized.meta(), stringService, connectivityService, layoutFactory);
            default:
                return null;
        }
    }
}
