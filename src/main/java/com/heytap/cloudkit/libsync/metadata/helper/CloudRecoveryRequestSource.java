/*
 * Lists where a recovery request came from: a push, a manual action, app start, a needed fetch, a
 * full-recovery push or other. getType returns the raw string, and toString wraps it for logs.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudRecoveryRequestSource{

    PUSH("push"),
    MANUAL("manual"),
    START_APP("startApp"),

    NEED_FETCH("needFetch"),
    PUSH_FULL_RECOVERY("pushFullRecovery"),
    OTHERS("others");

    private String type;

    CloudRecoveryRequestSource(String type){
        this.type = type;
    }

    @Override
    public String toString() {
        return "CloudRecoveryRequestSource{" +
                "type='" + type + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }
}
