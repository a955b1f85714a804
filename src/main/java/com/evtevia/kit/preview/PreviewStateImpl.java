/*
 * Keeps the preview flag in memory, in key-value storage and in ApiUrlHelper. setIsInPreview
 * writes all three and records the time whenever preview is turned on. After start(), each return
 * of the app to the foreground reloads the stored flag. The flag is cleared if it was set on a
 * calendar day other than today, so preview lasts at most until midnight. stop() cancels that
 * listener.
 */
package com.evtevia.kit.preview;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.util.ApiUrlHelper;

import java.util.Date;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class PreviewStateImpl implements PreviewState {

    private static final String KEY_PREVIEW = "preview";
    private static final String KEY_PREVIEW_ON_TIME = "preview_on_time";

    /**
     * Starts false and is only loaded from storage when the app next comes to the foreground after
     * start(), not at construction.
     */
    private final SCRATCHBehaviorSubject<Boolean> isInPreview = SCRATCHObservables.behaviorSubject(false);
    private final SCRATCHKeyValueStorage storage;
    private final ApiUrlHelper apiUrlHelper;

    /**
     * Not final, because start() swaps in a new manager each time.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationStateChanged;

    public PreviewStateImpl(SCRATCHKeyValueStorage storage, ApiUrlHelper apiUrlHelper, SCRATCHApplicationState applicationState) {
        this.storage = storage;
        this.apiUrlHelper = apiUrlHelper;
        this.applicationStateChanged = applicationState.getStateChangedObservable();
    }

    @Override
    public void start() {
        // Cancelling the old manager before subscribing again means repeated start() calls leave
        // only one foreground listener.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        applicationStateChanged.subscribe(new KITApplicationStateCallback<PreviewStateImpl>(subscriptionManager, this) {
            @Override
            protected void onStateForeground(PreviewStateImpl observer) {
                observer.onBackToForeground();
            }
        });
    }

    @Override
    public void stop() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    private void onBackToForeground() {
        // reset the preview after midnight at any time the app use goes to the foreground
        boolean isPreview = this.storage.getBoolean(KEY_PREVIEW, false);
        if (isPreview) {
            // A missing timestamp reads as 0, the epoch, which is never today, so the flag is
            // cleared. Example: preview set at 23:00, app back at 00:30 the next day gives
            // different days, so preview becomes false.
            long previewOnTime = this.storage.getLong(KEY_PREVIEW_ON_TIME, 0);
            if (!SCRATCHDateUtils.isSameDay(new Date(), new Date(previewOnTime))) {
                isPreview = false;
            }
        }

        // The value is written back even when unchanged, which keeps storage, ApiUrlHelper and the
        // subject in step.
        setIsInPreview(isPreview);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Boolean> isInPreview() {
        return isInPreview;
    }

    @Override
    public void setIsInPreview(boolean isInPreview) {
        this.storage.putBoolean(KEY_PREVIEW, isInPreview);
        this.apiUrlHelper.setIsInPreview(isInPreview);
        // Subscribers are only notified on a real change, but storage and the helper are written
        // on every call.
        this.isInPreview.notifyEventIfChanged(isInPreview);

        // The timestamp is only refreshed when preview is turned on, so turning it on again moves
        // its expiry to the end of the new day.
        if (isInPreview) {
            this.storage.putLong(KEY_PREVIEW_ON_TIME, new Date().getTime());
        }
    }
}
