/*
 * Supplies a lifecycle that belongs to no activity or fragment; getLifecycle and
 * getLifecycleRegistry return the same registry, so whoever moves its state drives every observer
 * attached to it.
 */
package com.oplus.questionnaire.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class CdpLifeCycleOwner implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public final LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }
}
