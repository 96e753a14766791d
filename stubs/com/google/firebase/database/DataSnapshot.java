/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a copy of one node.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final JsonElement node;

    DataSnapshot(FirebaseDatabase database, JsonElement node) {
        this.database = database;
        this.node = node;
    }

    public boolean exists() {
        return node != null && !node.isJsonNull();
    }

    /** The node as plain values: a Map for a node with children, else a String, number or boolean. */
    public Object getValue() {
        return exists() ? database.gson.fromJson(node, Object.class) : null;
    }

    public <T> T getValue(Class<T> valueType) {
        return exists() ? database.gson.fromJson(node, valueType) : null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (exists() && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(database, entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return exists() && node.isJsonObject() ? node.getAsJsonObject().size() : 0;
    }
}
