package com.branoro.msmartsdk.common.configure;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs InternalRequests on daemon threads, each request under the context it was given.
 */
public class InternalClient {
    private final ExecutorService executor;
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final Context context;
        final InternalRequest request;
        final Future<?> future;

        Entry(Context context, InternalRequest request, Future<?> future) {
            this.context = context;
            this.request = request;
            this.future = future;
        }
    }

    /**
     * @param serial run the requests one after another on one thread, else side by side
     */
    public InternalClient(boolean serial) {
        ThreadFactory daemon = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "InternalClient");
                thread.setDaemon(true);
                return thread;
            }
        };
        executor = serial ? Executors.newSingleThreadExecutor(daemon) : Executors.newCachedThreadPool(daemon);
    }

    public synchronized void execute(Context context, InternalRequest request) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().future.isDone()) {
                iterator.remove();
            }
        }
        entries.add(new Entry(context, request, executor.submit(request)));
    }

    public void cancelRequests(Context context) {
        cancel(context);
    }

    public void cancelAllRequests() {
        cancel(null);
    }

    /**
     * Cancels every unfinished request and stops the threads; the client takes no more requests.
     */
    public void release() {
        cancelAllRequests();
        executor.shutdownNow();
    }

    private void cancel(Context context) {
        List<Entry> cancelled = new ArrayList<>();
        synchronized (this) {
            Iterator<Entry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                if (entry.future.isDone()) {
                    iterator.remove();
                } else if (context == null || entry.context == context) {
                    cancelled.add(entry);
                    iterator.remove();
                }
            }
        }
        for (Entry entry : cancelled) {
            entry.request.cancel();
            entry.future.cancel(true);
        }
    }
}
