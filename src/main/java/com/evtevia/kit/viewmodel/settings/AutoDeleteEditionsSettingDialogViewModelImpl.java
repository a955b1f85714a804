/*
 * Drives a dialog for choosing how many editions are kept. The constructor reads the list of
 * allowed counts from SettingService and builds one item view model per count, wraps them in
 * reusable row entries, and puts the title, close button and rows in one transaction. It then
 * subscribes to the saved count to mark its row selected. choices and choicesViewModels are
 * parallel lists matched by index. Tapping a row stores the new count, updates the selection and
 * navigates back through navigationDelegate; load() must be called to create and set the root
 * component.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.SingleActionWithWeakParent;
import com.evtevia.kit.viewmodel.DialogUtils;
import com.evtevia.kit.viewmodel.impl.CloseAction;

import java.util.ArrayList;
import java.util.List;

public class AutoDeleteEditionsSettingDialogViewModelImpl extends AutoDeleteEditionsSettingDialogViewModelBase implements RootComponent {

    /**
     * Shared by the close button's CloseAction and by selectChoice, so the listener set through
     * setNavigationListener receives both kinds of back navigation; it is initialized at
     * declaration so the constructor can already use it.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final SettingService settingService;
    private final KITLayoutFactory layoutFactory;
    private final StringService stringService;

    /**
     * Item i of choicesViewModels shows choices.get(i); the selection code depends on both lists
     * keeping the same order and size.
     */
    private final List<Integer> choices;
    private final List<AutoDeleteEditionsSettingItemViewModelImpl> choicesViewModels;

    public AutoDeleteEditionsSettingDialogViewModelImpl(
        final SettingService settingService,
        final KITLayoutFactory layoutFactory,
        final StringService stringService
    ) {
        this.settingService = settingService;
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;

        // A null element in this list would fail when it is unboxed to int in the loops below.
        choices = settingService.getNumberOfEditionsSavedChoices();
        choicesViewModels = choicesViewModels(choices);

        // Superclass field initializers have already run, so the delegate and transaction support
        // exist; all fields put here are applied together.
        startTransaction()
            .viewId(LayoutHelper.POPUP_VIEW_ID)
            .statusBarColor(DialogUtils.statusBarColor())
            .title(stringService.source().get(LocalizedString.SETTINGS_AUTOMATICALLY_DELETE_EDITIONS_DIALOG_TITLE))
            .closeButton(
                ButtonComponentImpl.builder()
                    .onTap(new CloseAction(navigationDelegate))
                    .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                    .build()
            )
            .reusableViewModels(reusableViewModels(choicesViewModels))
            .apply();

        // Runs after the rows exist, because the callback selects one of them.
        observeSelectedChoice();
    }

    private void observeSelectedChoice() {
        // first() limits this to the first saved value that arrives; the callback receives the
        // view model as a parameter rather than reading an outer reference.
        settingService.getNumberOfEditionsSaved().first().subscribe(
            new SCRATCHObservableCallbackWithWeakParent<Integer, AutoDeleteEditionsSettingDialogViewModelImpl>(
                subscriptionManager(),
                this
            ) {
                @Override
                protected void onEvent(
                    final Integer numberOfEditionsSaved,
                    final AutoDeleteEditionsSettingDialogViewModelImpl viewModel
                ) {
                    viewModel.setSelectedViewModel(numberOfEditionsSaved);
                }
            }
        );
    }

    /**
     * Updates the rows first so they show the new choice, then saves it, then closes the dialog.
     */
    private void selectChoice(final int choice) {
        setSelectedViewModel(choice);
        settingService.setNumberOfEditionsSaved(choice);

        navigationDelegate.back();
    }

    /**
     * Clears every row first, so a value that is not in choices leaves nothing selected. For
     * example, with choices [1, 3, 5] and a saved value of 3, the index is 1, so row 1 is selected
     * and rows 0 and 2 are not; a saved value of 4 gives null, and all rows stay cleared.
     */
    private void setSelectedViewModel(final int choice) {
        deselectAllChoices();

        final Integer selectedChoiceIndex = getSelectedChoiceIndex(choice);
        if (selectedChoiceIndex != null) {
            for (int i = 0; i < choices.size(); i++) {
                choicesViewModels.get(i).setSelected(i == selectedChoiceIndex);
            }
        }
    }

    /**
     * Returns the index of the first equal entry, so if a count appears twice, only its first row
     * can be selected.
     */
    private Integer getSelectedChoiceIndex(int selectedChoice) {
        for (int i = 0; i < choices.size(); i++) {
            int choice = choices.get(i);
            if (selectedChoice == choice) return i;
        }

        return null;
    }

    private void deselectAllChoices() {
        for (final AutoDeleteEditionsSettingItemViewModelImpl viewModel : choicesViewModels) {
            viewModel.setSelected(false);
        }
    }

    /**
     * Points the RootComponent contract at the rootComponent field, which load() fills.
     */
    @Override
    public PropertyField<Component> componentField() {
        return AutoDeleteEditionsSettingDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // The layout is created only when load() runs; getRootComponent returns null until then.
        setRootComponent(layoutFactory.createRootComponent("auto_delete_editions_setting_dialog", this));
    }

    private List<AutoDeleteEditionsSettingItemViewModelImpl> choicesViewModels(final List<Integer> choices) {
        final List<AutoDeleteEditionsSettingItemViewModelImpl> choicesToDisplay = new ArrayList<>();
        for (final int choice : choices) {
            // Only a count of exactly 1 uses the singular string; 0, 2 and every other value use
            // the plural one, and each is formatted with the count.
            final LocalizedString stringToGet = choice == 1
                ? LocalizedString.NUMBER_OF_EDITIONS_SINGULAR
                : LocalizedString.NUMBER_OF_EDITIONS_PLURAL;
            final String displayString = stringService.source().get(stringToGet, choice);
            final AutoDeleteEditionsSettingItemViewModelImpl editionsSettingItemViewModelImpl =
                new AutoDeleteEditionsSettingItemViewModelImpl(displayString, new ChoiceSelectionAction(choice, this));

            choicesToDisplay.add(editionsSettingItemViewModelImpl);
        }

        return choicesToDisplay;
    }

    private List<ReusableViewModel> reusableViewModels(List<AutoDeleteEditionsSettingItemViewModelImpl> choicesViewModels) {
        final List<ReusableViewModel> reusableViewModels = new ArrayList<>();

        // Fetched once before the loop, so every row shares the same reusable identifier and the
        // template "auto_delete_editions_setting_item".
        final String reusableIdentifier = LayoutHelper.getReusableIdentifier();
        for (final AutoDeleteEditionsSettingItemViewModelImpl choiceViewModel : choicesViewModels) {
            reusableViewModels.add(
                ReusableViewModelImpl.builder()
                    .viewModel(choiceViewModel)
                    .templateName("auto_delete_editions_setting_item")
                    .reusableIdentifier(reusableIdentifier)
                    .build()
            );
        }

        return reusableViewModels;
    }

    /**
     * Keeps the count for one row; when the action starts, the base class supplies the dialog view
     * model and the action calls selectChoice with that count.
     */
    private static class ChoiceSelectionAction
        extends SingleActionWithWeakParent<AutoDeleteEditionsSettingDialogViewModelImpl> {

        private final int choice;

        ChoiceSelectionAction(
            final int choice,
            AutoDeleteEditionsSettingDialogViewModelImpl viewModel
        ) {
            super(viewModel);
            this.choice = choice;
        }

        @Override
        public void startAction(final AutoDeleteEditionsSettingDialogViewModelImpl viewModel) {
            viewModel.selectChoice(choice);
        }
    }
}
