/*
 * Runs an edition's slide-out menu. The constructor fills the base model in one transaction with
 * view ids, tap actions and a datasource. updateSections then builds one MenuSectionViewModelImpl
 * per section, computes the scroll height and loads the "edition_menu" root component. Taps on the
 * burger button, the background, the close-edition action or a section row call openMenu or
 * closeMenu, which publish a MenuCommand and set isMenuAnimating so that no second command is
 * issued until the layout reports animationFinished through the datasource. That callback releases
 * the flag, plays the button animation forward or backward, and then closes the edition or
 * navigates when the command asks for it.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationControl;
import com.evtevia.kit.layout.AnimationResources;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.MenuSectionViewModel;
import com.evtevia.kit.viewmodel.SectionViewModel;
import com.evtevia.kit.viewmodel.impl.MenuSectionViewModelImpl;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditionMenuComponentImpl extends EditionMenuComponentBase {

    /**
     * Extra height added once to the summed row heights in calculateMenuHeight.
     */
    private static final int MENU_EXTRA_PADDING = 10;

    /**
     * Burger-icon animation with autoplay off, so it plays when animateMenuButton starts its
     * control after a menu animation finishes.
     */
    private final AnimationComponentBase animationComponent = AnimationComponentBase
        .builder()
        .animationResource(AnimationResources.MENU_BURGER)
        .autoplay(false)
        .build();

    /**
     * Button that toggles the menu; updateSections gives it the first section's colour through
     * setMenuButtonColor.
     */
    private final ViewComponentImpl menuAnimatedButton;
    /**
     * Header whose shadow is "2" while the menu is open and "0" after a close or a reset.
     */
    private final ViewComponentImpl menuHeaderView = ViewComponentImpl.builder().build();

    private final KITLayoutFactory layoutFactory;
    private final EditionMenuNavigationDatasource editionMenuNavigationDatasource;
    private final DeviceService deviceService;

    /**
     * Rebuilt by updateSections so that entry i is section i; updateSelectedIndex flips the
     * selected flag on these entries.
     */
    private final List<MenuSectionViewModel> menuSectionViewModels = new ArrayList<>();


    /**
     * Starts true to match the initial closed menu; MenuButtonTapAction reads it to choose between
     * opening and closing.
     */
    private final AtomicBoolean isMenuClosed = new AtomicBoolean(true);
    /**
     * Set through compareAndSet by openMenu and closeMenu, and cleared only in animationFinished,
     * so commands issued while an animation runs are ignored.
     */
    private final AtomicBoolean isMenuAnimating = new AtomicBoolean(false);


    /**
     * Tap actions hold this component through ActionWithWeakParent and the datasource through a
     * SCRATCHWeakReference, so the views do not keep it alive; selection starts at index 0.
     */
    public EditionMenuComponentImpl(KITLayoutFactory layoutFactory, EditionMenuNavigationDatasource editionMenuNavigationDatasource, Date date, DeviceService deviceService) {
        this.layoutFactory = layoutFactory;
        this.editionMenuNavigationDatasource = editionMenuNavigationDatasource;
        this.deviceService = deviceService;
        menuAnimatedButton = ViewComponentImpl
            .builder()
            .viewId(LayoutHelper.getUniqueViewId())
            .onTap(new MenuButtonTapAction(this))
            .build();

        ViewComponentImpl backgroundView = ViewComponentImpl
            .builder()
            .onTap(new CloseMenuTapAction(this))
            .build();

        // All initial properties go in a single transaction; the root component is not created
        // until updateSections calls load.
        startTransaction()
            .headerViewId(LayoutHelper.getUniqueViewId())
            .contentViewId(LayoutHelper.getUniqueViewId())
            .backgroundViewId(LayoutHelper.getUniqueViewId())
            .backgroundView(backgroundView)
            .mainLogo(ImageResources.MAIN_LOGO)
            .menuHeaderView(menuHeaderView)
            .menuDatasource(new EditionMenuComponentDatasource(this))
            .closeEdition(new CloseEditionTapAction(this))
            .menuAnimatedButton(menuAnimatedButton)
            .animationComponent(animationComponent)
            .selectedSectionIndex(0)
            .apply();

    }

    /**
     * Reached through the datasource's resetInitialState; it clears the shadow and the command and
     * marks the menu closed. Clearing the animation resource before setting MENU_BURGER again
     * makes the assignment a change even when MENU_BURGER is already set.
     */
    private void resetInitialState() {
        menuHeaderView.setShadow("0");

        setMenuCommand(null);
        isMenuClosed.set(true);

        animationComponent.setAnimationResource(null);
        animationComponent.setAnimationResource(AnimationResources.MENU_BURGER);
    }

    /**
     * Replaces the rows with one per section, in list order, each with a SectionTapAction carrying
     * its index. With an empty list no row is selected and the button colour is unchanged, but the
     * rows, the height and the root component are still refreshed. load runs on every call, so
     * each update replaces the root component.
     */
    public void updateSections(List<SectionViewModel> sections) {
        menuSectionViewModels.clear();

        for (int i = 0; i < sections.size(); i++) {
            SectionViewModel section = sections.get(i);
            menuSectionViewModels.add(new MenuSectionViewModelImpl(section, i, new SectionTapAction(this, i)));
        }

        // The button takes the first section's colour, and row 0 is flagged as selected.
        if(SCRATCHCollectionUtils.isNotEmpty(sections)) {
            setMenuButtonColor(sections.get(0).getColor());

            ((MenuSectionViewModelImpl)menuSectionViewModels.get(0)).setSelected(true);
        }

        // Applied before load, which builds the root component from this model.
        startTransaction()
            .sections(menuSectionViewModels)
            .menuScrollHeight(calculateMenuHeight())
            .apply();

        load();
    }

    // Fits the menu to its content when the screen is tall enough, otherwise caps it to a share of the screen.
    private String calculateMenuHeight() {
        // Two rows beyond the sections are counted. For example, 5 sections on a phone give 7 * 51
        // + 10 = 367, so a screen 640 high gets "content" and a screen 300 high gets the
        // screen-height expression.
        int menuNumberOfRows = menuSectionViewModels.size()+2;
        int menuRowHeight =  deviceService.isTablet() ? 61 : 51;
        int menuContentTotalHeight = menuRowHeight * menuNumberOfRows + MENU_EXTRA_PADDING;

        int screenHeight = deviceService.getDeviceSize().getHeight();

        if(screenHeight >= menuContentTotalHeight) {
            return "content";
        } else {
            return "#:screenHeight%(65)";
        }
    }

    /**
     * updateSections calls this with the first section's colour.
     */
    public void setMenuButtonColor(ComponentRGBColor color) {
        this.menuAnimatedButton.setBackgroundColor(color);
    }

    /**
     * Builds the root from the "edition_menu" layout, with this component as its model, and
     * replaces any previous root.
     */
    private void load() {
        setRootComponent(this.layoutFactory.createRootComponent("edition_menu", this));
    }

    /**
     * Stores the index in the model, then marks that row selected and every other row unselected;
     * a position outside 0..size-1 leaves no row selected. SectionTapAction calls this before
     * closing the menu, so navigateToSelectedSection later reads the new index.
     */
    public void updateSelectedIndex(final int position) {
        setSelectedSectionIndex(position);

        for (int i = 0; i < menuSectionViewModels.size(); i++) {
            ((MenuSectionViewModelImpl)menuSectionViewModels.get(i)).setSelected(i == position);
        }
    }

    /**
     * Background tap closes the menu with no follow-up action.
     */
    private static class CloseMenuTapAction extends ActionWithWeakParent<EditionMenuComponentImpl> {


        CloseMenuTapAction(EditionMenuComponentImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionMenuComponentImpl parent) {
            parent.closeMenu(MenuCommand.CLOSE_MENU);
        }
    }

    /**
     * The menu closes first; the edition closes only when animationFinished receives this command.
     */
    private static class CloseEditionTapAction extends ActionWithWeakParent<EditionMenuComponentImpl> {


        CloseEditionTapAction(EditionMenuComponentImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionMenuComponentImpl parent) {
            parent.closeMenu(MenuCommand.CLOSE_MENU_AND_CLOSE_EDITION);
        }
    }

    /**
     * Burger tap opens or closes depending on isMenuClosed; either way the guard in openMenu and
     * closeMenu drops it while an animation is running.
     */
    private static class MenuButtonTapAction extends ActionWithWeakParent<EditionMenuComponentImpl> {

        MenuButtonTapAction(EditionMenuComponentImpl parent) {
            super(parent);
        }

        @Override
        public void perform(EditionMenuComponentImpl parent) {

            if(parent.isMenuClosed.get()) {
                parent.openMenu();
            } else {
                parent.closeMenu(MenuCommand.CLOSE_MENU);
            }
        }
    }

    /**
     * Row tap: the selection is updated before the close command is issued, so animationFinished
     * navigates to this index.
     */
    private static class SectionTapAction extends ActionWithWeakParent<EditionMenuComponentImpl> {


        /**
         * Position of the row in menuSectionViewModels, fixed when the row is created.
         */
        private final int index;

        SectionTapAction(EditionMenuComponentImpl parent, int index) {
            super(parent);
            this.index = index;
        }

        @Override
        public void perform(EditionMenuComponentImpl parent) {
            parent.updateSelectedIndex(index);
            parent.closeMenu(MenuCommand.CLOSE_MENU_AND_NAVIGATE_TO_SECTION);
        }
    }

    /**
     * compareAndSet lets only one caller start an animation, and the flag stays set until
     * animationFinished. isMenuClosed changes as soon as the command is published, not when the
     * animation ends.
     */
    private void openMenu() {
        if(isMenuAnimating.compareAndSet(false, true)) {
            menuHeaderView.setShadow("2");
            startTransaction().menuCommand(MenuCommand.OPEN_MENU).apply();
            isMenuClosed.set(false);
        }
    }

    /**
     * Same guard as openMenu; the command tells animationFinished whether to also close the
     * edition or navigate to a section.
     */
    private void closeMenu(MenuCommand command) {
        if(isMenuAnimating.compareAndSet(false, true)) {
            menuHeaderView.setShadow("0");
            startTransaction().menuCommand(command).apply();
            isMenuClosed.set(true);
        }
    }

    private void closeEdition() {
        editionMenuNavigationDatasource.closeEdition();
    }

    /**
     * Reads the model's selectedSectionIndex, which updateSelectedIndex sets before the close
     * command.
     */
    private void navigateToSelectedSection() {
        editionMenuNavigationDatasource.goToSectionAtIndex(getSelectedSectionIndex());
    }

    /**
     * Does nothing if there is no control or its weak reference is empty. Speed 1.0 plays the
     * burger animation forward after OPEN_MENU, and -1.0 plays it backward after any close
     * command.
     */
    private void animateMenuButton(MenuCommand command) {
        SCRATCHOptional<AnimationControl> control = SCRATCHOptional.ofNullable(this.animationComponent.getControl()).map(SCRATCHWeakReference::get);
        if(control.isPresent()) {
            boolean isOpenMenu = command.equals(MenuCommand.OPEN_MENU);
            animationComponent.setSpeed(isOpenMenu ? 1.0d : -1.0d);
            control.get().startAnimating();
        }
    }


    /**
     * Handed to the layout as menuDatasource; it holds the component weakly, so each callback does
     * nothing once the component has been collected.
     */
    private static class EditionMenuComponentDatasource implements EditionMenuDatasource {

        private final SCRATCHWeakReference<EditionMenuComponentImpl> editionMenuComponent;

        EditionMenuComponentDatasource(EditionMenuComponentImpl editionMenuComponent) {
            this.editionMenuComponent = new SCRATCHWeakReference<>(editionMenuComponent);
        }

        @Override
        public void resetInitialState() {
            EditionMenuComponentImpl editionMenuComponent = this.editionMenuComponent.get();
            if(editionMenuComponent != null) {
                editionMenuComponent.resetInitialState();
            }
        }

        /**
         * The guard is released first so a new command can be issued; then the button animates,
         * then the command's follow-up runs. OPEN_MENU and CLOSE_MENU have no follow-up.
         */
        @Override
        public void animationFinished(MenuCommand command) {
            EditionMenuComponentImpl editionMenuComponent = this.editionMenuComponent.get();
            if(editionMenuComponent != null) {
                editionMenuComponent.isMenuAnimating.set(false);
                editionMenuComponent.animateMenuButton(command);

                if(command.equals(MenuCommand.CLOSE_MENU_AND_CLOSE_EDITION)) {
                    editionMenuComponent.closeEdition();
                } else if(command.equals(MenuCommand.CLOSE_MENU_AND_NAVIGATE_TO_SECTION)) {
                    editionMenuComponent.navigateToSelectedSection();
                }
            }
        }
    }
}
