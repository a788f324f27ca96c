package app.tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

// Runs the success continuation and forwards the outcome of the task it returns.
public final class ContinuationRunnable implements Runnable {
	public final ContinuationListener continuation;
	public final Task task;

	public ContinuationRunnable(ContinuationListener continuation, Task task) {
		this.continuation = continuation;
		this.task = task;
	}

	@Override
	public void run() {
		Task nextTask = null;
		try {
			// getResult throws for a failed or canceled task, so the continuation only sees
			// successful results.
			nextTask = ContinuationListener.getContinuation(continuation).then(task.getResult());
		} catch (RuntimeExecutionException e) {
			// Unwraps the task's own exception; a cause that is not an Exception is reported as
			// the wrapper itself.
			if (e.getCause() instanceof Exception) {
				continuation.onFailure((Exception) e.getCause());
			} else {
				continuation.onFailure(e);
			}
			return;
		} catch (CancellationException e) {
			continuation.onCanceled();
			return;
		} catch (Exception e) {
			continuation.onFailure(e);
			return;
		}
		// A null task cannot be listened to, so it becomes a failure.
		if (nextTask == null) {
			continuation.onFailure(new NullPointerException("Continuation returned null"));
			return;
		}
		// This listener settles the source with whichever outcome the returned task reaches.
		nextTask.addOnSuccessListener(new DirectExecutor(), continuation);
		nextTask.addOnFailureListener(new DirectExecutor(), continuation);
		nextTask.addOnCanceledListener(new DirectExecutor(), continuation);
	}
}
