package com.dralanor.scratch.viewmodel.android;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView;
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider;
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.color.impl.ColorHex;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.control.textfield.ReturnKeyType;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldInputType;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldViewModel;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentMeta;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Puts the values of label and text-field view models on Android views. Used by generated
 * data bindings and by the component views.
 */
public class BindingAdapters {
    /**
     * The text watcher each field got from its last binding, removed when the field is bound again.
     */
    private static final Map<TextView, TextWatcher> textWatchers = new WeakHashMap<>();

    private BindingAdapters() {
    }

    /**
     * Shows the label's text and text colour, or no text without a view model. A hidden label is
     * GONE.
     */
    public static void bindLabelViewModel(TextView view, @Nullable LabelViewModel viewModel) {
        if (viewModel == null) {
            view.setText(null);
            return;
        }
        view.setText(viewModel.getText());
        applyTextColor(view, viewModel.getTextColor());
        view.setVisibility(Boolean.TRUE.equals(viewModel.isHidden()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the field both ways: typed text goes to the view model's text, and the view model's
     * hint, text colour, input type, return key, length limit, images, enabled state and focus
     * actions go to the field. Changes of the input type (a password shown or masked) follow while
     * the view's subscription manager lives, when the view is a component view.
     */
    public static void bindTextFieldViewModel(final EditText view, @Nullable final TextFieldViewModel viewModel) {
        final TextWatcher previousWatcher = textWatchers.remove(view);
        if (previousWatcher != null) {
            view.removeTextChangedListener(previousWatcher);
        }
        if (viewModel == null) {
            view.setOnEditorActionListener(null);
            view.setOnFocusChangeListener(null);
            return;
        }

        view.setHint(viewModel.getPlaceholderText());
        applyTextColor(view, viewModel.getTextColor());
        final String text = viewModel.getText();
        if (text != null && !text.contentEquals(view.getText())) {
            view.setText(text);
        }
        applyInputType(view, viewModel.getInputType());
        view.setImeOptions(viewModel.getReturnKeyType() == ReturnKeyType.DONE ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_UNSPECIFIED);
        final Integer maximumLength = viewModel.getMaximumLength();
        view.setFilters(maximumLength != null ? new InputFilter[]{new InputFilter.LengthFilter(maximumLength)} : new InputFilter[0]);
        view.setEnabled(!Boolean.FALSE.equals(viewModel.isEnabled()));
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ComponentViewResourceProvider.INSTANCE.getDrawableResource(view.getContext(), viewModel.getStartImage()),
                null,
                ComponentViewResourceProvider.INSTANCE.getDrawableResource(view.getContext(), viewModel.getEndImage()),
                null);

        view.setOnEditorActionListener((textView, actionId, event) -> {
            final Action returnKeyTapped = viewModel.getReturnKeyTapped();
            if (returnKeyTapped == null) {
                return false;
            }
            returnKeyTapped.perform();
            return true;
        });
        view.setOnFocusChangeListener((focusedView, hasFocus) -> {
            final Action action = hasFocus ? viewModel.getFocusGained() : viewModel.getFocusLost();
            if (action != null) {
                action.perform();
            }
        });

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String newText = editable.toString();
                if (!newText.equals(viewModel.getText())) {
                    viewModel.setText(newText);
                }
            }
        };
        view.addTextChangedListener(watcher);
        textWatchers.put(view, watcher);

        if (view instanceof AndroidComponentView) {
            final SCRATCHSubscriptionManager subscriptionManager = ((AndroidComponentView) view).getSubscriptionManager();
            viewModel.observeOne(TextFieldComponentMeta.inputType)
                    .observeOn(new ComponentViewSyncDispatchQueue())
                    .subscribe(subscriptionManager, view, (inputType, editText) -> applyInputType(editText, inputType));
        }
    }

    /**
     * A colour that is missing or does not parse leaves the view's colour as it is.
     */
    private static void applyTextColor(TextView view, @Nullable Color color) {
        if (color instanceof ColorHex) {
            try {
                view.setTextColor(android.graphics.Color.parseColor("#" + ((ColorHex) color).getHex()));
            } catch (IllegalArgumentException ignored) {
                // Not a colour: the view keeps its own.
            }
        }
    }

    /**
     * The cursor stays where it was when the type changes, so showing a password keeps the place
     * being typed at.
     */
    private static void applyInputType(EditText view, @Nullable TextFieldInputType inputType) {
        final int type;
        if (inputType == TextFieldInputType.PASSWORD) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (inputType == TextFieldInputType.PASSWORD_VISIBLE) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            type = InputType.TYPE_CLASS_TEXT;
        }
        if (view.getInputType() != type) {
            final int selection = view.getSelectionEnd();
            view.setInputType(type);
            if (selection >= 0 && selection <= view.length()) {
                view.setSelection(selection);
            }
        }
    }
}
