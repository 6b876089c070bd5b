/*
 * Immutable value describing a refresh request: an optional service id, an optional source string
 * and an int refresh kind, read back through getters and printed by toString.
 */
package com.oplus.questionnaire.data.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UpdateModel {

    /**
     * Refresh kinds meant for refreshType; the constructor does not check that a value is one of
     * these three.
     */
    public static final int TYPE_IGNORE_CARD = 2;

    public static final int TYPE_SURVEY_SUBMITTED = 0;

    public static final int TYPE_UPDATE_SPACE= 1;

    public static final Companion Companion = new Companion();

    @Nullable
    private final Integer serviceId;

    @Nullable
    private final String source;

    private final int refreshType;

    public UpdateModel(@Nullable Integer serviceId, @Nullable String source, int refreshType) {
        this.serviceId = serviceId;
        this.source = source;
        this.refreshType = refreshType;
    }

    public final int getRefreshType() {
        return refreshType;
    }

    @Nullable
    public final Integer getServiceId() {
        return serviceId;
    }

    @Nullable
    public final String getSource() {
        return source;
    }

    @Override
    @NonNull
    public String toString() {
        return "UpdateModel(serviceId=" + serviceId + ", source=" + source + ", refreshType=" + refreshType + ')';
    }

    /**
     * Has no members and a private constructor, so only UpdateModel can create it; the Companion
     * field holds the one instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
