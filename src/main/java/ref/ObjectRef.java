package ref;

/**
 * A mutable holder for one value, shared between a router call and its interceptors. Kotlin
 * callers may read and write it as {@code value} as well.
 */
public class ObjectRef<T> {
    public T element;

    public ObjectRef() {
    }

    public T getValue() {
        return element;
    }

    public void setValue(T value) {
        element = value;
    }

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
