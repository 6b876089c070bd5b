/*
 * Contract for a source that exposes a list of strings and a count.
 */
package app.trace;

import java.util.List;

public interface ValueProvider{
    List<String> getValues();
    int getCount();
}
