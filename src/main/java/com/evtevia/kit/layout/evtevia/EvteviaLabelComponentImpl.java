/*
 * Label component that, once its variableFontSize field is set, keeps its font size equal to that
 * base size times the app-wide reading-size font ratio. Each update of that field cancels the
 * previous binding and binds again only for a non-null value.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentMeta;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.service.ReadingSizeService;

import javax.annotation.Nonnull;

public class EvteviaLabelComponentImpl extends LabelComponentImpl {
    /**
     * Null until the first binding; afterwards it holds the subscriptions of the current binding.
     */
    private SCRATCHSubscriptionManager variableFontSizeSubscriptionManager;

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        super.updateField(field, value);

        // Compared by identity against the meta field constant.
        if (field == LabelComponentMeta.variableFontSize) {
            SCRATCHCancelableUtil.safeCancel(variableFontSizeSubscriptionManager);
            if (value != null) {
                bindVariableFontSize();
            }
        }
    }

    private void bindVariableFontSize() {
        variableFontSizeSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager().add(variableFontSizeSubscriptionManager);

        // The mapper reads variableFontSize before fontSize, so writing the scaled size back into
        // fontSize does not compound: a base of 16 and a ratio of 1.25 give 20 every time the
        // ratio is emitted.
        KITCoreScope
                .get()
                .get(ReadingSizeService.class)
                .fontRatio()
                .map(new VariableFontSizeForRatioMapper<>(this))
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<Double, EvteviaLabelComponentImpl>(variableFontSizeSubscriptionManager, this) {
                    @Override
                    protected void onEvent(Double value, @Nonnull EvteviaLabelComponentImpl labelComponent) {
                        labelComponent.setFontSize(value);
                    }
                });
    }
}
