/*
 * Read-only contract for a chapter view model: fifteen getters, each annotated @Nullable, so
 * callers must handle an absent value for every one. ChapterViewModelBase implements it by reading
 * each value from a field store keyed by the matching ChapterViewModelMeta property.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;

import java.util.List;

import javax.annotation.Nullable;

public interface ChapterViewModel extends BaseViewModel {
    @Nullable
    Integer getViewId();

    @Nullable
    String getText();

    @Nullable
    String getHtml();

    @Nullable
    String getAuthor();

    @Nullable
    ComponentRGBColor getColor();

    @Nullable
    String getTemplateName();

    @Nullable
    String getVideoId();

    @Nullable
    VideoComponent getVideo();

    @Nullable
    ImageComponent getThumbnail();

    @Nullable
    SlideshowViewModel getSlideshow();

    /**
     * Unlike the other getters, inlineAdComponent, onTap and onTapURL have no get prefix, and
     * ChapterViewModelMeta records these exact method names as their getter strings.
     */
    @Nullable
    AdComponent inlineAdComponent();

    @Nullable
    Action onTap();

    @Nullable
    URLAction onTapURL();

    @Nullable
    MediaInfoViewModel getMediaInfo();

    @Nullable
    List<ViewModel> getContents();

}
