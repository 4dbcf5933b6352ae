/*
 * Replacement for a Firebase Storage reference, written for this build: an object path in the
 * folder that FirebaseStorage serves.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String child) {
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return path;
    }

    /** Opens the object; fails as an unreachable server would when no folder is set. */
    public InputStream openStream() throws FileNotFoundException {
        String dir = System.getProperty(FirebaseStorage.DIR_PROPERTY);
        if (dir == null) {
            throw new FileNotFoundException("no " + FirebaseStorage.DIR_PROPERTY + " set");
        }
        return new FileInputStream(new File(dir, path));
    }

    /** Copies the object into the file off the main thread. */
    public FileDownloadTask getFile(final File destination) {
        final FileDownloadTask task = new FileDownloadTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = openStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    task.complete(task.new TaskSnapshot(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        }).start();
        return task;
    }
}
