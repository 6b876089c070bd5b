/*
 * Provides a shared fallback MultiTypePath whose data, resource and transcode classes are all
 * Object, with a single step that has no decoders. It sits beside a cache keyed by ClassTripleKey
 * and an atomic slot for the current key.
 */
package crash;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import load.MultiTypePath;
import load.TypePathStep;
import load.key.ClassTripleKey;

import util.ArrayUtils;

public final class ConstantHolder {
    public static final MultiTypePath<?, ?, ?> defaultConfig;
    public final androidx.collection.a_2<ClassTripleKey, MultiTypePath<?, ?, ?>> cache = new androidx.collection.a_2<>();
    public final AtomicReference<ClassTripleKey> currentKey = new AtomicReference<>();

    static {
        // Built once when the class loads: one TypePathStep with an empty decoder list and an
        // ArrayUtils transcoder becomes the path's only step.
        Class dataClass = Object.class;
        Class resourceClass = Object.class;
        Class transcodeClass = Object.class;
        List decoders = Collections.emptyList();
        ArrayUtils transcoder = new ArrayUtils();
        TypePathStep step = new TypePathStep<>(dataClass, resourceClass, transcodeClass, decoders, transcoder, null);
        Class pathDataClass = Object.class;
        Class pathResourceClass = Object.class;
        Class pathTranscodeClass = Object.class;
        List steps = Collections.singletonList(step);
        defaultConfig = new MultiTypePath<>(pathDataClass, pathResourceClass, pathTranscodeClass, steps, null);
    }
}
