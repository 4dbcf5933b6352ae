/*
 * Replacement for Firebase Remote Config, written for this build: the server can't be had here,
 * so fetch reads key=value lines from the file that the system property remoteconfig.file names.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    private Properties fetched;
    private Properties activated = new Properties();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * Reads the file, unless the last good fetch is less than cacheExpirationSeconds old; no
     * setting or an unreadable file fails the task.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            task.complete(null, null);
            return task;
        }
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            task.complete(null, new IOException("no " + FILE_PROPERTY + " set"));
            return task;
        }
        try (Reader reader = new FileReader(path)) {
            Properties values = new Properties();
            values.load(reader);
            fetched = values;
            lastFetchMillis = now;
            task.complete(null, null);
        } catch (IOException e) {
            task.complete(null, e);
        }
        return task;
    }

    /** Makes the fetched values the ones that getBoolean and getString read. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(activated.getProperty(key));
    }

    public String getString(String key) {
        return activated.getProperty(key, "");
    }
}
