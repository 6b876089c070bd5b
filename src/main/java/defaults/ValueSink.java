/*
 * Contract for holders: two hooks plus a setter for the stored value.
 */
package defaults;

public interface ValueSink {
   void isEmpty();

   void clear();

   void setValue(Object v);
}
