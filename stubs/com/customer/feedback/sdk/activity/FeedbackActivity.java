// Stand-in for the vendor feedback SDK's FeedbackActivity: the page the SDK opens for the user's feedback,
// here a plain page with its title.
package com.customer.feedback.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    public static final String EXTRA_ID = "feedback_id";
    public static final String EXTRA_THEME_COLOR = "feedback_theme_color";
    public static final String EXTRA_DATA_SAVED_COUNTRY = "feedback_data_saved_country";
    public static final String EXTRA_ORIENTATION_TYPE = "feedback_orientation_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Feedback");
        setContentView(title);
    }
}
