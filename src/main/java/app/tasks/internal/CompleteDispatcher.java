/*
 * Delivers a finished task to an OnCompleteListener on a chosen executor, whatever its outcome.
 * handle checks under the lock that the listener is still set and gives a CompleteRunnable to the
 * executor, which checks again under the same lock before calling it. cancel clears the listener
 * under that lock, so once it returns no further callback starts.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import javax.annotation.concurrent.GuardedBy;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class CompleteDispatcher implements TaskHandler {
	public final Executor executor;
	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	public OnCompleteListener listener;

	public CompleteDispatcher(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	/**
	 * Static accessors through which CompleteRunnable reaches the listener and the lock.
	 */
	public static OnCompleteListener getListener(CompleteDispatcher dispatcher) {
		return dispatcher.listener;
	}

	public static Object getLock(CompleteDispatcher dispatcher) {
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
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		// The check above can go stale before the runnable runs, which is why CompleteRunnable
		// checks the listener again itself.
		executor.execute(new CompleteRunnable(this, task));
	}
}
