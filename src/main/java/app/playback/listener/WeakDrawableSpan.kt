package app.playback.listener

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * An icon span in the transcript text (the flag before a sentence with a simple mark). The drawable
 * is loaded on first draw and held weakly, so a span kept in old text does not pin it.
 */
class WeakDrawableSpan(context: Context, private val resId: Int) : DynamicDrawableSpan(ALIGN_BASELINE) {
    private val appContext = context.applicationContext
    private var drawableRef: WeakReference<Drawable>? = null

    override fun getDrawable(): Drawable {
        drawableRef?.get()?.let { return it }
        val drawable = ContextCompat.getDrawable(appContext, resId)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawableRef = WeakReference(drawable)
        return drawable
    }
}
