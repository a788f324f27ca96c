package app.dispatch;

import annotations.NotNullValue;
import support.MainDispatcherChecks;
import support.SystemProps;

public final class MainDelay {

    /**
     * Whether the main dispatcher is used for delays, read from the "kotlinx.coroutines.main.delay" system property.
     */
    public static final boolean mainDelayEnabled = SystemProps.getBoolean("kotlinx.coroutines.main.delay", false);

    /**
     * Resolved once when the class loads, so later changes to the system property have no effect.
     */
    @NotNullValue
    public static final DelaySupport mainDelay = createMainDelay();

    /**
     * Falls back to DefaultDelayExecutor when the property is off, when the main dispatcher is
     * missing, or when it does not implement DelaySupport.
     */
    public static final DelaySupport createMainDelay() {
        if (!mainDelayEnabled)
            return DefaultDelayExecutor.INSTANCE;
        MainThreadDispatcher delay = DispatcherRegistry.getMain();
        return (!MainDispatcherChecks.isMissing(delay) && (delay instanceof DelaySupport)) ? (DelaySupport)delay : DefaultDelayExecutor.INSTANCE;
    }

    @NotNullValue
    public static final DelaySupport getMainDelay() {
        return mainDelay;
    }

}
