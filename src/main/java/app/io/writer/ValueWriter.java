package app.io.writer;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Writes a value using the given context.
 */
public interface ValueWriter<TValue, TContext> {
	/**
	 * Neither argument may be null; failures to write surface as IOException.
	 */
	void write(@NonNull TValue value, @NonNull TContext context) throws IOException;
}
