/*
 * Wraps a result value with a Status, a message and an integer error code in an immutable holder.
 * equals and hashCode compare status, message and data but ignore errorCode, so two errors that
 * differ only in code are equal. toString also omits errorCode. The static error factory builds an
 * ERROR-status instance.
 */
package app.user;

public final class Resource<T> {
    public final int errorCode;
    public final T data;
    public final String message;
    public final Status status;

    public Resource(Status status, T data, int errorCode, String message) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class comparison rather than instanceof, so only Resource objects can be equal to
        // a Resource.
        if (other == null || Resource.class != other.getClass()) {
            return false;
        }
        Resource resource = (Resource) other;
        if (this.status != resource.status) {
            return false;
        }
        String str = this.message;
        if (str != null ? !str.equals(resource.message) : resource.message != null) {
            return false;
        }
        return this.data != null ? this.data.equals(resource.data) : resource.data == null;
    }

    @Override
    public final int hashCode() {
        // status is dereferenced directly, so hashCode needs a non-null status, while equals
        // handles a null one.
        int hashCode = this.status.hashCode() * 31;
        String str = this.message;
        // For status hash s, message hash m and data hash d the result is (s*31 + m)*31 + d; a
        // null message or data contributes 0.
        int hashWithMessage = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        T t = this.data;
        return hashWithMessage + (t != null ? t.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Resource{status=");
        stringBuilder.append(this.status);
        stringBuilder.append(", message='");
        stringBuilder.append(this.message);
        stringBuilder.append('\'');
        stringBuilder.append(", data=");
        stringBuilder.append(this.data);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Argument order differs from the constructor: data comes last here and status is fixed to
     * ERROR.
     */
    public static <T> Resource<T> error(int errorCode, String message, T data) {
        return new Resource<>(Status.ERROR, data, errorCode, message);
    }
}
