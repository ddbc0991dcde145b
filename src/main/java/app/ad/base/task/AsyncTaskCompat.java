/*
 * Runs a task in three stages: a pre-step on the calling thread, the background work on a shared
 * cached thread pool, then the result handed to onPostExecute on the main thread through a
 * Handler.
 */
package app.ad.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务：onPreExecute在调用线程，doInBackground在子线程，onPostExecute回到主线程
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> {
    /**
     * One pool is shared by every task; a cached pool creates threads on demand and reuses idle
     * ones.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        // The main-looper Handler is created before the work starts, so the result always comes
        // back on the main thread, whichever thread called execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
