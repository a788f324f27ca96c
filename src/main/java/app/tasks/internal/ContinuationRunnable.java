/*
 * Runs on the listener's executor. A failed or canceled input task, or a continuation that throws
 * or returns null, finishes the source right away; otherwise the listener waits for the task the
 * continuation returned.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

// Runs the success continuation and forwards the outcome of the task it returns.
public final class ContinuationRunnable implements Runnable {
	public final ContinuationListener listener;
	public final Task task;

	public ContinuationRunnable(ContinuationListener listener, Task task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public void run() {
		Task nextTask = null;
		try {
			// getResult throws RuntimeExecutionException for a failed task, so the continuation
			// only runs with a result; any exception the continuation itself throws is caught
			// below as a failure.
			nextTask = ContinuationListener.getContinuation(listener).then(task.getResult());
		} catch (RuntimeExecutionException e) {
			// The cause is unwrapped so the source fails with the task's own exception; a cause
			// that is not an Exception falls back to the wrapper.
			if (e.getCause() instanceof Exception) {
				listener.onFailure((Exception) e.getCause());
			} else {
				listener.onFailure(e);
			}
			return;
		} catch (CancellationException e) {
			listener.onCanceled();
			return;
		} catch (Exception e) {
			listener.onFailure(e);
			return;
		}
		if (nextTask == null) {
			// A null task has no outcome to wait for, so it becomes a failure.
			listener.onFailure(new NullPointerException("Continuation returned null"));
			return;
		}
		// DirectExecutor runs each callback on whichever thread completes nextTask, copying its
		// outcome into the source without another executor hop.
		nextTask.addOnSuccessListener(new DirectExecutor(), listener);
		nextTask.addOnFailureListener(new DirectExecutor(), listener);
		nextTask.addOnCanceledListener(new DirectExecutor(), listener);
	}
}
