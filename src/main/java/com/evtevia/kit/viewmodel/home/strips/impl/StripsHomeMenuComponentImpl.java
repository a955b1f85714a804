/*
 * Drives the strips home floating menu. The constructor builds optional games and weather buttons,
 * the blocker, and the close and toggle actions, renders the menu layout once, and prepares a
 * debounced stream that turns home rows into jump buttons. load() must be called to subscribe that
 * stream and the blocker's visibility. Every emission resets the buttons and re-renders the
 * layout. Actions hold this component through weak parents; menu-button actions first collapse the
 * menu and run only after isExpanded turns false, while row buttons collapse and scroll to their
 * row at once.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeRowViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class StripsHomeMenuComponentImpl extends StripsHomeMenuComponentBase {
  /**
   * A burst of row changes within one second produces a single rebuild of the buttons.
   */
  private static final SCRATCHDuration ROWS_UPDATE_DEBOUNCE_DELAY = SCRATCHDuration.ofSeconds(1);

  /**
   * Starts hidden. load() then links its visibility to isExpanded so it shows only while the menu
   * is open.
   */
  private final ViewComponentImpl blocker = ViewComponentImpl.builder()
      .viewId(LayoutHelper.getUniqueViewId())
      .isHidden(true)
      .build();
  /**
   * Holds only the subscriptions made by load(), so a later load() can cancel them without
   * touching the others.
   */
  private SCRATCHSubscriptionManager loadSubscriptionManager = new SCRATCHSubscriptionManager();
  private final ScrollViewComponent scrollView;
  private final KITLayoutFactory layoutFactory;

  /**
   * Nothing happens until load() subscribes to it. Before that, rows are not watched.
   */
  private final SCRATCHObservable<List<ButtonComponent>> rowButtons;

  public StripsHomeMenuComponentImpl(SCRATCHObservable<List<StripsHomeRowViewModel>> rows,
                                     ScrollViewComponent scrollView,
                                     StripsHomeViewModelHelper stripsHomeViewModelHelper,
                                     SCRATCHObservable<List<EditionViewModel>> editions,
                                     DeviceService deviceService,
                                     boolean hasStrips,
                                     KITLayoutFactory layoutFactory) {
    this.scrollView = scrollView;
    this.layoutFactory = layoutFactory;

    // When the helper has no games action the button is null, so the layout gets no games button.
    // The weather button below follows the same rule.
    LinearComponent gamesButtonComponent =
        stripsHomeViewModelHelper.buildMenuOpenGamesAction(editions, subscriptionManager())
            .map(action -> LinearComponentImpl.builder()
                .onTap(new OnMenuButtonTapWrapperAction(this, action))
                .build())
            .orElse(null);

    LinearComponent weatherButtonComponent =
        stripsHomeViewModelHelper.buildMenuOpenWeatherAction(editions, subscriptionManager())
            .map(action -> LinearComponentImpl.builder()
                .onTap(new OnMenuButtonTapWrapperAction(this, action))
                .build())
            .orElse(null);

    // Holding the parent weakly means a retained action does not keep this component alive.
    Action closeAction = new ActionWithWeakParent<StripsHomeMenuComponentImpl>(this) {
      @Override
      protected void perform(StripsHomeMenuComponentImpl parent) {
        parent.collapse();
      }
    };
    blocker.setOnTap(closeAction);

    startTransaction()
        .contentViewId(LayoutHelper.getUniqueViewId())
        .gamesButton(gamesButtonComponent)
        .weatherButton(weatherButtonComponent)
        .closeAction(closeAction)
        .toggleAction(new ActionWithWeakParent<StripsHomeMenuComponentImpl>(this) {
          @Override
          protected void perform(StripsHomeMenuComponentImpl parent) {
            parent.toggle();
          }
        })
        .blocker(blocker)
        .showButtonWhenExpanded(deviceService.isTablet())
        .hideButtonOffset(!hasStrips)
        .isExpanded(false)
        .apply();

    // The layout is rendered now with no row buttons. It is rendered again each time buttons
    // arrive.
    updateContent();

    rowButtons = rows
        .debounce(ROWS_UPDATE_DEBOUNCE_DELAY)
        .map(new SCRATCHFunctionWithWeakParent<List<StripsHomeRowViewModel>, List<ButtonComponent>, StripsHomeMenuComponentImpl>(this) {
          @Override
          protected List<ButtonComponent> defaultValue() {
            return Collections.emptyList();
          }

          @Override
          protected List<ButtonComponent> apply(List<StripsHomeRowViewModel> rows, @Nonnull StripsHomeMenuComponentImpl parent) {
            return parent.buildButtons(rows);
          }
        });
  }

  private void updateContent() {
    // A fresh root layout replaces all children, so it picks up the current buttons and flags.
    setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("strips_home_menu", this)));
  }

  private List<ButtonComponent> buildButtons(List<StripsHomeRowViewModel> rows) {
    List<ButtonComponent> buttons = new ArrayList<>();

    for (StripsHomeRowViewModel row : rows) {
      // Comparing against Boolean.TRUE means a null flag counts as included. Only rows flagged
      // true, such as the ad row, are skipped.
      if (row.isExcludedFromMenu() != Boolean.TRUE) {
        buttons.add(buildButton(row));
      }
    }

    return buttons;
  }

  private ButtonComponent buildButton(StripsHomeRowViewModel row) {
    return ButtonComponentImpl.builder()
        .text(row.title())
        .onTap(new OnTapButtonAction(this, row.viewId()))
        .build();
  }

  public void load() {
    // Cancelling first means repeated load() calls replace the subscriptions instead of piling
    // them up.
    loadSubscriptionManager.cancel();
    // Registering in the main manager also cancels these subscriptions when the component is
    // disposed.
    loadSubscriptionManager = subscriptionManager().add(new SCRATCHSubscriptionManager());

    rowButtons.subscribe(loadSubscriptionManager, this, (buttons, component) -> component.updateRowButtons(buttons));

    observeOne(StripsHomeMenuComponentMeta.isExpanded)
        .subscribe(loadSubscriptionManager, this, (value, component) -> component.blocker.setIsHidden(!value));
  }

  private void updateRowButtons(List<ButtonComponent> buttons) {
    setButtons(buttons);
    updateContent();
  }

  private void scrollTo(int viewId) {
    // If the scroll view has no control attached, the call does nothing.
    SCRATCHOptional<ScrollControl> scrollControl = SCRATCHOptional.ofNullable((ScrollControl) scrollView.getControl().get());
    if (scrollControl.isPresent()) {
      scrollControl.get().scrollTo(viewId);
    }
  }

  private void toggle() {
    // A null shouldExpand counts as collapsed, so the first toggle requests expansion.
    setShouldExpand(shouldExpand() != Boolean.TRUE);
  }

  private void collapse() {
    setShouldExpand(false);
  }

  // Performs the action once the menu is no longer expanded.
  private void collapseAndPerformAction(Action action) {
    collapse();

    // Waits for the first false value of isExpanded, so the action runs after the menu reports
    // that it has closed, and only once per tap.
    observeOne(StripsHomeMenuComponentMeta.isExpanded)
        .filter(SCRATCHFilters.isFalse())
        .first()
        .subscribe(subscriptionManager(), new WrappedActionCallback(action));
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class WrappedActionCallback implements SCRATCHConsumer<Boolean> {
    private final Action wrappedAction;

    WrappedActionCallback(Action wrappedAction) {
      this.wrappedAction = wrappedAction;
    }

    @Override
    public void accept(Boolean value) {
      wrappedAction.perform();
    }
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class OnTapButtonAction extends ActionWithWeakParent<StripsHomeMenuComponentImpl> {
    private final int viewId;

    OnTapButtonAction(StripsHomeMenuComponentImpl parent, int viewId) {
      super(parent);
      this.viewId = viewId;
    }

    @Override
    protected void perform(StripsHomeMenuComponentImpl parent) {
      parent.collapse();
      parent.scrollTo(viewId);
    }
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class OnMenuButtonTapWrapperAction extends ActionWithWeakParent<StripsHomeMenuComponentImpl> {
    private final Action wrappedAction;

    OnMenuButtonTapWrapperAction(StripsHomeMenuComponentImpl parent, Action wrappedAction) {
      super(parent);
      this.wrappedAction = wrappedAction;
    }

    @Override
    protected void perform(StripsHomeMenuComponentImpl parent) {
      parent.collapseAndPerformAction(wrappedAction);
    }
  }
}
