/*
 * Two-way converter: encode maps an R to a T, and decode maps a T back to an R.
 */
package app.seedling.codec;

import org.json.JSONException;

public interface Codec<T, R> {

    T encode(R r) throws JSONException;

    R decode(T t);
}
