package app.tasks.internal;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

/** A task event handler, which will be executed on the Executor it was constructed with. */
public interface TaskHandler<TResult> {

	/** Handle the given Task. */
	void handle(@NonNull Task task);

	/** Release the TaskHandler's reference to the listener. */
	void cancel();
}
