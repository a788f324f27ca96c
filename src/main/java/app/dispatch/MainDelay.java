package app.dispatch;

import org.jetbrains.annotations.NotNull;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatchersKt;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDelay {

    /**
     * Whether the main dispatcher is used for delays, read from the "kotlinx.coroutines.main.delay" system property.
     */
    public static final boolean mainDelayEnabled = SystemPropsKt.systemProp("kotlinx.coroutines.main.delay", false);

    /**
     * Resolved once when the class loads, so later changes to the system property have no effect.
     */
    @NotNull
    public static final Delay mainDelay = createMainDelay();

    /**
     * Falls back to DefaultExecutor when the property is off, when the main dispatcher is
     * missing, or when it does not implement Delay.
     */
    public static final Delay createMainDelay() {
        if (!mainDelayEnabled)
            return DefaultExecutor.INSTANCE;
        MainCoroutineDispatcher main = Dispatchers.getMain();
        return (!MainDispatchersKt.isMissing(main) && (main instanceof Delay)) ? (Delay)main : DefaultExecutor.INSTANCE;
    }

    @NotNull
    public static final Delay getMainDelay() {
        return mainDelay;
    }

}
