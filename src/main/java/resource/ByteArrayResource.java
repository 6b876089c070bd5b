/*
 * Wraps a non-null byte array as a resource whose size is the array length. get returns the stored
 * array itself, and recycle does nothing.
 */
package resource;

import java.util.Objects;

import load.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        Objects.requireNonNull(data, "Argument must not be null");
        this.data = data;
    }

    @Override // load.Resource
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override // load.Resource
    public byte[] get() {
        return this.data;
    }

    @Override // load.Resource
    public int getSize() {
        return this.data.length;
    }

    @Override // load.Resource
    public void recycle() {
    }
}
