// Stand-in for Firebase Realtime Database: one in-process JSON tree per process, no server.
// When the system property firebase.database.file names a JSON file, the tree starts with its
// contents. Listeners are called asynchronously on the main looper, like the real client's.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    /**
     * Values go into and out of JSON by Gson's rules for fields, unlike the Firebase client, which
     * maps getters, setters and public fields.
     */
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private JsonElement root; // null when the tree is empty; holds no nulls or empty objects
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(JsonElement root) {
        this.root = prune(root);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty(FILE_PROPERTY);
            JsonElement start = null;
            if (file != null) {
                try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                    start = JsonParser.parseReader(in);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + FILE_PROPERTY + "=" + file, e);
                }
            }
            instance = new FirebaseDatabase(start);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void set(String[] path, JsonElement value) {
        JsonElement before = root == null ? null : root.deepCopy();
        if (path.length == 0) {
            root = value;
        } else {
            JsonObject node = asObject(root);
            root = node;
            for (int i = 0; i < path.length - 1; i++) {
                JsonObject next = asObject(node.get(path[i]));
                node.add(path[i], next);
                node = next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.add(path[path.length - 1], value);
            }
        }
        root = prune(root);
        for (Registration r : registrations) {
            JsonElement now = find(root, r.path);
            if (!Objects.equals(find(before, r.path), now)) {
                deliver(r, now);
            }
        }
    }

    synchronized void addListener(String[] path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        deliver(r, find(root, path));
    }

    synchronized void removeListener(String[] path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && Arrays.equals(r.path, path));
    }

    private void deliver(Registration r, JsonElement value) {
        DataSnapshot snapshot = new DataSnapshot(
                r.path.length == 0 ? null : r.path[r.path.length - 1], value);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!registrations.contains(r)) {
                    return; // removed meanwhile
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    private static JsonElement find(JsonElement node, String[] path) {
        for (String key : path) {
            if (node instanceof JsonObject) {
                node = ((JsonObject) node).get(key);
            } else if (node instanceof JsonArray && key.matches("\\d{1,9}")
                    && Integer.parseInt(key) < ((JsonArray) node).size()) {
                node = ((JsonArray) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    /** node itself when an object; a list becomes an object keyed by index; anything else, an empty object. */
    private static JsonObject asObject(JsonElement node) {
        if (node instanceof JsonObject) {
            return (JsonObject) node;
        }
        JsonObject object = new JsonObject();
        if (node instanceof JsonArray) {
            JsonArray array = (JsonArray) node;
            for (int i = 0; i < array.size(); i++) {
                object.add(String.valueOf(i), array.get(i));
            }
        }
        return object;
    }

    /** Drops nulls and empty objects and lists, as the database keeps no empty nodes; null if nothing is left. */
    private static JsonElement prune(JsonElement node) {
        if (node == null || node.isJsonNull()) {
            return null;
        }
        if (node instanceof JsonObject) {
            JsonObject object = (JsonObject) node;
            for (Map.Entry<String, JsonElement> e : new ArrayList<>(object.entrySet())) {
                JsonElement child = prune(e.getValue());
                if (child == null) {
                    object.remove(e.getKey());
                } else {
                    object.add(e.getKey(), child);
                }
            }
            return object.size() == 0 ? null : object;
        }
        // A list is kept as it is, nulls inside it included, while the Firebase database stores a
        // list as an object keyed by index and keeps no nulls.
        if (node instanceof JsonArray) {
            return ((JsonArray) node).size() == 0 ? null : node;
        }
        return node;
    }
}
