/*
 * Hosts one child page at a time in a FrameLayout built in code, whose generated id serves the
 * fragment transactions. The params' response is copied into the view model once. onViewCreated
 * then observes the page tag and the pay status, and picks the first page when no tag is set yet.
 */
package upgradeui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.cloud.upgrade.CloudUpgradeViewModel;
import upgrade.ui.MoreUpgradeFragment;
import upgrade.ui.RecommendUpgradeFragment;
import upgradeparams.UpgradeDialogParams;

/**
 * The cloud space upgrade dialog: the half-screen offer (RecommendUpgradeFragment) when the server
 * made one, else the package-selection page (MoreUpgradeFragment). Both share this dialog's view
 * model, whose configStateLive switches between them; it closes once the space is paid or received.
 */
public class UpgradeDialogFragment extends DialogFragment {
    public UpgradeDialogParams params;
    public CloudUpgradeViewModel viewModel;
    private FrameLayout container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this dialog, so the view model survives a configuration change while params, a
        // plain field, does not; hence the null checks before the response is copied.
        viewModel = new ViewModelProvider(this).get(CloudUpgradeViewModel.class);
        if (params != null && viewModel.upgradeResponse == null) {
            viewModel.upgradeResponse = params.response;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.configStateLive.observe(getViewLifecycleOwner(), this::showPage);
        viewModel.payStatusLive.observe(getViewLifecycleOwner(), done -> {
            if (Boolean.TRUE.equals(done)) {
                dismissAllowingStateLoss();
            }
        });
        // Runs only the first time, because a restored tag already replays through the observer; a
        // present half-screen offer picks HALF_SCREEN_TAG, and no offer picks SPACE_TAG.
        if (viewModel.configStateLive.getValue() == null) {
            viewModel.configStateLive.setValue(viewModel.getHalfScreen() != null
                    ? CloudUpgradeViewModel.HALF_SCREEN_TAG : CloudUpgradeViewModel.SPACE_TAG);
        }
    }

    private void showPage(String tag) {
        // When the same tag fires again, as on re-observing, the existing page stays in place and
        // is not rebuilt.
        if (getChildFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        Fragment page = CloudUpgradeViewModel.SPACE_TAG.equals(tag)
                ? new MoreUpgradeFragment() : new RecommendUpgradeFragment();
        // commitNow makes the new page current before the next tag arrives; any tag other than
        // SPACE_TAG builds the offer page.
        getChildFragmentManager().beginTransaction().replace(container.getId(), page, tag).commitNow();
    }
}
