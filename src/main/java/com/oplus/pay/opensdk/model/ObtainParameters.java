/*
 * Public mutable fields, kept by shrinkers; count starts at 1 and source at empty.
 */
package com.oplus.pay.opensdk.model;

import androidx.annotation.Keep;

@Keep
public class ObtainParameters {
    public String mAppVersion;
    public int mCount = 1;
    public String mPackageName;
    public String mPayId;
    public String mSource = "";
}
