/*
 * Top-level factory functions, compiled into a class named PrivacyPolicyFactory, each tagged with
 * a ConfigKey string and returning a new instance. newPrivacyPolicyDelegate passes its activity,
 * oobeMode and listener straight to PrivacyPolicyDelegateImpl.
 */
@file:JvmName("PrivacyPolicyFactory")

package app.privacypolicy

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.mimelia.ConfigKey
import privacy.PrivacyPolicyDelegate
import privacy.PrivacyPolicyListener

@ConfigKey("newPrivacyPolicyInfoFragment")
fun newPrivacyPolicyInfoFragment(type: Int): Fragment = PrivacyPolicyInfoFragment.newInstance(type)
@ConfigKey("newPrivacyPolicyDelegate")
fun newPrivacyPolicyDelegate(context: AppCompatActivity, oobeMode: Int, listener: PrivacyPolicyListener?): PrivacyPolicyDelegate = PrivacyPolicyDelegateImpl(context, oobeMode, listener)
@ConfigKey("newPrivacyPolicyFragment")
fun newPrivacyPolicyFragment(): Fragment = PrivacyPolicySettingsFragment()
