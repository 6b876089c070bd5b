/*
 * Shows the open source notice. onCreate installs the COUI toolbar as the action bar with an up
 * button, puts a fixed heading in tv_title and the whole raw notice resource in tv_licence. It
 * then lets the window draw behind the system bars and hands root_layout's insets to
 * OpenSourceInsetsCallback. The up button finishes with result 0, and double taps within the
 * fast-click window are ignored.
 */
package com.renlano.setting.opensource

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseActivity
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R as CommonR
import com.renlano.setting.R
import com.support.appcompat.R as SupportR
import app.insets2.OpenSourceInsetsCallback
import java.io.BufferedReader
import java.io.InputStreamReader

class OpenSourceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source)
        findViewById<COUIToolbar>(R.id.toolbar).run {
            title = getString(CommonR.string.record_license)
            // supportActionBar stays null until this call, so the ?. calls below would do nothing
            // if they came first.
            setSupportActionBar(this)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "OPEN SOURCE SOFTWARE NOTICE"
        val tvLicence = findViewById<TextView>(R.id.tv_licence)
        var line: String? = ""
        val stb = StringBuffer("")
        resources.openRawResource(R.raw.notice).use {
            // The notice is decoded as GBK, so the raw file must be stored in that encoding or
            // non-ASCII text comes out garbled.
            InputStreamReader(it, "gbk").use { insr ->
                BufferedReader(insr).let { br ->
                    while (br.readLine().also { s -> line = s } != null) {
                        stb.append(line)
                        stb.append("\n")
                    }
                }
            }
        }
        tvLicence.text = stb.toString()
        // With decor fitting off, content extends under the status and navigation bars, so
        // root_layout gets the raw insets through the listener set next.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), OpenSourceInsetsCallback(this))
    }

    override fun navigationBarColor() = SupportR.color.coui_color_background

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        DebugUtil.e("RecordLicenceActivity", "onOptionsItemSelected item:" + item.itemId)
        if (ClickUtils.isFastDoubleClick()) {
            DebugUtil.e("RecordLicenceActivity", "onOplusOptionsMenuItemSelected() isFastDoubleClick return")
            return false
        }
        when (item.itemId) {
            android.R.id.home -> {
                setResult(0)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
