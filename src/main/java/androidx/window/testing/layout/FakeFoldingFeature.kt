package androidx.window.testing.layout

import android.graphics.Rect
import java.util.Objects
import androidx.window.layout.FoldingFeature

/**
 * A [FoldingFeature] for tests whose values are all left empty.
 */
internal class FakeFoldingFeature : FoldingFeature {
    /**
     * Only bounds, occlusionType, orientation and state are compared; isSeparating takes no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (FakeFoldingFeature::class.java != other?.javaClass) {
            return false
        }
        // This cast cannot fail, because the class check above has already ruled out null and
        // other types.
        other as FakeFoldingFeature
        if (bounds != other.bounds) {
            return false
        }
        if (occlusionType != other.occlusionType) {
            return false
        }
        if (orientation != other.orientation) {
            return false
        }
        if (state != other.state) {
            return false
        }
        return true
    }

    /**
     * Returns null at runtime although the type is non-null, so a caller that dereferences it gets
     * a NullPointerException.
     */
    override val bounds: Rect
        get() = nullValue()

    /**
     * This is the only property that returns a real value.
     */
    override val isSeparating: Boolean
        get() = false

    override val occlusionType: FoldingFeature.OcclusionType
        get() = nullValue()

    override val orientation: FoldingFeature.Orientation
        get() = nullValue()

    override val state: FoldingFeature.State
        get() = nullValue()

    /**
     * Hashes the same properties that [equals] compares, so instances can be used as hash map keys or set members.
     */
    override fun hashCode(): Int {
        return Objects.hash(bounds, occlusionType, orientation, state)
    }

    override fun toString(): String {
        return "FakeFoldingFeature { bounds = null, isSeparating = false, occlusionType = null, orientation = null, state = null"
    }

    // Hands back null where the interface declares a non-null type.
    @Suppress("UNCHECKED_CAST")
    private fun <T> nullValue(): T = null as T
}
