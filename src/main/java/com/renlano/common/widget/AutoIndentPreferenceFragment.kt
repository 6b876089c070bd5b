/*
 * A preference fragment base that swaps the default list for a COUI recycler view inflated from
 * the support library's percent layout, leaving preference loading to subclasses.
 */
package com.renlano.common.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.support.list.R

/**
 * Preference fragment whose list uses the COUI percent-width recycler view layout.
 */
open class AutoIndentPreferenceFragment : COUIPreferenceFragment() {

    /**
     * Each page adds its preferences itself (addPreferencesFromResource in onCreateView).
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = Unit

    /**
     * Inflates without attaching to parent so the caller adds the list itself; the cast throws if
     * the layout root is not a COUIRecyclerView. The layout manager comes from
     * onCreateLayoutManager, so subclasses can override it.
     */
    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): RecyclerView {
        val view = inflater.inflate(R.layout.coui_preference_percent_recyclerview, parent, false)
        val listView = view as COUIRecyclerView
        listView.setEnablePointerDownAction(false)
        val layoutManager = onCreateLayoutManager()
        listView.layoutManager = layoutManager
        return listView
    }
}
