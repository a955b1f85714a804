/*
 * Wraps a single stub presenter that wants its banner in a CompoundBannerPresenter, and checks
 * that the compound's runWhenEligible hands an eligible response to its block. The stub's own
 * getEligibilityResponse stays Uninitialized, so the eligible answer can only come from the
 * callback of its loadIfNeeded.
 */
package com.evsanor.pressreader.android.banners;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;

import org.junit.Test;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The compound presenter answers for the presenter that wants its banner. */
public class CompoundBannerPresenterTest {
    /** Wants its banner; its eligibility comes from its load. */
    private static class Eligible implements BannerPresenterInterface {
        /**
         * This test never builds a banner, so any call to build one throws and fails the test.
         */
        @Override
        public View buildBanner(ViewGroup parent, Listener listener, AnalyticsTracker.BannerContext trackingPageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void loadIfNeeded(Function1<? super Resource<? extends BannerEligibilityResponse>, Unit> callback) {
            // The callback runs at once, inside the call, so the block given to runWhenEligible
            // has run before that call returns.
            callback.invoke(new Resource.Loaded<>(new BoolEligibilityResponse(true), false));
        }

        @Override
        public Resource<BannerEligibilityResponse> getEligibilityResponse() {
            return new Resource.Uninitialized<>();
        }

        @Override
        public boolean needShowBanner() {
            return true;
        }

        @Override
        public void runWhenEligible(Function1<? super BannerEligibilityResponse, Unit> block) {
            // Hands over to the interface's shared default implementation, so the stub behaves as
            // a presenter that does not override runWhenEligible.
            DefaultImpls.runWhenEligible(this, block);
        }
    }

    @Test
    public void runWhenEligibleWaitsForTheChosenPresentersLoad() {
        // A one-element array lets the lambda record the answer; it stays false if the block never
        // runs, and the assertion then fails.
        boolean[] eligible = {false};
        CompoundBannerPresenter presenter = new CompoundBannerPresenter(Collections.singletonList(new Eligible()));

        presenter.runWhenEligible(response -> {
            eligible[0] = response.isEligible();
            return Unit.INSTANCE;
        });

        assertTrue(eligible[0]);
    }
}
