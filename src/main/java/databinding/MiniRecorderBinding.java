/*
 * Each view is looked up by id once, under the given root, and kept in a public final field; the
 * private constructor leaves bind as the only way in.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlano.miniapp.R;
import com.renlano.miniapp.view.button.AppCardButton;
import com.renlano.miniapp.view.wave.WaveRecyclerView;

/**
 * Binds the views of activity_mini_recorder that the mini recorder screen reads.
 */
public final class MiniRecorderBinding {
    /**
     * The view passed to bind, returned as is by getRoot.
     */
    public final View root;
    public final AppCardButton btnAddTextMark;
    public final AppCardButton btnSaveFile;
    public final AppCardButton btnSwitchState;
    public final ImageView imageRecorderClose;
    public final RelativeLayout toolbarLayout;
    public final TextView tvRecorderName;
    public final TextView tvRecorderTitle;
    public final TextView tvStateText;
    public final TextView tvTimeText;
    public final WaveRecyclerView waveRecyclerView;

    private MiniRecorderBinding(View root) {
        this.root = root;
        // findViewById returns null when root holds no view with that id, and the field then stays
        // null.
        this.btnAddTextMark = root.findViewById(R.id.btnAddTextMark);
        this.btnSaveFile = root.findViewById(R.id.btnSaveFile);
        this.btnSwitchState = root.findViewById(R.id.btnSwitchState);
        this.imageRecorderClose = root.findViewById(R.id.imageRecorderClose);
        this.toolbarLayout = root.findViewById(R.id.toolbarLayout);
        this.tvRecorderName = root.findViewById(R.id.tvRecorderName);
        this.tvRecorderTitle = root.findViewById(R.id.tvRecorderTitle);
        this.tvStateText = root.findViewById(R.id.tvStateText);
        this.tvTimeText = root.findViewById(R.id.tvTimeText);
        // The result is cast to the field's type, so a view of another class under that id throws
        // ClassCastException.
        this.waveRecyclerView = root.findViewById(R.id.waveRecyclerView);
    }

    /**
     * Each call builds a new binding and repeats all ten lookups.
     */
    public static MiniRecorderBinding bind(View root) {
        return new MiniRecorderBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
