/*
 * Calls the dispatcher's OnCompleteListener with the task on the executor's thread.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;

public final class CompleteRunnable implements Runnable {
	public final Task task;
	public final CompleteDispatcher dispatcher;

	public CompleteRunnable(CompleteDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;
	}

	@Override
	public void run() {
		// Calling the listener while holding the dispatcher's lock makes a concurrent cancel wait
		// for the callback, and a listener cleared earlier is skipped.
		synchronized (CompleteDispatcher.getLock(this.dispatcher)) {
			if (CompleteDispatcher.getListener(this.dispatcher) != null) {
				CompleteDispatcher.getListener(this.dispatcher).onComplete(task);
			}
		}
	}
}
