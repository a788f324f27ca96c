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

	/** Cancels the task unless it has already finished; returns whether it is canceled. */
	public boolean cancel() {
		tokenSource.cancel();
		return getTask().isCanceled();
	}
}
