/*
 * Wraps a Gson JsonObject as a Packet. Getters look a key up through getJsonElement, treat a
 * missing key and JSON null alike, and convert the value. Nested objects and arrays come back as
 * wrappers over the same Gson instances, so changes made through them alter this object. Putters
 * write straight into mJsonObject, and toT hands out that live object for serialization.
 */
package com.renlano.common.sync.data.json;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlano.common.sync.data.Packet;
import com.renlano.common.sync.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonPacketObject implements Packet<JsonElement> {
    /**
     * Public so JsonPacketArray can read and replace the wrapped object directly.
     */
    public JsonObject mJsonObject = new JsonObject();

    @Override
    public JsonObject toT() {
        return mJsonObject;
    }

    @Override
    public Packet<JsonElement> parse(JsonElement jsonElement) {
        // Replaces the wrapped object with the given one rather than a copy, and a non-object
        // element throws ClassCastException.
        mJsonObject = (JsonObject) jsonElement;
        return this;
    }

    private JsonElement getJsonElement(String key) {
        if (mJsonObject.has(key)) {
            return mJsonObject.get(key);
        }
        return null;
    }

    @Override
    public String getString(String key) {
        JsonElement jsonValue = getJsonElement(key);
        // Primitive values come back in string form, so a stored number 5 reads as "5".
        return jsonValue != null && !jsonValue.isJsonNull() ? jsonValue.getAsString() : null;
    }

    @Override
    public void putString(String key, String value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public Boolean getBoolean(String key) {
        JsonElement jsonValue = getJsonElement(key);
        // Never returns null: a missing key or a JSON null reads as false.
        return jsonValue != null && !jsonValue.isJsonNull() && jsonValue.getAsBoolean();
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public Number getNumber(String key) {
        JsonElement jsonValue = getJsonElement(key);
        return jsonValue != null && !jsonValue.isJsonNull() ? jsonValue.getAsNumber() : null;
    }

    @Override
    public void putNumber(String key, Number value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        JsonElement jsonValue = getJsonElement(key);
        JsonPacketObject packetObject = null;
        // Returns null both when the key is absent and when its value is not an object.
        if (jsonValue != null) {
            if (jsonValue.isJsonObject()) {
                packetObject = new JsonPacketObject();
                packetObject.mJsonObject = jsonValue.getAsJsonObject();
            }
        }
        return packetObject;
    }

    @Override
    public void putKV(String key, Packet<JsonElement> value) {
        // A null packet is ignored instead of being stored as a JSON null.
        if (value != null) {
            mJsonObject.add(key, value.toT());
        }
    }

    @Override
    public PacketArray<JsonElement> getKVAsArray(String key) {
        JsonPacketArray packetArray = null;
        JsonArray jsonArray;
        // Returns null unless the key holds a JSON array, and the resulting wrapper shares that
        // array, so adding to it changes this object.
        try {
            JsonElement jsonElement = getJsonElement(key);
            if (jsonElement != null) {
                if (jsonElement.isJsonArray()) {
                    jsonArray = jsonElement.getAsJsonArray();
                    if (jsonArray != null) {
                        packetArray = new JsonPacketArray();
                        packetArray.parse(jsonArray);
                    }
                }
            }
        } catch (IllegalStateException exception) {
            // not a usable array; return null
        }

        return packetArray;
    }

    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> value) {
        if (value != null) {
            mJsonObject.add(key, value.toT());
        }
    }

    @Override
    public boolean isAllValueEmpty() {
        // Every value is read in string form, so only empty strings and JSON nulls count as empty:
        // {"a":"","b":null} gives true, while {"a":"","b":0} gives false because 0 reads as "0".
        if (mJsonObject == null || mJsonObject.isJsonNull()) {
            return true;
        }

        Set<Map.Entry<String, JsonElement>> allEntry = mJsonObject.entrySet();
        int size = allEntry.size();
        Map.Entry[] arr = new Map.Entry[size];
        allEntry.toArray(arr);
        for (int i = 0; i < size; i++) {
            JsonElement value = (JsonElement) arr[i].getValue();
            String str = value != null && !value.isJsonNull() ? value.getAsString() : null;
            if (!TextUtils.isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set<String> keySet() {
        // Keys are copied into a new set, so changing that set leaves the packet unchanged.
        Set<Map.Entry<String, JsonElement>> entrys = mJsonObject.entrySet();
        int size = entrys.size();
        Map.Entry[] arr = new Map.Entry[size];
        entrys.toArray(arr);
        Set<String> keys = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            keys.add((String) arr[i].getKey());
        }
        return keys;
    }

    @Override
    public String toString() {
        return "JsonPacketObject{"
                + "mJsonObject=" + mJsonObject
                + '}';
    }
}
