/*
 * Replacement for Firebase Storage, written for this build: the server can't be had here, so the
 * bucket is served from the folder that the system property firebase.storage.dir names.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    public static final String DIR_PROPERTY = "firebase.storage.dir";
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** gs://bucket/a/b names the object a/b. */
    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return new StorageReference(slash < 0 ? "" : rest.substring(slash + 1));
    }
}
