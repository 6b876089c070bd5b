/*
 * Holds an inflated about-page root together with its ICP info text view; bind looks the text view
 * up once, after which getRoot and the public field reach both directly.
 */
package com.renlano.setting.databinding;

import android.view.View;
import android.widget.TextView;

import com.renlano.setting.R;

/**
 * View binding of layout activity_record_about (what the build's view binding step writes for it).
 */
public final class ActivityRecordAboutBinding {
    private final View rootView;
    public final TextView tvIcpInfo;

    private ActivityRecordAboutBinding(View rootView, TextView tvIcpInfo) {
        this.rootView = rootView;
        this.tvIcpInfo = tvIcpInfo;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityRecordAboutBinding bind(View rootView) {
        TextView tvIcpInfo = rootView.findViewById(R.id.tv_icp_info);
        // Fails at bind time and names the missing id, so no null field is left for later use.
        if (tvIcpInfo == null) {
            throw new NullPointerException("Missing required view with ID: tv_icp_info");
        }
        return new ActivityRecordAboutBinding(rootView, tvIcpInfo);
    }
}
