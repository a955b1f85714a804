/*
 * Fills the three injected fields of SettingsActivity from the scope, each looked up by type with
 * empty qualifiers. It then runs the BaseActivity injector on the same target, so the base-class
 * part is injected as well. It has to run before onCreate, which dereferences those fields.
 */
package com.evtevia.editions.settings;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.BaseActivity;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.temp.service.device.DeviceService;

public final class SettingsActivity_ItchInjector extends ItchInjector<SettingsActivity> {
    public SettingsActivity_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final SettingsActivity target) {
        target.viewModelFactory = this.scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty());
        target.mediaConstProvider = this.scope.get(ItchType.of(MediaConstProvider.class), ItchQualifierValues.empty());
        target.deviceService = this.scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty());

        // The base-class injection runs after this class's own fields are set.
        this.scope.getInjector(BaseActivity.class).inject(target);
    }
}
