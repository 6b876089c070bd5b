/*
 * Lazily creates one shared factory whose methods return fresh, empty JSON-backed packets and
 * arrays.
 */
package com.renlano.common.sync.data.json;

import com.renlano.common.sync.data.Packet;
import com.renlano.common.sync.data.PacketArray;
import com.renlano.common.sync.data.PacketFactory;

public class JsonPacketFactory implements PacketFactory {
    private static volatile JsonPacketFactory sInstance;

    public static JsonPacketFactory getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (JsonPacketFactory.class) {
                if (sInstance == null) {
                    sInstance = new JsonPacketFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Packet newKv() {
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        return new JsonPacketArray();
    }
}
