package app.dispatch;

import annotations.NotNullValue;
import support.SegmentNode;

public interface ItemRemovalListener {
    /**
     * Receives the removed node together with the modePauses value the caller passes.
     */
    void onItemRemoved(@NotNullValue SegmentNode<?> node, int modePauses);
}
