/*
 * Cache key built around one non-null object, whose own equals and hashCode decide key identity
 * and whose toString text feeds the digest.
 */
package app.cache.key;

import java.security.MessageDigest;
import java.util.Objects;

import cache.CacheKey;

/**
 * Cache key that wraps an arbitrary object and delegates equality, hashing and the digest to it.
 */
public final class ObjectKey implements CacheKey {
  public final Object object;

  public ObjectKey(Object object) {
    // Null is rejected here with a NullPointerException, so the other methods can dereference
    // object without checks.
    this.object = Objects.requireNonNull(object, "Argument must not be null");
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object="
        + object
        + '}';
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest covers the object's string form encoded with the CHARSET constant inherited from
    // CacheKey, not the object's fields.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }
}
