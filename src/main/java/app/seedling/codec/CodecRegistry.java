/*
 * Caches one instance per codec class in a static concurrent map and builds each instance the
 * first time it is requested.
 */
package app.seedling.codec;

import java.util.concurrent.ConcurrentHashMap;

public final class CodecRegistry {

    public static final CodecRegistry INSTANCE = null;

    public static final ConcurrentHashMap<Class<? extends Codec<?, ?>>, Codec<?, ?>> convertorCache = new ConcurrentHashMap<>();

    public static final Codec getCodec(Class type) {
        try {
            ConcurrentHashMap concurrentHashMap = convertorCache;
            Codec codec = (Codec) concurrentHashMap.get(type);
            // On a miss, the class is built through its no-argument constructor, and any failure
            // is rethrown unchecked. Because get and put are separate steps, concurrent first
            // requests may each build an instance, and the last one put stays in the map.
            if (codec == null) {
                codec = (Codec) type.newInstance();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codec, "convertor");
                concurrentHashMap.put(type, codec);
            }
            return codec;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
