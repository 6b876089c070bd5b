package androidx.window.testing.layout

import androidx.window.layout.WindowLayoutInfo

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

import org.junit.rules.TestRule

/**
 * tryEmit on a never fails; slow collectors may see only the newest value.
 */
class WindowLayoutInfoPublisherRule : TestRule {
    // Buffers one value and drops the oldest one on overflow.
    val a = MutableSharedFlow<WindowLayoutInfo>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
