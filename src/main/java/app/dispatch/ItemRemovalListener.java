package app.dispatch;

import org.jetbrains.annotations.NotNull;
import kotlinx.coroutines.internal.Segment;

public interface ItemRemovalListener {
    /**
     * Receives the removed node together with the modePauses value the caller passes.
     */
    void onItemRemoved(@NotNull Segment<?> node, int modePauses);
}
