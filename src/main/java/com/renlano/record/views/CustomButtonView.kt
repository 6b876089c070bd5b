/*
 * Shows an image above a text label in a vertical layout, and swaps both the image and the text
 * color between a "light" and an "unlight" resource pair based on an enabled flag. All resources,
 * the label and the starting state are read once from XML attributes in init. setCustomEnable then
 * applies the chosen pair and can be called again later to switch it. init inflates and finds the
 * child views before its first setCustomEnable call, so that call can reach them.
 */
package com.renlano.record.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlano.record.R

class CustomButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 需要显示的图片
     */
    private var lightImageRes = -1

    /**
     * 按钮显示不可用的图片
     */
    private var unLightImageRes = -1


    /**
     * 图片下方显示文字图片
     */
    private var labelText: String = ""

    /**
     * 图片和文字显示颜色
     */
    private var lightTextColor = 0

    private var unLightTextColor = 0

    /**
     * 当前的按钮状态，true为可用，false为不可用
     */
    private var enable = false

    /**
     * Nullable because findViewById may not find the id; every use goes through a safe call.
     */
    private val imageView: ImageView?
    private val textView: TextView?

    init {
        // Every attribute must be read before recycle below, since the typed array cannot be used
        // after it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView)
        lightImageRes = typedArray.getResourceId(
            R.styleable.CustomButtonView_button_light_img, -1
        )
        unLightImageRes = typedArray.getResourceId(
            R.styleable.CustomButtonView_button_un_light_img, -1
        )
        // Stored as a color resource ID, not a resolved color, so setCustomEnable resolves it with
        // resources.getColor on each state change.
        lightTextColor = typedArray.getResourceId(
            R.styleable.CustomButtonView_button_light_text_color,
            com.support.appcompat.R.color.coui_color_secondary_neutral
        )
        unLightTextColor = typedArray.getResourceId(
            R.styleable.CustomButtonView_button_un_light_text_color,
            com.support.appcompat.R.color.coui_color_secondary_neutral
        )
        enable = typedArray.getBoolean(R.styleable.CustomButtonView_button_enable, false)
        labelText = typedArray.getString(R.styleable.CustomButtonView_button_text) ?: ""
        typedArray.recycle()

        orientation = VERTICAL
        inflate(context, R.layout.layout_custom_button, this)
        imageView = findViewById(R.id.buttonImage)
        textView = findViewById(R.id.buttonText)
        // Applies the XML starting state here, after both views are found.
        setCustomEnable(enable)
        textView?.text = labelText
    }

    /**
     * enable 是否可用，true为可用，false为不可用
     */
    fun setCustomEnable(enable: Boolean) {
        Log.d(TAG, "setCustomEnable enable == $enable")
        this.enable = enable
        // For example, true picks lightImageRes with lightTextColor, and false picks the unlight
        // image with unLightTextColor.
        val srcRes = if (enable) lightImageRes else unLightImageRes
        imageView?.setImageResource(srcRes)
        textView?.let {
            val textRes = if (enable) lightTextColor else unLightTextColor
            it.setTextColor(resources.getColor(textRes))
        }
    }

    companion object {
        private const val TAG = "CustomButtonView"
    }
}
