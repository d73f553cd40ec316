// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree
// kept by FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase db;
    final String[] path;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    /** The reference at pathString ("a" or "a/b") below this one. */
    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return new DatabaseReference(db, segments.toArray(new String[0]));
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Stores value here, converted to JSON by Gson; null removes what is here. */
    public void setValue(Object value) {
        db.set(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
    }

    /** The listener gets the value now, then again each time it changes, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
