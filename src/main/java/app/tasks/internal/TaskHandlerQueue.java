package app.tasks.internal;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import javax.annotation.concurrent.GuardedBy;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue of TaskHandlers that is drained by at most one caller at a time.
 */
public final class TaskHandlerQueue {
	public final Object lock = new Object();

	@GuardedBy("lock")
	public Queue<TaskHandler> queue;

	@GuardedBy("lock")
	public boolean draining;

	public final void enqueue(@NonNull TaskHandler handler) {
		synchronized (lock) {
			if (queue == null) {
				queue = new ArrayDeque();
			}
			queue.add(handler);
		}
	}

	/**
	 * Removes and runs every queued TaskHandler with the given task, unless
	 * another call is already draining the queue.
	 */
	public final void drain(@NonNull Task task) {
		TaskHandler handler;
		synchronized (lock) {
			// Nothing is queued yet, or another caller is draining; that caller also runs handlers
			// queued now, with its own task.
			if (queue == null || draining) {
				return;
			}
			draining = true;
		}
		while (true) {
			// The lock is released before handle runs, so handlers may enqueue and other threads
			// aren't blocked.
			synchronized (lock) {
				handler = queue.poll();
				if (handler == null) {
					draining = false;
					return;
				}
			}
			handler.handle(task);
		}
	}
}
