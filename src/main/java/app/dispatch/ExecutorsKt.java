package app.dispatch;

import annotations.NotNullValue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import jvm.ExportName;

public final class ExecutorsKt {

    /**
     * Carries the API marker annotation.
     */
    @ApiMarker
    public static void annotations() {}

    /**
     * An ExecutorTaskDispatcher gives back its own executor. Any other dispatcher, or one whose
     * executor is null, is wrapped in a new DispatcherExecutor.
     */
    @NotNullValue
    public static final Executor asExecutor(@NotNullValue TaskDispatcher dispatcher) {
        ExecutorTaskDispatcher executorDispatcher = dispatcher instanceof ExecutorTaskDispatcher ? (ExecutorTaskDispatcher)dispatcher : null;
        Executor executor = executorDispatcher != null ? executorDispatcher.getExecutor() : null;
        return executor != null ? executor : new DispatcherExecutor(dispatcher);
    }

    @ExportName(name="from")
    @NotNullValue
    public static final TaskDispatcher asCoroutineDispatcher(@NotNullValue Executor executor) {
        DispatcherExecutor dispatcherExecutor = executor instanceof DispatcherExecutor ? (DispatcherExecutor)executor : null;
        TaskDispatcher dispatcher = dispatcherExecutor != null ? dispatcherExecutor.dispatcher : null;
        return dispatcher != null ? dispatcher : new ExecutorTaskDispatcherImpl(executor);
    }

    /**
     * Always builds a new dispatcher; services are never unwrapped.
     */
    @ExportName(name="from")
    @NotNullValue
    public static final ExecutorTaskDispatcher asCoroutineDispatcher(@NotNullValue ExecutorService service) {
        return new ExecutorTaskDispatcherImpl(service);
    }
}
