/*
 * Replacement for Firebase Storage's download task, written for this build.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    public class TaskSnapshot {
    }
}
