package app.tasks.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/** An executor that directly runs Runnables on the calling thread. */
public final class DirectExecutor implements Executor {
	/**
	 * Runs synchronously, so exceptions from the runnable reach the caller of execute.
	 */
	@Override
	public final void execute(@NonNull Runnable runnable) {
		runnable.run();
	}
}
