/*
 * Wraps one long sysVersion with accessors and a toString, so a value of 42 prints as
 * CloudBackupTransparent{sysVersion=42}, and an unset one prints 0.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import util.StringBuilders;
public class CloudBackupTransparent {
    private long sysVersion;

    public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("CloudBackupTransparent{sysVersion=");
        builder.append(this.sysVersion);
        builder.append('}');
        return builder.toString();
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }
}
