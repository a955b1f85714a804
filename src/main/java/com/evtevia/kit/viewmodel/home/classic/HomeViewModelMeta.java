/*
 * Declares one typed PropertyField key for each home view model property, each carrying a property
 * name, a getter name, a setter name and a value class, and gathers all sixteen keys into a fixed
 * list that goes to SCRATCHBaseModelMeta. HomeViewModelBase uses these constants as keys for every
 * getField, updateField and transaction put, and builds one meta per instance.
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.image.ImageViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.layout.navigation.FirstHomeButtonViewModel;
import com.evtevia.kit.viewmodel.TabBarViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeViewModelMeta extends SCRATCHBaseModelMeta<HomeViewModelBase> {
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * The getter string is viewId, not getViewId, matching the method name in HomeViewModelBase;
     * previewBanner and hideIntegralSection are named the same way. The strings are plain text, so
     * renaming a method leaves them unchanged.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<ImageViewModel> backgroundImage = new PropertyField<ImageViewModel>("backgroundImage", "getBackgroundImage", "setBackgroundImage", ImageViewModel.class);
    public static final PropertyField<ButtonComponent> debugButton = new PropertyField<ButtonComponent>("debugButton", "getDebugButton", "setDebugButton", ButtonComponent.class);
    public static final PropertyField<ButtonComponent> settingsButton = new PropertyField<ButtonComponent>("settingsButton", "getSettingsButton", "setSettingsButton", ButtonComponent.class);
    public static final PropertyField<HomeAccountHeaderViewModel> accountHeader = new PropertyField<HomeAccountHeaderViewModel>("accountHeader", "getAccountHeader", "setAccountHeader", HomeAccountHeaderViewModel.class);
    public static final PropertyField<HomeSectionViewModel> latestSection = new PropertyField<HomeSectionViewModel>("latestSection", "getLatestSection", "setLatestSection", HomeSectionViewModel.class);
    public static final PropertyField<HomeSectionViewModel> specialSection = new PropertyField<HomeSectionViewModel>("specialSection", "getSpecialSection", "setSpecialSection", HomeSectionViewModel.class);
    public static final PropertyField<HomeSectionViewModel> archiveSection = new PropertyField<HomeSectionViewModel>("archiveSection", "getArchiveSection", "setArchiveSection", HomeSectionViewModel.class);
    public static final PropertyField<HomeSectionViewModel> integralSection = new PropertyField<HomeSectionViewModel>("integralSection", "getIntegralSection", "setIntegralSection", HomeSectionViewModel.class);
    public static final PropertyField<TabBarViewModel> tabBar = new PropertyField<TabBarViewModel>("tabBar", "getTabBar", "setTabBar", TabBarViewModel.class);
    public static final PropertyField<ScrollViewComponent> scrollViewComponent = new PropertyField<ScrollViewComponent>("scrollViewComponent", "getScrollViewComponent", "setScrollViewComponent", ScrollViewComponent.class);
    public static final PropertyField<ButtonComponent> weatherButton = new PropertyField<ButtonComponent>("weatherButton", "getWeatherButton", "setWeatherButton", ButtonComponent.class);
    public static final PropertyField<FirstHomeButtonViewModel> firstButton = new PropertyField<FirstHomeButtonViewModel>("firstButton", "getFirstButton", "setFirstButton", FirstHomeButtonViewModel.class);
    public static final PropertyField<LabelComponent> previewBanner = new PropertyField<LabelComponent>("previewBanner", "previewBanner", "setPreviewBanner", LabelComponent.class);
    /**
     * Typed as Boolean because a generic key needs a reference type; HomeViewModelBase boxes on
     * every typed write and unboxes when reading.
     */
    public static final PropertyField<Boolean> hideIntegralSection = new PropertyField<Boolean>("hideIntegralSection", "hideIntegralSection", "setHideIntegralSection", Boolean.class);
    /**
     * Declared after every key because static initializers run in source order, and placed above
     * them the list would hold nulls. Each key appears once, in declaration order, inside an
     * unmodifiable wrapper; a new key must be added both as a constant and here for it to be
     * passed to the superclass.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
        Arrays.asList(
                rootComponent,
                viewId,
                backgroundImage,
                debugButton,
                settingsButton,
                accountHeader,
                latestSection,
                specialSection,
                archiveSection,
                integralSection,
                tabBar,
                scrollViewComponent,
                weatherButton,
                firstButton,
                previewBanner,
                hideIntegralSection
        )
    );
    
    /**
     * Takes the model and the two autoclose flags from its caller and always passes the shared
     * static list, so every instance describes the same sixteen fields.
     */
    public HomeViewModelMeta(HomeViewModelBase model, boolean nonMutableAutoclose, boolean closableFieldAutoclose) {
        super(model, nonMutableAutoclose, closableFieldAutoclose, propertyFields);
    }
}
