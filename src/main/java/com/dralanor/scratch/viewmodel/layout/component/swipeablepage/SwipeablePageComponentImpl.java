/*
 * Builds a swipeable page component that owns a previous and a next button and keeps them in step
 * with the page state. Construction sets the properties in one transaction, then subscribes to
 * changes of the datasource and the current index. A datasource change resubscribes to its list of
 * page ids, whose size hides both buttons when there is at most one page, and every index or
 * page-count change recomputes whether each button can move. Tapping a button moves the index one
 * step within the page range.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.List;

public class SwipeablePageComponentImpl extends SwipeablePageComponentBase {
    /**
     * Field initializers run before the constructor body, so createNavigationButton can already
     * read both ids.
     */
    public final Integer previousButtonViewId = LayoutHelper.getUniqueViewId();
    public final Integer nextButtonViewId = LayoutHelper.getUniqueViewId();

    /**
     * Subscription to the current datasource's page ids, kept so it can be cancelled when the
     * datasource is replaced.
     */
    private SCRATCHObservable.Token numberOfPagesToken;

    /**
     * Buttons are set before observeProperties subscribes, so the callbacks that read them find
     * them in place.
     */
    public SwipeablePageComponentImpl() {
        startTransaction()
                .viewId(LayoutHelper.getUniqueViewId())

                .previousButton(createNavigationButton(false))
                .nextButton(createNavigationButton(true))

                .apply();

        observeProperties();
    }

    public SwipeablePageComponentImpl(Integer currentIndex, SwipeablePageDatasource datasource, Component placeholder) {
        startTransaction()
                .viewId(LayoutHelper.getUniqueViewId())

                .currentIndex(currentIndex)
                .datasource(datasource)
                .placeholder(placeholder)

                .previousButton(createNavigationButton(false))
                .nextButton(createNavigationButton(true))

                .apply();

        observeProperties();
    }

    public SwipeablePageComponentImpl(Integer currentIndex, SwipeablePageDatasource datasource) {
        this(currentIndex, datasource, null);
    }

    private void observeProperties() {
        observeOne(SwipeablePageComponentMeta.datasource).subscribe(new SCRATCHObservableCallbackWithWeakParent<SwipeablePageDatasource, SwipeablePageComponentImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(SwipeablePageDatasource data, SwipeablePageComponentImpl subscriber) {
                subscriber.observeNumberOfPages(data);
            }
        });

        observeOne(SwipeablePageComponentMeta.currentIndex).subscribe(new SCRATCHObservableCallbackWithWeakParent<Integer, SwipeablePageComponentImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(Integer data, SwipeablePageComponentImpl subscriber) {
                subscriber.currentIndexChanged();
            }
        });
    }

    /**
     * Cancels the earlier subscription first so a replaced datasource stops driving the buttons;
     * with no datasource the page count is taken as 0, which hides both buttons.
     */
    private void observeNumberOfPages(SwipeablePageDatasource datasource) {
        if (numberOfPagesToken != null) {
            numberOfPagesToken.cancel();
        }

        if (datasource == null) {
            numberOfPagesToken = null;
            numberOfPagesChanged(0);
            return;
        }

        numberOfPagesToken = datasource.pageIds().subscribe(new SCRATCHObservableCallbackWithWeakParent<List<String>, SwipeablePageComponentImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(List<String> data, SwipeablePageComponentImpl subscriber) {
                // A null id list counts as zero pages.
                subscriber.numberOfPagesChanged(data != null ? data.size() : 0);
            }
        });
    }

    /**
     * The tap action reads the index through its context argument and writes only when the step
     * would change it, so a tap at either end leaves the index alone.
     */
    private ButtonComponentBase createNavigationButton(final boolean goForward) {
        return ButtonComponentImpl.builder()
                .imageResource(goForward ? SwipeablePageComponentImageResources.NEXT_ICON : SwipeablePageComponentImageResources.PREVIOUS_ICON)
                .viewId(goForward ? nextButtonViewId : previousButtonViewId)
                .onTap(new ActionImpl<SwipeablePageComponentImpl>(this) {
                    @Override
                    public void perform(SwipeablePageComponentImpl context) {
                        if (goForward) {
                            int nextIndex = context.getNextIndex();
                            if (context.currentIndex() != nextIndex) {
                                context.setCurrentIndex(nextIndex);
                            }
                        } else {
                            int previousIndex = context.getPreviousIndex();
                            if (context.currentIndex() != previousIndex) {
                                context.setCurrentIndex(previousIndex);
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * A null index reads as page 0.
     */
    private int currentIndex() {
        return getCurrentIndex() != null ? getCurrentIndex() : 0;
    }

    /**
     * Stays on the last page: with 3 pages, index 1 gives 2 and index 2 gives 2, since 2 < 3 - 1
     * is false. With 0 pages, index 0 also gives 0.
     */
    private int getNextIndex() {
        return currentIndex() < getNumberOfPages() - 1 ? currentIndex() + 1 : currentIndex();
    }

    /**
     * Clamps at 0, so index 0 yields 0 and the previous button counts as unable to move.
     */
    private int getPreviousIndex() {
        return currentIndex() > 0 ? currentIndex() - 1 : 0;
    }

    /**
     * Counts pages from the datasource's pageCount, not from the page id list that controls
     * hiding; a null datasource or null count gives 0.
     */
    private int getNumberOfPages() {
        SwipeablePageDatasource datasource = getDatasource();
        int numberOfPages = 0;
        if (datasource != null) {
            Integer pageCount = datasource.pageCount();
            if (pageCount != null) {
                numberOfPages = pageCount;
            }
        }
        return numberOfPages;
    }

    /**
     * A button is enabled only when its step would change the index; at index 0, for example, the
     * previous button is disabled. The field is written only when it is unset or differs, so
     * repeated calls cause no redundant updates.
     */
    private void currentIndexChanged() {
        ButtonComponent previousButton = getPreviousButton();
        if (previousButton != null) {
            boolean newEnabledState = currentIndex() != getPreviousIndex();
            Boolean enabled = previousButton.isEnabled();
            if ((enabled == null) || (enabled != newEnabledState)) {
                previousButton.updateField(ButtonComponentMeta.isEnabled, newEnabledState);
            }
        }

        ButtonComponent nextButton = getNextButton();
        if (nextButton != null) {
            boolean newEnabledState = currentIndex() != getNextIndex();
            Boolean enabled = nextButton.isEnabled();
            if ((enabled == null) || (enabled != newEnabledState)) {
                nextButton.updateField(ButtonComponentMeta.isEnabled, newEnabledState);
            }
        }
    }

    /**
     * Both buttons hide at 0 or 1 pages; enabled states are then recomputed, because the next
     * index depends on the page count.
     */
    private void numberOfPagesChanged(int numberOfPages) {
        ButtonComponent previousButton = getPreviousButton();
        if (previousButton != null) {
            previousButton.updateField(ButtonComponentMeta.isHidden, numberOfPages <= 1);
        }

        ButtonComponent nextButton = getNextButton();
        if (nextButton != null) {
            nextButton.updateField(ButtonComponentMeta.isHidden, numberOfPages <= 1);
        }

        currentIndexChanged();
    }
}
