/*
 * Passes a failed task's exception to an OnFailureListener on a chosen executor. handle skips
 * tasks that succeeded or were canceled, checks under the lock that the listener is still set, and
 * gives a FailureRunnable to the executor, which checks again under that lock before calling it.
 * cancel clears the listener under the same lock.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import javax.annotation.concurrent.GuardedBy;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class FailureDispatcher implements TaskHandler {
	public final Executor executor;
	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	public OnFailureListener listener;

	public FailureDispatcher(@NonNull Executor executor, @NonNull OnFailureListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	public static OnFailureListener getListener(FailureDispatcher dispatcher) {
		return dispatcher.listener;
	}

	public static Object getLock(FailureDispatcher dispatcher) {
		return dispatcher.lock;
	}

	@Override
	public void cancel() {
		synchronized (lock) {
			listener = null;
		}
	}

	@Override
	public void handle(@NonNull final Task task) {
		// Canceled tasks are not reported as failures, so only a task that neither succeeded nor
		// was canceled goes on.
		if (task.isSuccessful() || task.isCanceled()) {
			return;
		}
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		// The listener may be cleared before this runs, which FailureRunnable checks for again.
		executor.execute(new FailureRunnable(this, task));
	}
}
