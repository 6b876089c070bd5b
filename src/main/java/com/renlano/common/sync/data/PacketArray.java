/*
 * Ordered list of packets over a representation T, with parse and toT bridging to it.
 */
package com.renlano.common.sync.data;

public interface PacketArray<T> {

    void add(Packet packet);

    void addAll(PacketArray<?> array);

    Packet get(int index);

    boolean remove(Packet packet);

    PacketArray<T> parse(T t);

    int size();

    T toT();
}
