/*
 * Hands the failed task's exception to the dispatcher's OnFailureListener, holding the
 * dispatcher's lock so a concurrent cancel waits and a cleared listener is skipped.
 */
package app.tasks.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

public final class FailureRunnable implements Runnable {
	public final Task task;
	public final FailureDispatcher dispatcher;

	public FailureRunnable(FailureDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;
	}

	@Override
	public void run() {
		synchronized (FailureDispatcher.getLock(this.dispatcher)) {
			if (FailureDispatcher.getListener(this.dispatcher) != null) {
				// checkNotNull throws if the task carries no exception, so the listener is never
				// given null.
				FailureDispatcher.getListener(this.dispatcher).onFailure(
						Preconditions.checkNotNull(task.getException()));
			}
		}
	}
}
