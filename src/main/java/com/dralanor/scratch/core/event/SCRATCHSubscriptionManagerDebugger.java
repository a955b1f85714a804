/*
 * Records a trimmed creation call stack for every subscription manager that registers, then
 * periodically prints leak statistics about the managers it tracks. Registration stores each
 * distinct stack text once in a shared list and queues the manager with that list index in a
 * pending weak map. On each timer tick, update() swaps out the pending map, walks the tracked
 * managers to count their cancelables, and then merges the pending batch into the tracked map.
 * Managers that are over a threshold are printed with their stack. When that stack holds only
 * library frames, a better stack is looked for in child managers and then in ancestor managers.
 * start() must run before any output appears, and disable() stops the debugger for good because
 * the shared instance is never recreated.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.stjs.javascript.annotation.EmptyClassShell;

/**
 * All tracking state lives in one instance; the static entry points reach it through
 * sharedInstance and do nothing once disable() has cleared it.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
@EmptyClassShell
public class SCRATCHSubscriptionManagerDebugger {
    public static final boolean debuggerSupported = true;

    /**
     * When unset, every registration records the same "No stack available" text, so all managers
     * share one context index and the per-callstack counts collapse into one entry.
     */
    @Nullable
    public static SCRATCHCallStackService callStackService = null;

    // Will be null only if the debugger is disabled
    @Nullable
    private static SCRATCHSubscriptionManagerDebugger sharedInstance = new SCRATCHSubscriptionManagerDebugger();
    /**
     * Holds the recurring timer created by start(); disable() cancels it and clears it.
     */
    @Nullable
    private static SCRATCHRecurringTimer timer = null;

    private static final String OUTPUT_PREFIX = "SubscriptionManagerDebugger: ";
    /**
     * Number of stack frames kept per context after the first three frames are skipped, so at most
     * 16 frames are kept.
     */
    private static final int CALLSTACK_LEVELS_TO_KEEP = 12 + 4;
    private static final String SECTION_SEPARATOR_LINE = OUTPUT_PREFIX + " ----\n";
    /**
     * isNearCallStackOnlyInScratch inspects at most this many leading lines of a stored context.
     */
    private static final int MAX_CALLSTACK_LINES_TO_CHECK_FOR_SCRATCH = 4;

    /**
     * Mutable settings read by update() and outputSubscriptionManager on every tick, so a change
     * to the instance passed to start() takes effect at the next update.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    public static class Configuration {
        /**
         * OUTPUT_CANCELABLES_BY_CLASS gates the global per-class section,
         * OUTPUT_NOT_CLEANABLE_CLASSES widens that section to non-cleanable cancelables, and
         * OUTPUT_CANCELABLE_CLASSES_FOR_SUBSCRIPTION_MANAGER gates the per-class breakdown under
         * each printed manager.
         */
        public enum Feature {
            OUTPUT_CANCELABLES_BY_CLASS, // Create statistics by Cancelable class
            OUTPUT_CANCELABLE_CLASSES_FOR_SUBSCRIPTION_MANAGER, // Create statistics by Cancelable class for each SCRATCHSubscriptionManager
            OUTPUT_NOT_CLEANABLE_CLASSES // Create statistics by Cancelable class for not cleanable objects
        }

        private static final SCRATCHDuration DEFAULT_INTERVAL_BETWEEN_UPDATES = SCRATCHDuration.ofMinutes(1);
        private static final int DEFAULT_OUTPUT_REGISTERED_SUBSCRIPTION_MANAGERS_PER_CALLSTACK_THRESHOLD = 256;
        private static final int DEFAULT_READY_TO_CLEAN_SUBSCRIPTION_THRESHOLD_TO_DISPLAY = 32;
        private static final int DEFAULT_TOTAL_SUBSCRIPTION_THRESHOLD_TO_DISPLAY = 128;
        /**
         * With these defaults only cleanable cancelables appear in the global per-class section,
         * so its "Not cleanable" figures stay at 0 unless OUTPUT_NOT_CLEANABLE_CLASSES is enabled.
         * The list is copied into a HashSet below because Arrays.asList is fixed-size and would
         * reject enableFeature.
         */
        private static final Collection<Feature> DEFAULT_ENABLED_FEATURES = Arrays.asList(
                Feature.OUTPUT_CANCELABLES_BY_CLASS,
                Feature.OUTPUT_CANCELABLE_CLASSES_FOR_SUBSCRIPTION_MANAGER
        );

        /**
         * Specify the delay between each debug output message
         */
        private SCRATCHDuration intervalBetweenUpdates = DEFAULT_INTERVAL_BETWEEN_UPDATES;
        /**
         * Managers with more ready to clean cancelables than this value will be output.
         * The goal of this is to detect possible subscription leaks in cleanable objects.
         */
        private int readyToCleanSubscriptionThresholdToDisplay = DEFAULT_READY_TO_CLEAN_SUBSCRIPTION_THRESHOLD_TO_DISPLAY;
        /**
         * Managers containing more cancelables than this value, cleanables or not, will be output.
         * The goal of this is to detect possible subscription leaks, including in non-cleanable objects.
         */
        private int totalSubscriptionThresholdToDisplay = DEFAULT_TOTAL_SUBSCRIPTION_THRESHOLD_TO_DISPLAY;
        /**
         * Creation callstacks shared by at least this many subscription managers are output with their count.
         */
        private int thresholdToOutputSubscriptionManagersCountPerCallstack = DEFAULT_OUTPUT_REGISTERED_SUBSCRIPTION_MANAGERS_PER_CALLSTACK_THRESHOLD;
        /**
         * Which output features are enabled
         */
        private final Set<Feature> enabledFeatures = new HashSet<>(DEFAULT_ENABLED_FEATURES);

        public SCRATCHDuration getIntervalBetweenUpdates() {
            return intervalBetweenUpdates;
        }

        public void setIntervalBetweenUpdates(SCRATCHDuration intervalBetweenUpdates) {
            this.intervalBetweenUpdates = intervalBetweenUpdates;
        }

        /**
         * Sets the total-cancelables threshold. A manager is printed only when its count is
         * strictly greater, so with 128 a manager holding exactly 128 cancelables is not printed.
         */
        public void setSubscriptionCountThresholdToOutputManager(int viewControllerSubscriptionCountThresholdToOutputDebugMessage) {
            this.totalSubscriptionThresholdToDisplay = viewControllerSubscriptionCountThresholdToOutputDebugMessage;
        }

        public int getSubscriptionCountThresholdToOutputManager() {
            return totalSubscriptionThresholdToDisplay;
        }

        /**
         * Sets the ready-to-clean threshold, also compared with a strict greater-than; with 32, a
         * manager needs at least 33 ready-to-clean cancelables to be printed on this criterion
         * alone.
         */
        public void setReadyToCleanSubscriptionCountThresholdToOutputManager(int readyToCleanSubscriptionCountThresholdToOutputVCDebugMessage) {
            this.readyToCleanSubscriptionThresholdToDisplay = readyToCleanSubscriptionCountThresholdToOutputVCDebugMessage;
        }

        public int getReadyToCleanSubscriptionCountThresholdToOutputManager() {
            return readyToCleanSubscriptionThresholdToDisplay;
        }

        /**
         * Compared with greater-or-equal in update(), so with 256 a stack shared by exactly 256
         * tracked managers is printed.
         */
        public void setThresholdToOutputSubscriptionManagersCountPerCallstack(int thresholdToOutputSubscriptionManagersCountPerCallstack) {
            this.thresholdToOutputSubscriptionManagersCountPerCallstack = thresholdToOutputSubscriptionManagersCountPerCallstack;
        }

        public int getThresholdToOutputSubscriptionManagersCountPerCallstack() {
            return thresholdToOutputSubscriptionManagersCountPerCallstack;
        }

        /**
         * Set semantics: enabling an already enabled feature, or disabling one that is not
         * enabled, changes nothing.
         */
        public void enableFeature(Feature feature) {
            enabledFeatures.add(feature);
        }

        public void disableFeature(Feature feature) {
            enabledFeatures.remove(feature);
        }

        public boolean isFeatureEnabled(Feature feature) {
            return enabledFeatures.contains(feature);
        }
    }
    /**
     * Replaced by the instance given to start(); until then the defaults apply.
     */
    private Configuration configuration = new Configuration();

    /**
     * Guards only the put into and the replacement of the pending map; the tracked map is touched
     * only from update() and the lookups it calls.
     */
    private final Object newDebugEntriesListLock = new Object();
    // Managers registered since the last update
    private Map<SCRATCHSubscriptionManager, Integer> newlyRegisteredManagersCreationStackIndexMap = new WeakHashMap<>();
    // All tracked managers
    private final Map<SCRATCHSubscriptionManager, Integer> managersCreationStackIndexMap = new WeakHashMap<>();

    // These 2 objects are to be used with synchronization.
    private final List<String> creationStackList = new ArrayList<>(128);
    /**
     * Paired with creationStackList: the map gives the index of a context string, and the list
     * gives the string for an index. Neither is ever pruned, so indices stay valid for the life of
     * the debugger.
     */
    private final Map<String, Integer> creationContextMap = new HashMap<>();

    /**
     * Atomic because registering threads increment it outside any lock while update() reads and
     * resets it. It counts every registration, even of managers collected before the next tick.
     */
    private final AtomicInteger newlyRegisteredCount = new AtomicInteger();
    /**
     * Size of the tracked map at the end of the previous update, used to derive how many managers
     * were destroyed.
     */
    private int lastUpdateManagersCount = 0;

    /**
     * Only start() calls this.
     */
    private void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Starts debugging subscription managers.
     * @param timerFactory timer factory to use to time statistics outputting
     * @param configuration configuration parameters for debugging
     */
    public static void start(SCRATCHTimer.Factory timerFactory,
                             Configuration configuration) {
        // After disable() the instance is gone, so a later start() does nothing.
        if (sharedInstance == null) {
            return;
        }

        // Always log to console!
        System.out.println(OUTPUT_PREFIX + " Starting");

        // Calling start() again replaces the static timer reference with a new timer.
        timer = new SCRATCHRecurringTimer(timerFactory);
        sharedInstance.setConfiguration(configuration);
        // The callback re-reads sharedInstance on each tick, so a tick that fires after disable()
        // does nothing.
        timer.schedule(new SCRATCHTimerCallback() {
                           @Override
                           public void onTimeCompletion() {
                               SCRATCHSubscriptionManagerDebugger debugger = sharedInstance;
                               if (debugger != null) {
                                   debugger.update();
                               }
                           }
                       },
                configuration.getIntervalBetweenUpdates().toMillis());
    }

    /**
     * Stops the updates and drops the shared instance; from then on register(), start() and the
     * timer callback all do nothing.
     */
    public static void disable() {
        // Always log to console!
        System.out.println(OUTPUT_PREFIX + " Disabling");
        SCRATCHCancelableUtil.safeCancel(timer);
        timer = null;
        sharedInstance = null;
    }

    /* package */ static void register(SCRATCHSubscriptionManager subscriptionManager) {
        // Can be null after disable()!
        SCRATCHSubscriptionManagerDebugger debugger = sharedInstance;
        if (debugger != null) {
            debugger.internalRegister(subscriptionManager);
        }
    }

    /**
     * Builds the context text, interns it to an index, and queues the manager. The manager is not
     * examined until the update after the one that merges it.
     */
    private void internalRegister(SCRATCHSubscriptionManager subscriptionManager) {
        // This is called every time a new subscription manager is created, so
        // it better be as straightforward and fast as possible
        StringBuilder contextBuilder = new StringBuilder(4000);

        // The stack is fetched only when a call stack service has been installed.
        SCRATCHCallStackService.Entry[] callStack = null;
        if (callStackService != null) {
            callStack = callStackService.getCallStack();
        }
        if (callStack != null) {
            // Keeps entries 3 through 18. For example, a 10-entry stack keeps entries 3 to 9,
            // which is 7 lines, and a stack of 3 entries or fewer yields an empty context string
            // that is still interned like any other.
            final int lines = Math.min(callStack.length, CALLSTACK_LEVELS_TO_KEEP + 3);
            for (int i = 3; i < lines; i++) { // We don't care about the callstack above the creation of the SCRATCHSubscriptionManager, skip the first 3 lines
                SCRATCHCallStackService.Entry entry = callStack[i];
                // Each line gets the output prefix and a tab before "at", and
                // isNearCallStackOnlyInScratch depends on this exact format.
                contextBuilder.append(OUTPUT_PREFIX).append("\tat ").append(entry.getLineString()).append("\n");
            }
        } else {
            // Used only when no stack could be obtained, not when the stack is merely short.
            contextBuilder.append("" + OUTPUT_PREFIX +"No stack available\n");
        }

        String currentContext = contextBuilder.toString();
        // Don't mind syncing up even though it might be quite excessive in some cases. We're in debug mode only!
        Integer creationContextIndex;
        // Identical contexts share one index. For example, the first distinct stack gets index 0
        // and the second gets index 1, and every later manager with the first stack reuses 0.
        synchronized (creationContextMap) {
            // Only keep one copy of each callstack and refer to it by index.
            creationContextIndex = creationContextMap.get(currentContext);
            if (creationContextIndex == null) {
                creationContextIndex = creationStackList.size();
                creationStackList.add(currentContext);
                creationContextMap.put(currentContext, creationContextIndex);
            }
        }

        // Let's sync here - might be excessive but we're in debug mode only
        synchronized (newDebugEntriesListLock) {
            // The weak map lets a pending manager be garbage collected before update() merges it.
            this.newlyRegisteredManagersCreationStackIndexMap.put(subscriptionManager, creationContextIndex);
        }
        // Incremented after the put, outside the lock.
        newlyRegisteredCount.incrementAndGet();
    }

    /**
     * Runs on each timer tick and prints one report built in a single StringBuilder.
     */
    private void update() {
        // Takes the current pending batch and installs a fresh map under the lock, so
        // registrations made during this update go into the next batch.
        Map<SCRATCHSubscriptionManager, Integer> newlyRegisteredManagersCreationStackIndexMap = this.newlyRegisteredManagersCreationStackIndexMap;
        synchronized (newDebugEntriesListLock) {
            this.newlyRegisteredManagersCreationStackIndexMap = new WeakHashMap<>();
        }

        int readyToCleanThresholdToOutputVCDebugMessage = configuration.getReadyToCleanSubscriptionCountThresholdToOutputManager();
        int totalThresholdToOutputVCDebugMessage = configuration.getSubscriptionCountThresholdToOutputManager();

        int checkedSubscriptionManagerAmount = 0;
        int totalCancelables = 0, totalCleanable = 0, totalReadyToClean = 0;

        Map<String, CancelableStatistics> cancelablesDebugInfo = new HashMap<>();
        // Snapshot of the number of distinct contexts. Every tracked manager was registered before
        // this point, so its index is below this count.
        final int managersCreationStackCount = creationStackList.size();
        // One zero counter per context index; these counters count only tracked managers, not the
        // pending batch.
        List<Integer> managersCreationStackFrequencies = new ArrayList<>(Collections.nCopies(managersCreationStackCount, 0));

        boolean countCancelablesClasses = configuration.isFeatureEnabled(Configuration.Feature.OUTPUT_CANCELABLES_BY_CLASS);
        boolean countNotCleanableCancelablesClasses = configuration.isFeatureEnabled(Configuration.Feature.OUTPUT_NOT_CLEANABLE_CLASSES);

        List<SubscriptionManagerCancelableStatistics> subscriptionManagersToOutput = new ArrayList<>();

        // Iterates the weak map, so managers already collected are not visited and do not count.
        for (Map.Entry<SCRATCHSubscriptionManager, Integer> entry : managersCreationStackIndexMap.entrySet()) {
            SCRATCHSubscriptionManager subscriptionManager = entry.getKey();
            int subscriptionManagerCreationStackIndex = entry.getValue();
            checkedSubscriptionManagerAmount++;

            // Adds one to the counter at this manager's context index.
            managersCreationStackFrequencies.set(
                    subscriptionManagerCreationStackIndex,
                    managersCreationStackFrequencies.get(subscriptionManagerCreationStackIndex) + 1);

            SubscriptionManagerCancelableStatistics subscriptionManagerCancelableStatistics =
                    processSubscriptionManager(subscriptionManager,
                            subscriptionManagerCreationStackIndex,
                            cancelablesDebugInfo,
                            countCancelablesClasses,
                            countNotCleanableCancelablesClasses);

            CancelableStatistics subscriptionManagerCancelableStats = subscriptionManagerCancelableStatistics.getCancelableStats();
            totalCancelables += subscriptionManagerCancelableStats.getTotalCount();
            totalCleanable += subscriptionManagerCancelableStats.getCleanableCount();
            totalReadyToClean += subscriptionManagerCancelableStats.getReadyToCleanCount();

            // A manager is printed if either strict threshold is exceeded; both cases add it only
            // once.
            if (subscriptionManagerCancelableStats.getReadyToCleanCount() > readyToCleanThresholdToOutputVCDebugMessage ||
                    subscriptionManagerCancelableStats.getTotalCount() > totalThresholdToOutputVCDebugMessage) {
                subscriptionManagersToOutput.add(subscriptionManagerCancelableStatistics);
            }
        }

        // The merge happens after the scan, so a manager first appears in the statistics one tick
        // after the update that merges it.
        if (!newlyRegisteredManagersCreationStackIndexMap.isEmpty()) {
            // Newly registered managers are tracked from the next update on
            managersCreationStackIndexMap.putAll(newlyRegisteredManagersCreationStackIndexMap);
        }

        int nbSubscriptionManagersRegisteredSinceLastUpdate = newlyRegisteredCount.getAndSet(0);
        int currentManagersCount = managersCreationStackIndexMap.size();
        // Example: 100 tracked at the last update, 20 registered since, and 110 tracked now gives
        // 10 destroyed. A manager created and collected between ticks counts once in created and
        // once in destroyed.
        int nbManagersDeletedSinceLastUpdate = lastUpdateManagersCount + nbSubscriptionManagersRegisteredSinceLastUpdate - currentManagersCount;
        lastUpdateManagersCount = currentManagersCount;

        StringBuilder outputStringBuilder = new StringBuilder(20000);

        CancelableStatistics totalCancelableStatistics = new CancelableStatistics(totalCancelables, totalCleanable, totalReadyToClean);
        outputStringBuilder.append(OUTPUT_PREFIX).append("-------------Update-------------\n");
        outputStringBuilder.append(OUTPUT_PREFIX).append("Checked ").append(checkedSubscriptionManagerAmount).append(" subscription managers out of ").append(currentManagersCount);
        outputStringBuilder.append(" (created ").append(nbSubscriptionManagersRegisteredSinceLastUpdate).append(" / destroyed ").append(nbManagersDeletedSinceLastUpdate).append(')');
        outputStringBuilder.append('\n').append(OUTPUT_PREFIX).append(totalCancelableStatistics.formatOutput()).append("\n");

        // Skipped when no cancelable matched the counting rules, for example when every cancelable
        // is non-cleanable and OUTPUT_NOT_CLEANABLE_CLASSES is off.
        if (countCancelablesClasses && !cancelablesDebugInfo.isEmpty()) {
            outputStringBuilder.append(SECTION_SEPARATOR_LINE);
            outputStringBuilder.append(OUTPUT_PREFIX).append("Cancelables by class:\n");

            // Output cancelables info in a deterministic way
            List<Map.Entry<String, CancelableStatistics>> cancelablesDebugInfoEntries = new ArrayList<>(cancelablesDebugInfo.entrySet());
            // Orders classes by descending total count; Collections.sort is stable, so ties keep
            // the HashMap iteration order.
            Collections.sort(cancelablesDebugInfoEntries, new CancelablesStatisticsMapEntryComparator());
            for (Map.Entry<String, CancelableStatistics> entry : cancelablesDebugInfoEntries) {
                String cancelableClass = entry.getKey();
                CancelableStatistics cancelableStatistics = entry.getValue();
                outputStringBuilder.append(OUTPUT_PREFIX).append(cancelableClass).append(" : ").append(cancelableStatistics.formatOutput()).append("\n");
            }
        }

        // Same as above, output creation stack frequencies/contexts in a deterministic way
        for (int i = 0; i < managersCreationStackCount ; i++) {
            // Contexts are printed in index order, which is the order in which each distinct stack
            // was first seen.
            if (managersCreationStackFrequencies.get(i) >= configuration.getThresholdToOutputSubscriptionManagersCountPerCallstack()) {
                outputStringBuilder.append(SECTION_SEPARATOR_LINE)
                        .append(OUTPUT_PREFIX).append("found ").append(managersCreationStackFrequencies.get(i)).append(" instances for context:\n").append(creationStackList.get(i));
            }
        }

        // Managers are printed in the order the weak map returned them during the scan.
        for (SubscriptionManagerCancelableStatistics subscriptionManagerStatistics : subscriptionManagersToOutput) {
            outputStringBuilder.append(SECTION_SEPARATOR_LINE);
            outputSubscriptionManager(subscriptionManagerStatistics, outputStringBuilder);
        }

        // The whole report is written in one println call, so it is never interleaved with other
        // output.
        System.out.println(outputStringBuilder.toString());
    }

    /**
     * Appends one manager's header, its stored stack, an alternative stack if needed, and an
     * optional per-class breakdown.
     */
    private void outputSubscriptionManager(SubscriptionManagerCancelableStatistics statistics, StringBuilder outputStringBuilder) {
        CancelableStatistics cancelableStatistics = statistics.getCancelableStats();
        SCRATCHSubscriptionManager subscriptionManager = statistics.getSubscriptionManager();

        outputStringBuilder.append(OUTPUT_PREFIX);
        // Only the label differs; the statistics are the same for both kinds of manager.
        if (subscriptionManager instanceof SCRATCHSubscriptionManagerAutoCleanup) {
            outputStringBuilder.append("Found auto-cleanup manager ");
        } else {
            outputStringBuilder.append("Found manager ");
        }
        // The manager is identified only by its hash code in hex, which may not be unique across
        // managers.
        outputStringBuilder.append(Integer.toHexString(subscriptionManager.hashCode()));
        outputStringBuilder.append(" with: ").append(cancelableStatistics.formatOutput()).append(". Creation callstack: \n");

        String callStack = creationStackList.get(statistics.getCreationStackIndex());
        outputStringBuilder.append(callStack);

        // When the leading frames are all library frames, the direct children are tried first,
        // then the ancestors, and a note is printed if neither has a better stack.
        if (isNearCallStackOnlyInScratch(callStack)) {
            // Let's dig to see if some nested subscription managers have a better callstack.
            String alternativeCallStack = findUsefulCallstackInChildrenSubscriptionManagers(subscriptionManager);
            if (alternativeCallStack != null) {
                outputStringBuilder.append(OUTPUT_PREFIX).append("* callstack is only in Scratch - here's one from a child:\n").append(alternativeCallStack);
            } else {
                // Ouch! Let's try with one from ancestors
                alternativeCallStack = findUsefulCallstackInParentSubscriptionManagers(subscriptionManager);
                if (alternativeCallStack != null) {
                    outputStringBuilder.append(OUTPUT_PREFIX).append("* callstack is only in Scratch - here's one from an ancestor:\n").append(alternativeCallStack);
                } else {
                    outputStringBuilder.append(OUTPUT_PREFIX).append("* callstack is only in Scratch - can't find a better one in children or ancestors\n");
                }
            }
        }

        Map<String, CancelableStatistics> cancelablesDebugInfo = new HashMap<>();
        // Recounts this manager's queue by class and always includes non-cleanable cancelables,
        // unlike the global section; the numbers can therefore differ from the global per-class
        // figures.
        if (configuration.isFeatureEnabled(Configuration.Feature.OUTPUT_CANCELABLE_CLASSES_FOR_SUBSCRIPTION_MANAGER)) {
            // Count this manager's cancelables by class
            for (SCRATCHCancelable cancelable : subscriptionManager.getSubscriptionQueue()) {
                Class<?> cancelableClass = cancelable.getClass();
                String cancelableClassName = cancelableClass.getName();
                CancelableStatistics classStatistics = cancelablesDebugInfo.get(cancelableClassName);
                if (classStatistics == null) {
                    classStatistics = new CancelableStatistics();
                    cancelablesDebugInfo.put(cancelableClassName, classStatistics);
                }
                // Increment total count
                classStatistics.setTotalCount(classStatistics.getTotalCount() + 1);

                if (cancelable instanceof SCRATCHCancelable.Cleanable) {
                    // Check total cleanable count
                    classStatistics.setCleanableCount(classStatistics.getCleanableCount() + 1);

                    SCRATCHCancelable.Cleanable cleanable = (SCRATCHCancelable.Cleanable) cancelable;
                    if (cleanable.isReadyToClean()) {
                        classStatistics.setReadyToCleanCount(classStatistics.getReadyToCleanCount() + 1);
                    }
                }
            }

            // HashMap iteration order, so the class lines are not sorted.
            for (Map.Entry<String, CancelableStatistics> cancelableStatisticsEntry : cancelablesDebugInfo.entrySet()) {
                CancelableStatistics classStatistics = cancelableStatisticsEntry.getValue();
                outputStringBuilder.append(OUTPUT_PREFIX).append(cancelableStatisticsEntry.getKey()).append(": ").append(classStatistics.formatOutput()).append('\n');
            }
        }
    }

    /**
     * Makes one pass over the queue, returning this manager's totals and adding per-class counts
     * into the shared map passed in by update().
     */
    private SubscriptionManagerCancelableStatistics processSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager,
                                                                               int creationStackIndex,
                                                                               Map<String, CancelableStatistics> cancelablesDebugInfo,
                                                                               boolean countCancelablesClasses,
                                                                               boolean countNotCleanableCancelablesClasses) {
        int totalCount = 0, cleanableCount = 0, readyToCleanCount = 0;
        for (SCRATCHCancelable cancelable : subscriptionManager.getSubscriptionQueue()) {
            ++totalCount;

            boolean isCleanable = false;
            boolean isCleanableReadyToClean = false;
            if (cancelable instanceof SCRATCHCancelable.Cleanable) {
                isCleanable = true;

                ++cleanableCount;
                SCRATCHCancelable.Cleanable cleanable = (SCRATCHCancelable.Cleanable) cancelable;
                if (cleanable.isReadyToClean()) {
                    isCleanableReadyToClean = true;
                    ++readyToCleanCount;
                }
            }

            // Totals count every cancelable, but the per-class map gets only cleanables unless
            // non-cleanables are also enabled, and gets nothing when class counting is off.
            if (countCancelablesClasses && (isCleanable || countNotCleanableCancelablesClasses)) {
                // Create metadata about this cancelable
                Class<?> cancelableClass = cancelable.getClass();
                String cancelableClassName = cancelableClass.getName();
                CancelableStatistics cancelableStatistics = cancelablesDebugInfo.get(cancelableClassName);
                if (cancelableStatistics == null) {
                    cancelableStatistics = new CancelableStatistics();
                    cancelablesDebugInfo.put(cancelableClassName, cancelableStatistics);
                }
                // Increment total count
                cancelableStatistics.setTotalCount(cancelableStatistics.getTotalCount() + 1);
                if (isCleanable) {
                    // Increment total cleanable count
                    cancelableStatistics.setCleanableCount(cancelableStatistics.getCleanableCount() + 1);
                    if (isCleanableReadyToClean) {
                        // Increment ready to clean cancelable count
                        cancelableStatistics.setReadyToCleanCount(cancelableStatistics.getReadyToCleanCount() + 1);
                    }
                }
            }
        }

        // The counts are copied into a new snapshot object, so later changes to the queue do not
        // alter the report.
        return new SubscriptionManagerCancelableStatistics(subscriptionManager,
                creationStackIndex,
                totalCount,
                cleanableCount,
                readyToCleanCount);
    }
    /**
     * Example: a context whose first four lines all start with the prefix, a tab, and "at
     * com.dralanor.scratch." returns true. One application frame among the first four lines
     * returns false. A one-line context is judged on that line alone.
     */
    private static boolean isNearCallStackOnlyInScratch(String callStack) {
        final String[] callStackLines = callStack.split("\n");
        // Checks at most the first four lines, and all of them must be frames from the
        // com.dralanor.scratch package. An empty context splits into one empty line and returns
        // false, as does the "No stack available" line.
        int linesToCheckValue = Math.min(callStackLines.length, MAX_CALLSTACK_LINES_TO_CHECK_FOR_SCRATCH);
        for (int i = 0; i < linesToCheckValue; i++) {
            String line = callStackLines[i];
            if (!line.startsWith(OUTPUT_PREFIX + "\tat com.dralanor.scratch.")) {
                return false;
            }
        }
        return true;
    }

    /* package */ String findUsefulCallstackInChildrenSubscriptionManagers(SCRATCHSubscriptionManager parentSubscriptionManager) {
        // Looks only at direct children. A child that is still in the pending batch has no entry
        // in the tracked map and is skipped, and the first child with a useful stack wins.
        for (SCRATCHCancelable cancelable : parentSubscriptionManager.getSubscriptionQueue()) {
            if (cancelable instanceof SCRATCHSubscriptionManager) {
                Integer creationStackIndex = managersCreationStackIndexMap.get(cancelable);
                if (creationStackIndex != null) {
                    String childCallStack = creationStackList.get(creationStackIndex);
                    if (!isNearCallStackOnlyInScratch(childCallStack)) {
                        return childCallStack;
                    }
                }
            }
        }
        return null;
    }

    /* package */ String findUsefulCallstackInParentSubscriptionManagers(SCRATCHSubscriptionManager childSubscriptionManager) {
        // Each call scans every tracked manager for one whose queue contains the child, so walking
        // up several levels costs one full scan per level.
        for (Map.Entry<SCRATCHSubscriptionManager, Integer> creationStackEntry : managersCreationStackIndexMap.entrySet()) {
            SCRATCHSubscriptionManager parentSubscriptionManager = creationStackEntry.getKey();
            if (!parentSubscriptionManager.getSubscriptionQueue().contains(childSubscriptionManager)) {
                // Not a parent
                continue;
            }
            int fatherStackAsIndex = creationStackEntry.getValue();
            String parentCallStack = creationStackList.get(fatherStackAsIndex);
            if (!isNearCallStackOnlyInScratch(parentCallStack)) {
                return parentCallStack;
            }
            // When the parent's own stack is also library-only, the search moves up to that
            // parent's parents before trying other parents of the child.
            String ancestorStack = findUsefulCallstackInParentSubscriptionManagers(parentSubscriptionManager);
            if (ancestorStack != null) {
                return ancestorStack;
            }
        }
        return null;
    }

    /**
     * Mutable counters, filled either by increments per class or in one go from the totals of a
     * manager.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class CancelableStatistics {
        /**
         * For meaningful output, cleanableCount should not exceed totalCount and readyToCleanCount
         * should not exceed cleanableCount; formatOutput subtracts cleanables from the total.
         */
        public CancelableStatistics(int totalCount, int cleanableCount, int readyToCleanCount) {
            this.totalCount = totalCount;
            this.cleanableCount = cleanableCount;
            this.readyToCleanCount = readyToCleanCount;
        }

        public CancelableStatistics() {
            this(0,0,0);
        }

        private int totalCount;
        private int cleanableCount;
        private int readyToCleanCount;

        /* package */ int getTotalCount() {
            return this.totalCount;
        }

        /* package */ void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /* package */int getCleanableCount() {
            return this.cleanableCount;
        }

        /* package */ void setCleanableCount(int cleanableCount) {
            this.cleanableCount = cleanableCount;
        }

        /* package */ int getReadyToCleanCount() {
            return this.readyToCleanCount;
        }

        /* package */ void setReadyToCleanCount(int readyToCleanCount) {
            this.readyToCleanCount = readyToCleanCount;
        }

        /* package */ String formatOutput() {
            // non-cleanables are total - cleanables because not-cleanables don't count as ready to clean
            return"Total cancelables: " + totalCount + " " + "Ready to clean: " + readyToCleanCount + " (Not cleanable: " + (totalCount - cleanableCount) + ")";
        }
    }

    /**
     * Pairs a manager with its context index and its counts so that update() can decide on output
     * and outputSubscriptionManager can print it later without recounting.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class SubscriptionManagerCancelableStatistics {
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final int creationStackIndex;
        private final CancelableStatistics cancelableStats;

        public SubscriptionManagerCancelableStatistics(SCRATCHSubscriptionManager subscriptionManager, int creationStackIndex,
                                                       int totalCount, int cleanableCount, int readyToCleanCount) {
            this.subscriptionManager = subscriptionManager;
            this.creationStackIndex = creationStackIndex;
            this.cancelableStats = new CancelableStatistics(totalCount, cleanableCount, readyToCleanCount);
        }

        /* package */ SCRATCHSubscriptionManager getSubscriptionManager() {
            return subscriptionManager;
        }

        /* package */ int getCreationStackIndex() {
            return creationStackIndex;
        }

        /* package */ CancelableStatistics getCancelableStats() {
            return cancelableStats;
        }
    }

    /**
     * Sorts entries by descending total cancelable count; the value is used only for its total,
     * and the class name plays no part.
     */
    public static class CancelablesStatisticsMapEntryComparator implements Comparator<Map.Entry<String, CancelableStatistics>> {
        @Override
        public int compare(Map.Entry<String, CancelableStatistics> a, Map.Entry<String, CancelableStatistics> b) {
            // Subtracting b from a gives descending order; for example, totals 5 and 9 give 4, so
            // the entry with 9 sorts first.
            return b.getValue().getTotalCount() - a.getValue().getTotalCount();
        }
    }
}
