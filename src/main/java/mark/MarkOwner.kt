package mark

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

interface MarkOwner {
    /**
     * The page that owns the marks; isAttached is a separate check.
     */
    val activity: AppCompatActivity

    val lifecycle: LifecycleOwner

    val isAttached: Boolean
}
