package app.tasks.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.tasks.zza;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/** An executor that posts Runnables to the main thread. */
public final class MainThreadExecutor implements Executor {
	public final Handler handler = new zza(Looper.getMainLooper());

	@Override
	public final void execute(@NonNull Runnable runnable) {
		// Handler.post always defers, even when called on the main thread, and keeps posting
		// order.
		handler.post(runnable);
	}
}
