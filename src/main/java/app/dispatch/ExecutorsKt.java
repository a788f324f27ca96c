/*
 * Converts between coroutine dispatchers and Java executors in both directions without stacking
 * wrappers. asExecutor gives back the executor a dispatcher already holds, and the Executor
 * overload of asCoroutineDispatcher gives back the dispatcher a DispatcherExecutor holds. A new
 * wrapper is built only when there is nothing to unwrap.
 */
package app.dispatch;

import org.jetbrains.annotations.NotNull;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import kotlin.jvm.JvmName;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;
import kotlinx.coroutines.ExperimentalCoroutinesApi;

public final class ExecutorsKt {

    /**
     * Carries the API marker annotation.
     */
    @ExperimentalCoroutinesApi
    public static void annotations() {}

    /**
     * An ExecutorCoroutineDispatcher gives back its own executor. Any other dispatcher, or one whose
     * executor is null, is wrapped in a new DispatcherExecutor.
     */
    @NotNull
    public static final Executor asExecutor(@NotNull CoroutineDispatcher dispatcher) {
        ExecutorCoroutineDispatcher executorDispatcher = dispatcher instanceof ExecutorCoroutineDispatcher ? (ExecutorCoroutineDispatcher)dispatcher : null;
        Executor executor = executorDispatcher != null ? executorDispatcher.getExecutor() : null;
        return executor != null ? executor : new DispatcherExecutor(dispatcher);
    }

    @JvmName(name="from")
    @NotNull
    public static final CoroutineDispatcher asCoroutineDispatcher(@NotNull Executor executor) {
        // A DispatcherExecutor whose dispatcher field is not null gives that dispatcher back
        // instead of gaining a second wrapper. Any other executor is wrapped in a new
        // ExecutorCoroutineDispatcherImpl.
        DispatcherExecutor dispatcherExecutor = executor instanceof DispatcherExecutor ? (DispatcherExecutor)executor : null;
        CoroutineDispatcher dispatcher = dispatcherExecutor != null ? dispatcherExecutor.dispatcher : null;
        return dispatcher != null ? dispatcher : new ExecutorCoroutineDispatcherImpl(executor);
    }

    /**
     * Java overload resolution picks this method for any argument typed as ExecutorService. Unlike
     * the Executor overload, it never checks for a DispatcherExecutor and always builds a new
     * ExecutorCoroutineDispatcherImpl.
     */
    @JvmName(name="from")
    @NotNull
    public static final ExecutorCoroutineDispatcher asCoroutineDispatcher(@NotNull ExecutorService service) {
        return new ExecutorCoroutineDispatcherImpl(service);
    }
}
