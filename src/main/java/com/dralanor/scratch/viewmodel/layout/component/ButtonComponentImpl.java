/*
 * Concrete button component that starts enabled, whether created with the no-argument constructor
 * or through builder().
 */
package com.dralanor.scratch.viewmodel.layout.component;

import javax.annotation.Nonnull;

public class ButtonComponentImpl extends ButtonComponentBase {
    public ButtonComponentImpl() {
        setIsEnabled(true);
    }

    @Nonnull
    public static ButtonComponentBase.Builder builder() {
        return ButtonComponentBase.builder().isEnabled(true);
    }
}
