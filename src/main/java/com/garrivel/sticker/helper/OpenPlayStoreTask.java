package com.garrivel.sticker.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Opens the URL it is executed with in a viewer app, from the main thread.
 */
public class OpenPlayStoreTask extends AsyncTask<String, Void, String> {
    private final Activity activity;

    public OpenPlayStoreTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        return urls[0];
    }

    @Override
    protected void onPostExecute(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
