/*
 * Replacement for FirebaseUI's Glide loader, written for this build: a Glide 3 stream loader that
 * streams a StorageReference's object through the storage replacement.
 */
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final StorageReference reference, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream stream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                stream = reference.openStream();
                return stream;
            }

            @Override
            public void cleanup() {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
            }

            @Override
            public String getId() {
                return reference.getPath();
            }

            // Cancel does nothing here, so a started read runs on; FirebaseUI's fetcher cancels
            // its download instead.
            @Override
            public void cancel() {
            }
        };
    }
}
