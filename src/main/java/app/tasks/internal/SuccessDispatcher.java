/*
 * Passes a successful task's result to an OnSuccessListener on a chosen executor. handle ignores
 * failed and canceled tasks, checks under the lock that the listener is still set and gives a
 * SuccessRunnable to the executor, which checks again under that lock. cancel clears the listener
 * under the same lock.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import javax.annotation.concurrent.GuardedBy;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class SuccessDispatcher implements TaskHandler {

	public final Executor executor;
	public final Object lock = new Object();

	@Nullable
	@GuardedBy("lock")
	public OnSuccessListener listener;

	public SuccessDispatcher(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	public static OnSuccessListener getListener(SuccessDispatcher dispatcher) {
		return dispatcher.listener;
	}

	public static Object getLock(SuccessDispatcher dispatcher) {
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
		// Failed and canceled tasks fall through with nothing dispatched.
		if (task.isSuccessful()) {
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}
			executor.execute(new SuccessRunnable(this, task));
		}
	}
}
