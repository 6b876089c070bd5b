/*
 * Builds a fresh map of fixed source parameters on each call. The static source field is read at
 * call time, so a change to it shows only in maps built afterwards.
 */
package sdk.params;

import java.util.HashMap;
import java.util.Map;

public final class SourceParams {
    public static String source = "";
    public static Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("is_half", 0);
        params.put("source_id",1);
        params.put("source",source);
        return params;
    }
}
