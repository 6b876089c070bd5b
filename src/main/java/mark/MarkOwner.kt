package mark

import androidx.appcompat.app.h_2
import androidx.lifecycle.s_2

interface MarkOwner {
    /**
     * Nullable, so callers must handle a missing activity. isAttached is a separate check.
     */
    fun getActivity(): h_2?

    fun getLifecycle(): s_2

    fun isAttached(): Boolean
}
