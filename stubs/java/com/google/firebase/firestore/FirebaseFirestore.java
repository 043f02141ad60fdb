/*
 * Stand-in for FirebaseFirestore (firebase-firestore, not served; its database cannot be had on this
 * machine): the documents are read from firestore-data.json beside this file (copied to the class
 * path), a JSON object mapping each collection name to an array of documents, each an object of
 * fields. The app only reads.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
