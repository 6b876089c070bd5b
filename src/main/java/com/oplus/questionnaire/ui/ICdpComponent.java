/*
 * Contract for a UI component over a View type V: set up with a status callback host, given
 * nullable data, shown, hidden, refreshed, and asked for its possibly null view.
 */
package com.oplus.questionnaire.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import banner.ViewStatusCallback;

public interface ICdpComponent<V extends View> {

    void initView(@NonNull ViewStatusCallback host);

    void bindData(@Nullable SpaceDataEntity data);

    void showView();

    void hideView();

    void refreshUI();

    @Nullable
    V getView();
}
