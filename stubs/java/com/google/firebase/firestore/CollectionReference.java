/*
 * Stand-in for Firestore's CollectionReference (firebase-firestore, not served): get() reads the
 * collection's documents from firestore-data.json (see FirebaseFirestore); an unknown collection
 * gives an empty snapshot.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firestore, which queries its database or local cache, get() rereads firestore-data.json
 * from the class path on every call and returns an already completed Task.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        try (InputStream in = CollectionReference.class.getResourceAsStream("firestore-data.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray documents = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name())).optJSONArray(path);
            List<DocumentSnapshot> snapshots = new ArrayList<>();
            for (int i = 0; documents != null && i < documents.length(); i++) {
                snapshots.add(new DocumentSnapshot(documents.getJSONObject(i)));
            }
            return Tasks.forResult(new QuerySnapshot(snapshots));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
