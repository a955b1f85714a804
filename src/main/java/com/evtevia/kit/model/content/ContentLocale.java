/*
 * Describes one locale's version of a content item as abstract accessors, with the list accessors
 * declared non-null and the text, data and links accessors nullable. Subclasses supply every value
 * except visual, which is derived here.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITQuestionAnswer;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.Links;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ContentLocale implements Serializable {

    /**
     * Nullable because it is derived from the visuals() list, which may be empty; a subclass
     * supplies only the list.
     */
    @Nullable
    public KITVisual visual() {
        return SCRATCHCollectionUtils.firstOrNull(this.visuals());
    }

    @Nonnull
    public abstract List<KITQuestionAnswer> answers();

    @Nonnull
    public abstract List<KITAuthor> authors();

    @Nonnull
    public abstract List<KITChapter> body();

    @Nullable
    public abstract ContentLocaleData data();

    @Nullable
    public abstract String description();

    @Nullable
    public abstract String lead();

    @Nullable
    public abstract Links links();

    @Nullable
    public abstract String location();

    @Nullable
    public abstract String slug();

    @Nullable
    public abstract String subtitle();

    @Nullable
    public abstract String title();

    @Nonnull
    public abstract List<KITVisual> visuals();
}
