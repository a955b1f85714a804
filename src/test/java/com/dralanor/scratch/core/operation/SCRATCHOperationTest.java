/*
 * Checks the operation framework step by step with two ManualQueues. Started operations are queued
 * on operationQueue and their results on dispatchQueue, so each test drains the queues in turn and
 * watches what reaches didFinishEvent. ScriptedOperation replays a list of outcome codes, one per
 * run. That lets the tests drive retries through SCRATCHRetryAfterDelayErrorHandlingStrategy with
 * a FakeTimerFactory whose timers fire only on fireAll(). Further tests cover cancellation at each
 * stage, fresh operations from a factory, sequential continuations, the state-data view and
 * promises.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRetryAfterDelayErrorHandlingStrategy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SCRATCHOperationTest {

    private final ManualQueue operationQueue = new ManualQueue();
    private final ManualQueue dispatchQueue = new ManualQueue();
    /**
     * JUnit creates a new test instance per method, so the queues and this manager are fresh for
     * every test; the manager keeps the result subscriptions alive throughout.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Fails with the given codes in turn (0 meaning success with "done").
     */
    private class ScriptedOperation extends SCRATCHBaseOperation<String> {
        /**
         * One entry is consumed per run; once the list is empty, every later run succeeds.
         */
        final LinkedList<Integer> outcomes;
        int runs;

        ScriptedOperation(Integer... outcomes) {
            super(SCRATCHOperationTest.this.operationQueue, SCRATCHOperationTest.this.dispatchQueue);
            this.outcomes = new LinkedList<>(Arrays.asList(outcomes));
        }

        @Override
        protected void internalRun() {
            runs++;
            // With outcomes (500, 0), the first run fails with code 500 and the second succeeds
            // with "done".
            int code = outcomes.isEmpty() ? 0 : outcomes.removeFirst();
            if (code == 0) {
                dispatchSuccess("done");
            } else {
                dispatchOperationResultWithError(new SCRATCHError(code, "failed"));
            }
        }
    }

    /**
     * The list fills only when the dispatch queue delivers a result, so tests read it after
     * dispatchQueue.runAll().
     */
    private List<SCRATCHOperationResult<String>> results(SCRATCHOperation<String> operation) {
        final List<SCRATCHOperationResult<String>> results = new ArrayList<>();
        operation.didFinishEvent().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHOperationResult<String>>() {
            @Override
            public void accept(SCRATCHOperationResult<String> result) {
                results.add(result);
            }
        });
        return results;
    }

    @Test
    public void anOperationRunsOnItsQueueAndDispatchesItsSuccessOnTheDispatchQueue() {
        ScriptedOperation operation = new ScriptedOperation(0);
        List<SCRATCHOperationResult<String>> results = results(operation);

        operation.start();
        // start() only queues the run. internalRun happens when the operation queue is drained,
        // and the result then waits again on the dispatch queue.
        assertEquals(0, operation.runs);
        operationQueue.runAll();
        assertTrue(results.isEmpty());
        dispatchQueue.runAll();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals("done", results.get(0).getSuccessValue());
    }

    @Test
    public void anOperationErrorIsDispatchedAsTheResult() {
        ScriptedOperation operation = new ScriptedOperation(404);
        List<SCRATCHOperationResult<String>> results = results(operation);

        operation.start();
        operationQueue.runAll();
        dispatchQueue.runAll();

        assertTrue(results.get(0).hasErrors());
        assertEquals(404, results.get(0).getErrors().get(0).getCode());
        // An error result carries no success value.
        assertNull(results.get(0).getSuccessValue());
    }

    @Test
    public void theRetryStrategyRestartsTheOperationAfterTheDelay() {
        FakeTimerFactory timerFactory = new FakeTimerFactory();
        SCRATCHRetryAfterDelayErrorHandlingStrategy strategy = new SCRATCHRetryAfterDelayErrorHandlingStrategy(1, timerFactory);
        strategy.setTimeToWaitBeforeRetriesInMs(Collections.singletonList(1000));
        ScriptedOperation operation = new ScriptedOperation(500, 0);
        operation.setErrorHandlingStrategy(strategy);
        List<SCRATCHOperationResult<String>> results = results(operation);

        operation.start();
        operationQueue.runAll();
        dispatchQueue.runAll();
        // The 500 failure is not dispatched. Instead a timer is scheduled with the first delay
        // from the list, 1000 ms.
        assertTrue(results.isEmpty());
        assertEquals(1000, timerFactory.timers.get(0).delayInMs);

        // Firing the timer queues a second run, which pops 0 from the outcomes and succeeds; the
        // listener sees only that success.
        timerFactory.fireAll();
        operationQueue.runAll();
        dispatchQueue.runAll();

        assertEquals(2, operation.runs);
        assertEquals("done", results.get(0).getSuccessValue());
    }

    @Test
    public void theRetryStrategyDispatchesTheErrorsOnceTheRetriesAreUsedUp() {
        FakeTimerFactory timerFactory = new FakeTimerFactory();
        ScriptedOperation operation = new ScriptedOperation(500, 503);
        // With 1 passed here, the operation runs twice: run one fails with 500, the timer restarts
        // it, run two fails with 503. Only that last error is dispatched.
        operation.setErrorHandlingStrategy(new SCRATCHRetryAfterDelayErrorHandlingStrategy(1, timerFactory));
        List<SCRATCHOperationResult<String>> results = results(operation);

        operation.start();
        operationQueue.runAll();
        // The dispatch queue stays untouched until the end, yet a timer already exists and the
        // second run happens, so scheduling the retry does not wait on the dispatch queue.
        timerFactory.fireAll();
        operationQueue.runAll();
        dispatchQueue.runAll();

        assertEquals(2, operation.runs);
        assertEquals(503, results.get(0).getErrors().get(0).getCode());
    }

    @Test
    public void aCancelledOperationNeitherRunsNorDispatches() {
        ScriptedOperation notRun = new ScriptedOperation(0);
        ScriptedOperation notDispatched = new ScriptedOperation(0);
        List<SCRATCHOperationResult<String>> notRunResults = results(notRun);
        List<SCRATCHOperationResult<String>> notDispatchedResults = results(notDispatched);

        notRun.start();
        // Cancelled while its run is still queued, so internalRun is skipped.
        notRun.cancel();
        notDispatched.start();
        operationQueue.runAll();
        // Cancelled after running but before its result is delivered, so the queued result is
        // dropped.
        notDispatched.cancel();
        dispatchQueue.runAll();

        assertEquals(0, notRun.runs);
        assertEquals(1, notDispatched.runs);
        assertTrue(notRunResults.isEmpty());
        assertTrue(notDispatchedResults.isEmpty());
    }

    @Test
    public void errorHandlingRetriesWithAFreshOperationFromTheFactory() {
        final List<ScriptedOperation> created = new ArrayList<>();
        final LinkedList<Integer> outcomes = new LinkedList<>(Arrays.asList(500, 0));
        FakeTimerFactory timerFactory = new FakeTimerFactory();
        // SCRATCHOperationErrorHandling asks the factory for a new operation on each attempt
        // rather than restarting one instance. The shared outcomes list gives the first attempt
        // 500 and the second 0.
        SCRATCHOperation<String> operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<String>() {
            @Override
            public SCRATCHOperation<String> createNewOperation() {
                ScriptedOperation next = new ScriptedOperation(outcomes.removeFirst());
                created.add(next);
                return next;
            }
        }, new SCRATCHRetryAfterDelayErrorHandlingStrategy(2, timerFactory));
        List<SCRATCHOperationResult<String>> results = results(operation);

        operation.start();
        operationQueue.runAll();
        dispatchQueue.runAll();
        timerFactory.fireAll();
        operationQueue.runAll();
        dispatchQueue.runAll();

        // Two attempts mean two created operations, and the final result comes from the second.
        assertEquals(2, created.size());
        assertEquals("done", results.get(0).getSuccessValue());
    }

    @Test
    public void aSequentialOperationChainsItsStepsAndStopsAtTheFirstError() {
        class TwoSteps extends SCRATCHSequentialOperation<String> {
            TwoSteps(final boolean failSecondStep) {
                super(String.class, SCRATCHOperationTest.this.operationQueue, SCRATCHOperationTest.this.dispatchQueue);
                // The first step receives a Void previous result and passes 21 on.
                beginWith(new SCRATCHContinuation<Void, Integer>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> previousResult, ResultDispatcher<Integer> dispatcher) {
                        dispatcher.dispatchSuccess(21);
                    }
                }).continueWithSuccess(new SCRATCHContinuation<Integer, String>() {
                    @Override
                    public void then(SCRATCHOperationResult<Integer> previousResult, ResultDispatcher<String> dispatcher) {
                        // Reached only after a successful first step. 21 * 2 gives "=42", while
                        // the failing variant's error 9 becomes the whole operation's result.
                        if (failSecondStep) {
                            dispatcher.dispatchError(new SCRATCHError(9, "step"));
                        } else {
                            dispatcher.dispatchSuccess("=" + previousResult.getSuccessValue() * 2);
                        }
                    }
                });
            }
        }
        TwoSteps succeeding = new TwoSteps(false);
        TwoSteps failing = new TwoSteps(true);
        List<SCRATCHOperationResult<String>> succeedingResults = results(succeeding);
        List<SCRATCHOperationResult<String>> failingResults = results(failing);

        succeeding.start();
        // Both instances share the same queues, so one drain of each runs both.
        failing.start();
        operationQueue.runAll();
        dispatchQueue.runAll();

        assertEquals("=42", succeedingResults.get(0).getSuccessValue());
        assertEquals(9, failingResults.get(0).getErrors().get(0).getCode());
    }

    @Test
    public void anOperationSeenAsStateDataIsPendingThenSucceeds() {
        ScriptedOperation operation = new ScriptedOperation(0);
        final List<SCRATCHStateData<String>> states = new ArrayList<>();
        // There is no explicit start(): subscribing to the state-data view is what queues the
        // operation, as the queue drains below show.
        SCRATCHOperationToObservableStateData.from(operation).subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<String>>() {
            @Override
            public void accept(SCRATCHStateData<String> data) {
                states.add(data);
            }
        });

        operationQueue.runAll();
        dispatchQueue.runAll();

        // A pending state is emitted first, then the success carrying "done".
        assertEquals(Arrays.asList(SCRATCHStateData.<String>createPending(), SCRATCHStateData.createSuccess("done")), states);
    }

    @Test
    public void aPromiseOfAnOperationResolvesOrIsRejectedWhenItsManagerIsCancelled() {
        final List<Object> settled = new ArrayList<>();
        SCRATCHSubscriptionManager cancelledManager = new SCRATCHSubscriptionManager();
        ScriptedOperation resolved = new ScriptedOperation(0);
        ScriptedOperation cancelled = new ScriptedOperation(0);
        // Without a subscription manager, this promise is tied to no cancellation.
        SCRATCHPromiseHelpers.startOperationAndGetPromise(resolved).onSuccess(new SCRATCHConsumer<String>() {
            @Override
            public void accept(String data) {
                settled.add(data);
            }
        });
        SCRATCHPromiseHelpers.startOperationAndGetPromise(cancelled, cancelledManager).onError(new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError error) {
                settled.add(error);
            }
        });

        // Cancelling the manager before the queues run rejects its promise at once with the shared
        // cancelled error and cancels the operation, so that operation never runs. That is why the
        // error comes first in settled, and "done" follows once the queues drain.
        cancelledManager.cancel();
        operationQueue.runAll();
        dispatchQueue.runAll();

        assertEquals(Arrays.<Object>asList(SCRATCHCancelledError.sharedInstance(), "done"), settled);
        assertEquals(0, cancelled.runs);
        assertTrue(cancelled.isCancelled());
        assertFalse(resolved.isCancelled());
    }
}
