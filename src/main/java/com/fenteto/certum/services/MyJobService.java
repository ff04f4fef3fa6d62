/*
 * Defines a WorkManager worker whose startWork returns a hand-written ListenableFuture. Listeners
 * passed to addListener are dropped, and cancel returns false. The future reports neither done nor
 * cancelled, and both get methods return null.
 */
package com.fenteto.certum.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class MyJobService extends ListenableWorker {
    @Override
    public ListenableFuture<Result> startWork() {
        return new ListenableFuture<Result>() {
            @Override
            public void addListener(Runnable runnable, Executor executor) {

            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return false;
            }

            @Override
            public Result get() {
                return null;
            }

            @Override
            public Result get(long timeout, TimeUnit timeUnit) {
                return null;
            }
        };
    }

    /**
     * Passes a null context and null parameters to ListenableWorker.
     */
    protected MyJobService() {
        super(null, null);
    }

    /**
     * WorkManager's default worker factory creates workers through this (Context,
     * WorkerParameters) signature.
     */
    public MyJobService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
