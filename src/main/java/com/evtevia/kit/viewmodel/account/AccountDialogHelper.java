/*
 * Holds the loading indicator and error panel shared by account dialogs and the operations that
 * show or hide them. Both panels start hidden, and callers toggle them through the update methods.
 * The loading update keeps the animation's autoplay flag, and any attached animation control, in
 * step with whether loading is visible. Text fields built here share one action that hides the
 * error panel when a field gains focus. Following a legal link also hides the error before the
 * link resolves to a configured URL and the navigation delegate is asked to open it.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.components.ComponentViewModelMeta;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.action.TextFieldFocus;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationControl;
import com.evtevia.kit.layout.AnimationResources;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.DialogUtils;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AccountDialogHelper {
    /**
     * handleLegalTextUrl searches a tapped URL for these markers as substrings, not by equality.
     */
    static final String TERMS_AND_CONDITIONS_URL = "TERMS_AND_CONDITIONS";
    static final String PRIVACY_POLICY_URL = "PRIVACY_POLICY";

    /**
     * Built hidden, so nothing loading shows until updateLoadingContentIsHidden(false) is called.
     */
    private final ViewComponentImpl loadingContent = ViewComponentImpl.builder().isHidden(true).build();
    private final AnimationComponentBase loadingAnimation = AnimationComponentBase.builder()
            .animationResource(AnimationResources.HOME_EDITION_LOADING)
            .repeatCount(-1)
            .build();

    private final LinearComponentImpl errorContent = LinearComponentImpl.builder().isHidden(true).build();
    private final LabelComponentBase errorText = LabelComponentImpl.builder().build();

    /**
     * This one instance is the focus-gained handler of every field from createTextField, and
     * hideErrorAction returns it too.
     */
    private final Action hideErrorAction = new HideErrorAction(this);

    public Integer getViewId() {
        return LayoutHelper.POPUP_VIEW_ID;
    }

    public ComponentRGBColor getStatusBarColor() {
        return DialogUtils.accountStatusBarColor();
    }


    public ViewComponent getLoadingContent() {
        return loadingContent;
    }

    public AnimationComponent getLoadingAnimation() {
        return loadingAnimation;
    }

    public LinearComponent getErrorContent() {
        return errorContent;
    }

    public LabelComponent getErrorText() {
        return errorText;
    }

    /**
     * Each call builds a new field, so focusing any of them after a failure clears the shown
     * error.
     */
    public TextFieldComponentImpl createTextField() {
        return TextFieldComponentImpl.builder().focusGained(hideErrorAction).build();
    }


    public void updateLoadingContentIsHidden(boolean isHidden) {
        loadingContent.updateField(ComponentViewModelMeta.isHidden, isHidden);

        // The control may be absent when no view is attached, and Class.cast(null) returns null,
        // so control is then null and only the autoplay flag changes.
        AnimationControl control = AnimationControl.class.cast(SCRATCHOptional.ofNullable(loadingAnimation.getControl()).map(SCRATCHWeakReference::get).orElse(null));

        // The autoplay flag is updated whether or not a control exists, and a present control is
        // also started or stopped at once.
        if (isHidden) {
            loadingAnimation.setAutoplay(false);
            if (control != null) {
                control.stopAnimating();
            }
        } else {
            loadingAnimation.setAutoplay(true);
            if (control != null) {
                control.startAnimating();
            }
        }
    }

    /**
     * Passes an empty message, so the error text is cleared along with the change in visibility.
     */
    public void updateErrorContentIsHidden(boolean isHidden) {
        updateErrorContentIsHidden(isHidden, "");
    }

    /**
     * Only the first error's message is shown, and the list must not be empty, since get(0) throws
     * IndexOutOfBoundsException otherwise.
     */
    public void updateErrorContentIsHidden(boolean isHidden, List<SCRATCHOperationError> operationErrors) {
        String errorMessage = operationErrors.get(0).getMessage();
        updateErrorContentIsHidden(isHidden, errorMessage);
    }

    /**
     * The text is replaced even when hiding, so a later show without a new message shows whatever
     * this call last set.
     */
    public void updateErrorContentIsHidden(boolean isHidden, String errorMessage) {
        errorText.setText(errorMessage);
        errorContent.updateField(ComponentViewModelMeta.isHidden, isHidden);
    }

    /**
     * When the component has no focus handle, this does nothing.
     */
    public void loseTextFieldFocus(TextFieldComponent textFieldComponent) {
        TextFieldFocus f = textFieldComponent.textFieldFocus();
        if (f != null) {
            f.loseFocus();
        }
    }

    /**
     * When the component has no focus handle, this does nothing.
     */
    public void gainTextFieldFocus(TextFieldComponent textFieldComponent) {
        TextFieldFocus f = textFieldComponent.textFieldFocus();
        if (f != null) {
            f.gainFocus();
        }
    }

    public Action hideErrorAction() {
        return hideErrorAction;
    }

    public void handleLegalTextUrl(String url, KITApplicationConfig config, NavigationDelegate navigationDelegate, MediaConstProvider mediaConstProvider) {
        // The error panel is hidden on every legal-link tap, even when no URL resolves.
        updateErrorContentIsHidden(true);

        String resolvedURL = null;
        // The privacy marker is checked first, so a URL containing both markers opens the privacy
        // policy. A URL containing only TERMS_AND_CONDITIONS gets termsAndConditionsUrl().
        if (url.contains(PRIVACY_POLICY_URL)) {
            resolvedURL = config.privacyPolicyUrl();
        } else if (url.contains(TERMS_AND_CONDITIONS_URL)) {
            resolvedURL = config.termsAndConditionsUrl();
        }

        // No navigation happens when neither marker matches or when the config returns null for
        // the matched one.
        if (resolvedURL != null) {
            navigationDelegate.openURL(
                    resolvedURL,
                    mediaConstProvider.colorForName("color")
            );
        }
    }


    /**
     * When invoked, it receives the helper as parent and hides its error panel.
     */
    private static class HideErrorAction extends ActionWithWeakParent<AccountDialogHelper> {
        HideErrorAction(AccountDialogHelper parent) {
            super(parent);
        }

        @Override
        public void perform(AccountDialogHelper parent) {
            parent.updateErrorContentIsHidden(true);
        }
    }
}
