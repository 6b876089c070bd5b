/*
 * Backs PacketArray with a Gson JsonArray and exposes its elements as JsonPacketObject wrappers
 * that share the underlying JsonObjects rather than copying them.
 */
package com.renlano.common.sync.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renlano.common.sync.data.Packet;
import com.renlano.common.sync.data.PacketArray;

public class JsonPacketArray implements PacketArray<JsonElement> {
    private JsonArray mJsonArray = new JsonArray();

    @Override
    public void add(Packet packet) {
        // Packets of any other implementation are ignored silently.
        if (packet instanceof JsonPacketObject) {
            mJsonArray.add(((JsonPacketObject) packet).mJsonObject);
        }
    }

    @Override
    public void addAll(PacketArray<?> array) {
        // Only another JSON array contributes, and its element references are appended without a
        // deep copy.
        if (array != null && array instanceof JsonPacketArray) {
            JsonArray jsonArray = (JsonArray) array.toT();
            mJsonArray.addAll(jsonArray);
        }
    }

    @Override
    public Packet get(int index) {
        JsonElement jsonElement = mJsonArray.get(index);
        JsonPacketObject packetObject = new JsonPacketObject();
        // A non-object element, such as a string or number, yields an empty packet rather than
        // null.
        if (jsonElement.isJsonObject()) {
            packetObject.mJsonObject = jsonElement.getAsJsonObject();
        }
        return packetObject;
    }

    @Override
    public boolean remove(Packet packet) {
        if (packet instanceof JsonPacketObject) {
            // Gson compares elements by content, so the first structurally equal object is
            // removed.
            return mJsonArray.remove(((JsonPacketObject) packet).mJsonObject);
        }
        return false;
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement jsonElement) {
        // The given element becomes the backing array itself, and a non-array element throws
        // ClassCastException.
        mJsonArray = (JsonArray) jsonElement;
        return this;
    }

    @Override
    public JsonArray toT() {
        return mJsonArray;
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }
}
