// Stand-in for the vendor UI kit's COUIPreferenceFragment: an androidx PreferenceFragmentCompat.
package com.garberex.appcompat.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
}
