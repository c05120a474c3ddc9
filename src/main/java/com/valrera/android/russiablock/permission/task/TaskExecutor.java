/*
 * Base for background jobs that run one at a time: every instance started with execute() goes to
 * one shared single-thread executor, and the result of doInBackground is handed to onFinish on the
 * main thread.
 */
package com.valrera.android.russiablock.permission.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class TaskExecutor<T> extends AsyncTask<Void, Void, T> {

    private static Executor sExecutor;

    static {
        sExecutor = Executors.newSingleThreadExecutor();
    }

    @SuppressLint("StaticFieldLeak")
    public TaskExecutor(Context context) {
        // no-op.
    }

    @Override
    protected final void onPreExecute() {
        // no-op.
    }

    @Override
    protected final void onPostExecute(T t) {
        onFinish(t);
    }

    public final void execute() {
        executeOnExecutor(sExecutor);
    }

    protected abstract void onFinish(T t);
}
