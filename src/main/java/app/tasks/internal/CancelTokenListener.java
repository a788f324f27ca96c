package app.tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CancelTokenListener implements OnTokenCanceledListener {

	public final TaskCompletionSource source;

	public CancelTokenListener(TaskCompletionSource source) {
		this.source = source;
	}

	/**
	 * Runs when the token is canceled; cancels through TaskCompletionSource.zza of the source.
	 */
	@Override
	public final void onCanceled() {
		TaskCompletionSource.zza(this.source).cancel();
	}
}
