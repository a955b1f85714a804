/*
 * Defines the three property keys that ReusableViewModelImpl stores its values under, each pairing
 * a name with getter and setter method names and a value class, and hands them to the base meta
 * together with the model.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.ViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReusableViewModelMeta extends SCRATCHBaseModelMeta<ReusableViewModelImpl> {
		
	public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
	public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
	public static final PropertyField<ViewModel> viewModel = new PropertyField<>("viewModel", "getViewModel", "setViewModel", ViewModel.class);
	

	/**
	 * Must stay below the three constants: static fields initialize in text order, so a list built
	 * earlier would hold nulls. The wrapper rejects changes.
	 */
	public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
		ReusableViewModelMeta.templateName,
		ReusableViewModelMeta.reusableIdentifier,
		ReusableViewModelMeta.viewModel
	));
	
	public ReusableViewModelMeta(ReusableViewModelImpl model, boolean observable, boolean validateNextField) {
		super(model, observable, validateNextField, propertyFields);
	}
}
