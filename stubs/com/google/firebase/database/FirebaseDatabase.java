/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: one
 * in-memory JSON tree per process, with value listeners. Objects are stored through Gson, so a
 * model object's fields become a node's children and read back into the same class.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Listening> listenings = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The one database is local, so every URL names its root. */
    public DatabaseReference getReferenceFromUrl(String url) {
        return getReference();
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    synchronized void write(List<String> path, Object value) {
        JsonElement tree = value == null ? null : gson.toJsonTree(value);
        JsonObject parent = root;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement next = parent.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                if (tree == null) {
                    return;
                }
                next = new JsonObject();
                parent.add(path.get(i), next);
            }
            parent = next.getAsJsonObject();
        }
        String key = path.get(path.size() - 1);
        if (tree == null || tree.isJsonNull()) {
            parent.remove(key);
        } else {
            parent.add(key, tree);
        }
        for (Listening listening : listenings) {
            if (related(listening.path, path)) {
                deliver(listening.path, listening.listener);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listenings.add(new Listening(path, listener));
    }

    /** Posts the node's present value to the main thread, as the client answers later, never inline. */
    void deliver(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(this, read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** A write at, under or above a listened path changes what that listener sees. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static class Listening {
        final List<String> path;
        final ValueEventListener listener;

        Listening(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
