/*
 * Shows a modal dialog with a header, an optional title, icon and message, an extra content slot,
 * and ok and cancel buttons, all configured through the nested Builder. The Builder creates the
 * dialog up front, and each setter writes straight into the bound views. build applies the
 * DialogType and returns the dialog. The buttons report through YesNoModalDialogListener, while
 * any other dismissal reports onCloseClicked. The dismissFromBackgroundTouch flag, shared by show,
 * dismiss and the button handlers, keeps these two paths apart.
 */
package com.evtevia.editions.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralanor.coffeeshop.util.screen.DimenUtils;
import com.evtevia.editions.R;

public class ModalDialog<L extends ModalDialog.ModalDialogListener> extends Dialog {

    @BindView(com.evsanor.sdk.R.id.root)
    ViewGroup root;
    @BindView(R.id.content)
    ViewGroup content;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.before_logo_title_view)
    TextView beforeLogoTitleView;
    @BindView(R.id.extra_view_container)
    FrameLayout extraViewContainer;
    @BindView(R.id.title_view)
    TextView title;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.button_container)
    ViewGroup buttonContainer;
    @BindView(R.id.ok_button)
    Button okButton;
    @BindView(R.id.button_divider)
    View buttonDivider;
    @BindView(R.id.cancel_button)
    Button cancelButton;

    protected L modalDialogListener;

    /**
     * When true, the next dismiss reports onCloseClicked; the button handlers clear it and show
     * sets it again.
     */
    private boolean dismissFromBackgroundTouch = true;

    ModalDialog(Context context, L listener) {
        super(context);
        // The window feature must be requested before setContentView, and the annotated views can
        // be used only after ButterKnife.bind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_modal_yes_no);

        ButterKnife.bind(this);

        modalDialogListener = listener;
        // createExtraContentView and init are called from this constructor, so subclass overrides
        // run before the subclass's own fields are initialized.
        extraViewContainer.addView(createExtraContentView());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        init(context);
    }

    protected void init(Context context) {
        // Button handlers are attached only for a YesNoModalDialogListener; with any other
        // listener, or none, clicking the buttons does nothing.
        if (modalDialogListener != null && (modalDialogListener instanceof YesNoModalDialogListener)) {
            final YesNoModalDialogListener yesNoModalDialogListener = (YesNoModalDialogListener) modalDialogListener;

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoModalDialogListener.okClicked();
                    // Cleared before dismiss so that a button press is not also reported as
                    // onCloseClicked.
                    dismissFromBackgroundTouch = false;
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoModalDialogListener.cancelClicked();
                    dismissFromBackgroundTouch = false;
                    dismiss();
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The multiplication comes before the division to keep integer precision: a 1080 px screen
        // with a ratio of 80 gives 1080 * 80 / 100 = 864 px.
        layoutParams.width = DimenUtils.getScreenWidth(context) * context.getResources().getInteger(R.integer.modal_width_ratio) / 100;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        super.show();

        // Re-enable notifying the listener on dismiss, as the ok and cancel buttons turn it off
        dismissFromBackgroundTouch = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Reached by a back press, an outside touch or a programmatic dismiss, none of which clear
        // the flag.
        if (dismissFromBackgroundTouch && modalDialogListener != null) {
            modalDialogListener.onCloseClicked();
        }
    }

    /**
     * Returns an empty FrameLayout; subclasses can override it to fill extraViewContainer.
     */
    protected View createExtraContentView() {
        return new FrameLayout(getContext());
    }

    /**
     * The setters return the raw Builder type, so chaining loses L until build or show returns the
     * typed dialog.
     */
    public static class Builder<L extends ModalDialogListener> {
        ModalDialog<L> modalDialog;
        DialogType dialogType;

        public Builder(Context context, L listener, DialogType dialogType) {
            modalDialog = createDialog(context, listener);
            this.dialogType = dialogType;
        }

        /**
         * Overridable so that a Builder subclass can produce a ModalDialog subclass; it runs from
         * the Builder constructor.
         */
        protected ModalDialog<L> createDialog(Context context, L listener) {
            return new ModalDialog<>(context, listener);
        }

        public Builder headerTitle(String headerTitle) {
            modalDialog.headerTitle.setText(headerTitle);
            return this;
        }

        public Builder headerColor(int headerColor) {
            modalDialog.headerTitle.setBackgroundColor(headerColor);
            return this;
        }

        public Builder title(String title) {
            modalDialog.title.setVisibility(View.VISIBLE);
            modalDialog.title.setText(title);
            return this;
        }

        public Builder icon(@DrawableRes int iconDrawableId) {
            modalDialog.icon.setVisibility(View.VISIBLE);
            modalDialog.icon.setImageResource(iconDrawableId);

            return this;
        }

        public Builder message(String message) {
            modalDialog.message.setVisibility(View.VISIBLE);
            modalDialog.message.setText(message);
            return this;
        }

        public Builder okText(String text) {
            if (modalDialog.okButton != null) {
                modalDialog.okButton.setVisibility(View.VISIBLE);
                modalDialog.okButton.setText(text);
            }

            return this;
        }

        /**
         * Also reveals the divider between the two buttons, which okText on its own leaves
         * untouched.
         */
        public Builder cancelText(String text) {
            if (modalDialog.cancelButton != null) {
                modalDialog.cancelButton.setVisibility(View.VISIBLE);
                modalDialog.buttonDivider.setVisibility(View.VISIBLE);
                modalDialog.cancelButton.setText(text);
            }
            return this;
        }

        public Builder roundedCorners() {
            modalDialog.container.setBackground(ContextCompat.getDrawable(modalDialog.getContext(), R.drawable.dialog_modal_rounded_corners_container_background));
            modalDialog.headerTitle.setBackground(ContextCompat.getDrawable(modalDialog.getContext(), R.drawable.dialog_modal_rounded_corners_header_background));

            return this;
        }

        public Builder iconClickListener(View.OnClickListener iconClickListener) {
            modalDialog.icon.setOnClickListener(iconClickListener);

            return this;
        }

        public ModalDialog<L> build() {
            // CUSTOM_CONTENT_ONLY hides the whole button row and removes the content padding,
            // while YES_NO leaves the views as they were configured.
            if (dialogType == DialogType.CUSTOM_CONTENT_ONLY) {
                modalDialog.buttonContainer.setVisibility(View.GONE);
                modalDialog.content.setPadding(0, 0, 0, 0);
            }

            return modalDialog;
        }

        public ModalDialog<L> show() {
            ModalDialog<L> modalDialog = build();
            modalDialog.show();

            return modalDialog;
        }
    }

    public enum DialogType {
        YES_NO, CUSTOM_CONTENT_ONLY
    }

    public interface ModalDialogListener {
        void onCloseClicked();
    }

    public interface YesNoModalDialogListener extends ModalDialogListener {
        void okClicked();

        void cancelClicked();
    }
}
