package app.dispatch;

import org.jetbrains.annotations.NotNull;
import kotlinx.coroutines.internal.Segment;

public interface ItemRemovalListener {
    /**
     * Receives the removed node together with the int value the caller passes.
     */
    void onItemRemoved(@NotNull Segment<?> node, int value);
}
