package app.tasks.internal;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A TaskCompletionSource whose task can be canceled, through the token it was built on.
 */
public final class TaskSource extends TaskCompletionSource<Object> {
	public final CancellationTokenSource tokenSource;

	public TaskSource() {
		this(new CancellationTokenSource());
	}

	private TaskSource(CancellationTokenSource tokenSource) {
		super(tokenSource.getToken());
		this.tokenSource = tokenSource;
	}

	/**
	 * Cancels the task unless it finishes first; the source cancels it on the main thread. Returns
	 * whether the task was still unfinished.
	 */
	public boolean cancel() {
		boolean unfinished = !getTask().isComplete();
		tokenSource.cancel();
		return unfinished;
	}
}
