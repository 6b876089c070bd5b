/*
 * Generic key-value tree contract: typed getters and putters per key, nested packets and arrays,
 * and parse/toT to wrap and expose an underlying representation of type T.
 */
package com.renlano.common.sync.data;

import java.util.Set;

public interface Packet<T> {

    Boolean getBoolean(String key);

    Packet<T> getKV(String key);

    PacketArray<T> getKVAsArray(String key);

    Number getNumber(String key);

    String getString(String key);

    boolean isAllValueEmpty();

    Set<String> keySet();

    Packet<T> parse(T t);

    void putBoolean(String key, Boolean value);

    void putKV(String key, Packet<T> value);

    void putKVAsArray(String key, PacketArray<T> value);

    void putNumber(String key, Number value);

    void putString(String key, String value);

    T toT();
}
