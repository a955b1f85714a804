/*
 * Decides whether article navigation may go ahead from the current value of an onboarding-blocking
 * flag, and shows a localized dialog when the flag blocks. attemptToNavigate takes the flag's
 * first emitted value and lets ShowMessageIfBlockedConsumer react to it. It then inverts the
 * value, so callers receive true to proceed and false to stay.
 */
package com.evtevia.editions.utils;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.util.ArticleNavigationBlocker;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class ArticleNavigationOnBoardingBlocker implements ArticleNavigationBlocker {

    /**
     * Read fresh on each attemptToNavigate call through first(), so later changes to the flag
     * affect later attempts.
     */
    private final SCRATCHObservable<Boolean> isOnBoardingCurrentlyBlocking;

    private final MessageService messageService;

    private final StringService stringService;

    public ArticleNavigationOnBoardingBlocker(SCRATCHObservable<Boolean> isOnBoardingCurrentlyBlocking, MessageService messageService, StringService stringService) {
        this.isOnBoardingCurrentlyBlocking = isOnBoardingCurrentlyBlocking;
        this.messageService = messageService;
        this.stringService = stringService;
    }

    @Nonnull
    @Override
    public SCRATCHPromise<Boolean> attemptToNavigate() {
        // Order matters: the dialog side effect in onSuccess sees the raw flag before map inverts
        // it, so a blocking value of true shows the dialog and resolves the promise to false.
        return SCRATCHPromise.fromSingle(isOnBoardingCurrentlyBlocking.first())
                .onSuccess(new ShowMessageIfBlockedConsumer(messageService, stringService))
                .map(SCRATCHMappers.isFalse());
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class ShowMessageIfBlockedConsumer implements SCRATCHConsumer<Boolean> {

        private final MessageService messageService;

        private final StringService stringService;

        ShowMessageIfBlockedConsumer(final MessageService messageService, final StringService stringService) {
            this.messageService = messageService;
            this.stringService = stringService;
        }

        @Override
        public void accept(Boolean isBlocked) {
            // The Boolean is unboxed here, so the flag must not emit null; a value of false shows
            // nothing.
            if (isBlocked) {
                messageService.showMessageDialog(
                        stringService.source().get(LocalizedString.ARTICLE_CONTENT_BLOCKED_TITLE),
                        stringService.source().get(LocalizedString.ARTICLE_CONTENT_BLOCKED_MESSAGE));
            }
        }
    }
}
