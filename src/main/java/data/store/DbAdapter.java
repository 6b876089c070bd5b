/*
 * Persists one integer through a content provider. A process-wide adapter holds the shared
 * StoreConfig URI and a ContentHelper. saveValue writes the number as a JSON object under "value".
 * loadValue parses the first string the helper returns.
 */
package data.store;

import android.content.Context;
import android.net.Uri;

import app.utils.TrackExtKt;

import org.json.JSONException;
import org.json.JSONObject;

import provider.StoreConfig;

public final class DbAdapter {


    public final StoreConfig store;
    public ContentHelper helper;
    public static DbAdapter instance;

    public DbAdapter(Context context, String authority){
        // Only the first authority ever passed creates StoreConfig.instance; later authorities are
        // ignored.
        if (StoreConfig.instance == null) {
            StoreConfig.instance = new StoreConfig(authority);
        }
        store = StoreConfig.instance;
        helper = new ContentHelper(context);
    }

    /**
     * Creates the adapter on the first call; the context and authority passed on later calls are
     * ignored.
     */
    public static DbAdapter getInstance(Context context, String authority){
        if(instance == null){
            instance = new DbAdapter(context, authority);
        }
        return instance;
    }

    public void saveValue(int value){
        try {
            JSONObject json = new JSONObject();
            json.put("value", value);
            helper.putValue((Uri) store.uri, json);
        } catch (JSONException ex) {
            // JSON failures are logged and the value is not written.
            TrackExtKt.logger.error("DbAdapter", ex.toString(), null);
        }

    }

    /**
     * Returns 0 when nothing is stored. A non-numeric first entry makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int loadValue(){
        String[] values = helper.getValues((Uri) store.uri);
        if(values != null && values.length > 0){
            return Integer.parseInt(values[0]);
        } else {
            return 0;
        }
    }


}
