/*
 * Declares the answer view model's four typed property keys. Each key holds the field name, the
 * getter and setter method names and the value class. The keys are passed as one unmodifiable list
 * to the base meta, along with the instance and its observable and validatable flags.
 */
package com.evtevia.kit.viewmodel.question;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class QuestionAnswerViewModelMeta extends SCRATCHBaseModelMeta<QuestionAnswerViewModelBase> {
    public final static PropertyField<String> percentage = new PropertyField<>("percentage", "getPercentage", "setPercentage", String.class);
    public final static PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    /**
     * The getter names for answeredByUser and rawPercentage are the bare field names, which match
     * the interface's accessors that have no get prefix.
     */
    public final static PropertyField<Boolean> answeredByUser = new PropertyField<>("answeredByUser", "answeredByUser", "setAnsweredByUser", Boolean.class);
    public final static PropertyField<Integer> rawPercentage = new PropertyField<>("rawPercentage", "rawPercentage", "setRawPercentage", Integer.class);

    /**
     * The list order is the order the base meta receives. The static list is shared by every meta
     * instance and is wrapped unmodifiable so no caller can change it.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            percentage,
            title,
            answeredByUser,
            rawPercentage
    ));

    public QuestionAnswerViewModelMeta(QuestionAnswerViewModelBase instance, boolean isObservable, boolean isValidatable) {
        super(instance, isObservable, isValidatable, propertyFields);
    }
}
