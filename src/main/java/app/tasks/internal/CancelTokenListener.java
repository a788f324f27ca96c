package app.tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class CancelTokenListener implements OnTokenCanceledListener {

	public final TaskSource source;

	public CancelTokenListener(TaskSource source) {
		this.source = source;
	}

	/**
	 * Runs when the token is canceled; cancels the source.
	 */
	@Override
	public final void onCanceled() {
		this.source.cancel();
	}
}
