/*
 * Keeps the label's font size following a ratio from ReadingSizeService while a variable font size
 * is set. Updating variableFontSize through updateField cancels any earlier binding and, for a
 * non-null value, subscribes anew. Each ratio update is mapped to a size and written back with
 * setFontSize.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.service.ReadingSizeService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HtmlLabelComponentImpl extends HtmlLabelComponentBase {

    /**
     * Null until the first binding; it holds only the current ratio subscription, so that
     * subscription can be cancelled by itself.
     */
    @Nullable
    private SCRATCHSubscriptionManager variableFontSizeSubscriptionManager;

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        super.updateField(field, value);

        if (field == HtmlLabelComponentMeta.variableFontSize) {
            // Cancelled before rebinding so an older subscription stops writing the font size; a
            // null value ends the binding and leaves the last size in place.
            SCRATCHCancelableUtil.safeCancel(variableFontSizeSubscriptionManager);
            if (value != null) {
                bindVariableFontSize();
            }
        }
    }

    private void bindVariableFontSize() {
        variableFontSizeSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager().add(variableFontSizeSubscriptionManager);

        SCRATCHSubscriptionManager subscriptionManager = variableFontSizeSubscriptionManager;

        KITCoreScope.get().get(ReadingSizeService.class).fontRatio()
                .map(new VariableFontSizeForRatioMapper<HtmlLabelComponentImpl>(this))
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<Double, HtmlLabelComponentImpl>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(Double size, @Nonnull HtmlLabelComponentImpl label) {
                        label.setFontSize(size);
                    }
                });
    }
}
