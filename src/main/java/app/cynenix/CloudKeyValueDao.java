/*
 * Declares the delete, insert and single-value lookup operations on stored key/value pairs.
 */
package app.cynenix;

public interface CloudKeyValueDao {

    public abstract int deleteByKey(String keyPrefix);

    public abstract void insert(CloudKeyValue cloudKeyValue);

    public abstract String getValue(String key);
}
