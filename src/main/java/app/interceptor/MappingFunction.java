/*
 * Supplies reusable stream mappers as shared instances: map entries to key=value text, strings to
 * metadata keys, and keyword records to their record ids.
 */
package app.interceptor;

import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.renlano.common.databean.KeyWord;

import java.util.Map;
import java.util.function.Function;

// Shared stream mapping functions, selected by kind.
public final class MappingFunction implements Function {
    public static final MappingFunction ENTRY_PAIR = new MappingFunction(0);
    public static final MappingFunction META_DATA_KEY = new MappingFunction(1);
    public static final MappingFunction RECORD_ID = new MappingFunction(2);
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 expects a Map.Entry, kind 1 a String, and any other kind a KeyWord; a wrong
        // element type throws ClassCastException.
        switch (kind) {
            case 0: {
                Map.Entry<String, String> entry = (Map.Entry) obj;
                return entry.getKey() + "=" + entry.getValue();
            }
            case 1:
                return CloudMetaDataRepository.toMetaDataKey((String) obj);
            default:
                return ((KeyWord) obj).getRecordId();
        }
    }
}
