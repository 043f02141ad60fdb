/*
 * Stand-in for Firestore's DocumentSnapshot (firebase-firestore, not served): one document's fields
 * from firestore-data.json; a missing field reads as null.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    public String getString(String field) {
        return fields.isNull(field) ? null : fields.optString(field);
    }
}
