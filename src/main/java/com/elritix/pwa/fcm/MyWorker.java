/*
 * A WorkManager worker whose work is only a debug log line; it always returns success with no
 * output data, so WorkManager never retries it.
 */
package com.elritix.pwa.fcm;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(
        Context context,
        WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Scheduled work: only logs and reports its result.
        Log.d("MyWorker", "Performing long running task in scheduled job");

        return ListenableWorker.Result.success();
    }

}
