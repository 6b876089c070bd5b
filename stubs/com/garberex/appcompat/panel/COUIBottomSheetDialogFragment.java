// Stand-in for the vendor UI kit's COUIBottomSheetDialogFragment: a material BottomSheetDialogFragment that
// shows a main panel fragment in a COUIBottomSheetDialog.
package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private Fragment mMainPanelFragment;

    public void setMainPanelFragment(Fragment fragment) {
        mMainPanelFragment = fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new COUIBottomSheetDialog(requireContext(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        frame.setId(android.R.id.custom);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null && mMainPanelFragment != null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), mMainPanelFragment).commitNow();
        }
    }
}
