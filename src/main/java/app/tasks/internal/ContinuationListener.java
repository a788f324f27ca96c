/*
 * Links a task to a TaskSource through a SuccessContinuation. handle runs a ContinuationRunnable
 * on the executor; it calls the continuation and then registers this object on the task that was
 * returned. The success, failure and cancel callbacks below copy that task's outcome into the
 * source, so the source's task ends the same way as the continuation's task.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>,
		OnFailureListener, OnCanceledListener, TaskHandler {

	public final Executor executor;
	public final TaskSource source;
	public final SuccessContinuation continuation;

	public ContinuationListener(@NonNull Executor executor, @NonNull SuccessContinuation continuation, @NonNull TaskSource source) {
		this.executor = executor;
		this.continuation = continuation;
		this.source = source;
	}

	/**
	 * Static accessor through which ContinuationRunnable reaches the continuation.
	 */
	public static SuccessContinuation getContinuation(ContinuationListener listener) {
		return listener.continuation;
	}

	@Override
	public void cancel() {
		// Cancelling is not supported for this handler and always throws, so callers must not
		// cancel it.
		throw new UnsupportedOperationException();
	}

	@Override
	public void handle(@NonNull final Task task) {
		executor.execute(new ContinuationRunnable(this, task));
	}

	@Override
	public void onCanceled() {
		// A canceled input or continuation task cancels the source rather than failing it.
		source.cancel();
	}

	@Override
	public void onFailure(@NonNull Exception exception) {
		source.setException(exception);
	}

	@Override
	public void onSuccess(TContinuationResult result) {
		source.setResult(result);
	}
}
