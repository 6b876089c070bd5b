/*
 * Keeps a list of transcoder entries and answers which transcode classes are reachable from a
 * resource class. Entries are read under the method's lock; the method itself never adds any.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TranscoderRegistry {
    public final ArrayList entries = new ArrayList();

    public final synchronized <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> resourceClass, Class<R> transcodeClass) {
        ArrayList result;
        result = new ArrayList();
        // When the resource class is already a subtype of the requested class, no transcoder is
        // needed and the list holds just the requested class.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
        } else {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                TranscoderEntry entry = (TranscoderEntry) it.next();
                // An entry matches if it accepts a supertype of the resource class and produces a
                // subtype of the requested class; each match adds the requested class once more.
                boolean assignable = (entry.resourceClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(entry.transcodedClass)) ? true : false;
                if (assignable) {
                    result.add(transcodeClass);
                }
            }
        }
        return result;
    }

    /**
     * Pairs a transcoder with its input and output classes so the registry can match it by type.
     */
    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> resourceClass;
        public final Class<R> transcodedClass;
        public final Transcoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> resourceClass, Class<R> transcodedClass, Transcoder<Z, R> transcoder) {
            this.resourceClass = resourceClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }
    }
}
