/*
 * Declares the six PropertyField keys that EditionContentViewModelBase uses to read and write its
 * fields. It passes them as one unmodifiable list, with the model and two flags, to
 * SCRATCHBaseModelMeta. Each constant names the property, its getter, its setter and its value
 * class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EditionContentViewModelMeta extends SCRATCHBaseModelMeta<EditionContentViewModelBase> {
    
    public static final PropertyField<List<SectionViewModel>> sections = new PropertyField<>(
            "sections",
            "getSections",
            "setSections",
            List.class);
    
    public static final PropertyField<List<PageViewModel>> pages = new PropertyField<>(
            "pages",
            "getPages",
            "setPages",
            List.class);
    
    public static final PropertyField<Integer> pageCount = new PropertyField<>(
            "pageCount",
            "getPageCount",
            "setPageCount",
            Integer.class);
    
    /**
     * The getter strings progress, screenshot and editionDate are not get-prefixed; they match the
     * accessor names in EditionContentViewModelBase.
     */
    public static final PropertyField<Double> progress = new PropertyField<>(
            "progress",
            "progress",
            "setProgress",
            Double.class);
    
    public static final PropertyField<ImageComponent> screenshot = new PropertyField<>(
            "screenshot",
            "screenshot",
            "setScreenshot",
            ImageComponent.class);
    
    public static final PropertyField<Date> editionDate = new PropertyField<>(
            "editionDate",
            "editionDate",
            "setEditionDate",
            Date.class);
    
    /**
     * Contains every constant above in declaration order; a new key has to be declared above this
     * list and added to it to reach the superclass.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            sections,
            pages,
            pageCount,
            progress,
            screenshot,
            editionDate));
    
    /**
     * The parameter named issueContentViewModelBase receives the EditionContentViewModelBase
     * instance.
     */
    public EditionContentViewModelMeta(final EditionContentViewModelBase issueContentViewModelBase, boolean withVisibility, boolean validateConsistency) {
        super(issueContentViewModelBase, withVisibility, validateConsistency, propertyFields);
    }
    
}
