/*
 * Shows an about-style row with the app icon, name and version. The icon and name are read once
 * from XML attributes in the constructor and held in fields. Each onBindViewHolder looks up the
 * three views in the bound layout and fills them. It formats the version from AppUtil at bind
 * time, not from XML.
 */
package com.renlano.setting.setting

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.renlano.base.BaseApplication
import com.renlano.base.utils.AppUtil
import com.renlano.setting.R

/**
 * 自定义preference
 */
class AppInfoPreference : COUIPreference {
    private var appIconView: ImageView? = null
    private var appNameView: TextView? = null
    private var appVersionView: TextView? = null

    private var appIcon: Drawable? = null
    private var appName: String? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStypeAttr: Int) : this(context, attrs, defStypeAttr, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes){
        // The shorter constructors all end here, and a null context throws at this point even
        // though the parameters accept null.
        val typedArray: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.AppInfoPreference, 0, 0)
        appName = typedArray.getString(R.styleable.AppInfoPreference_appName)
        appIcon = typedArray.getDrawable(R.styleable.AppInfoPreference_appIcon)
        typedArray.getString(R.styleable.AppInfoPreference_appVersion)
        typedArray.recycle()
    }


    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Views are found again on every bind because a holder can be reused. The casts throw if
        // these ids are missing from the layout or belong to other view types.
        appIconView = holder.findViewById(R.id.about_app_icon) as ImageView
        appNameView = holder.findViewById(R.id.about_app_name) as TextView
        appVersionView = holder.findViewById(R.id.about_app_version) as TextView
        // When the icon's parent is a ViewGroup, clearing its listener and background leaves that
        // area with no click action and no pressed background.
        appIconView?.parent.let {
            if (it is ViewGroup) {
                it.setOnClickListener(null)
                it.background = null
            }
        }
        appIconView?.setImageDrawable(appIcon)
        appNameView?.text = appName
        if (BaseApplication.sIsRTLanguage) {
            // RTL语言下在版本号前加LTR嵌入符，保证版本号按从左到右显示
            val appVersion: String = "\u202A" + AppUtil.getAppVersionName()
            appVersionView?.text = context.resources.getString(R.string.record_version, appVersion)
        } else {
            appVersionView?.text = context.resources.getString(R.string.record_version, AppUtil.getAppVersionName())
        }
    }
}
