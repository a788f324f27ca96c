/*
 * Calls the dispatcher's OnSuccessListener with the task's result on the executor's thread.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;

public final class SuccessRunnable implements Runnable {
	public final Task task;
	public final SuccessDispatcher dispatcher;

	public SuccessRunnable(SuccessDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;
	}

	@Override
	public void run() {
		// Holding the dispatcher's lock during the callback makes a concurrent cancel wait, and a
		// listener cleared before this runs is skipped.
		synchronized (SuccessDispatcher.getLock(this.dispatcher)) {
			if (SuccessDispatcher.getListener(this.dispatcher) != null) {
				SuccessDispatcher.getListener(this.dispatcher).onSuccess(task.getResult());
			}
		}
	}
}
