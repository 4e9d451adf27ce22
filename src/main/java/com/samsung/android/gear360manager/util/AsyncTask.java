/*
 * Runs a piece of work off the main thread and delivers its progress and outcome back on the main
 * looper. executeOnExecutor marks the task running, calls onPreExecute and submits a FutureTask
 * whose callable runs doInBackground. The callable, or done() when the body never started, posts
 * the result through one shared main-thread Handler, which calls finish to choose between
 * onCancelled and onPostExecute. SERIAL_EXECUTOR queues tasks and hands them one at a time to the
 * shared THREAD_POOL_EXECUTOR.
 */
package com.samsung.android.gear360manager.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own background task: doInBackground runs on an executor thread, while onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled run on the main thread. execute() runs tasks one
 * after another on SERIAL_EXECUTOR; executeOnExecutor picks the executor. A task runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final String TAG = "AsyncTask";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps between 2 and 4 core threads. With 8 processors min(7, 4) gives 4; with 2 processors
     * min(1, 4) gives 1, which is raised to 2. MAXIMUM_POOL_SIZE is 17 and 5 for those counts.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " #" + mCount.getAndIncrement());
        }
    };

    /**
     * ThreadPoolExecutor starts threads beyond the core size only once this 128-slot queue is
     * full. With the queue full and the maximum number of threads busy, its default policy rejects
     * further work with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads end after 30 idle seconds, so an idle app keeps no pool threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static Handler sHandler;

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private final FutureTask<Result> mFuture;
    /**
     * volatile because the status is written on the calling thread and in finish on the main
     * thread, and read from any thread via getStatus.
     */
    private volatile Status mStatus = Status.PENDING;
    private volatile Params[] mParams;
    /**
     * Set by cancel and by a throwing doInBackground; finish reads it to pick onCancelled over
     * onPostExecute.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Tells done() whether call() started, so the result is not posted a second time.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Runs the tasks handed to it one at a time, in order, on THREAD_POOL_EXECUTOR.
     */
    private static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        private Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            // The wrapper calls scheduleNext in finally, so a task that throws still lets the next
            // queued one start.
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // mActive is null only when no wrapped task is queued on the pool or running, so this
            // call starts the chain. Otherwise the running task's finally picks this one up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized with execute, so polling mTasks and setting mActive cannot interleave with
         * an offer. A null poll leaves mActive null, which the next execute sees.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Carries the task along with its data because one static Handler serves every task and must
     * know whose finish or onProgressUpdate to call.
     */
    private static class TaskResult<Data> {
        final AsyncTask mTask;
        final Data[] mData;

        TaskResult(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * Created lazily on the first post and shared by all tasks. It is bound to the main looper, so
     * messages posted from pool threads are handled on the main thread.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @SuppressWarnings({"unchecked"})
                @Override
                public void handleMessage(Message msg) {
                    TaskResult<?> result = (TaskResult<?>) msg.obj;
                    switch (msg.what) {
                        case MESSAGE_POST_RESULT:
                            // A result message wraps a single value, which is why only mData[0] is
                            // passed on.
                            result.mTask.finish(result.mData[0]);
                            break;
                        case MESSAGE_POST_PROGRESS:
                            result.mTask.onProgressUpdate(result.mData);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return sHandler;
    }

    public AsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                Result result = null;
                try {
                    // mParams was assigned in executeOnExecutor before the future was submitted,
                    // so the worker sees the caller's arguments.
                    result = doInBackground(mParams);
                } catch (Throwable tr) {
                    // Marking the task cancelled makes finish call onCancelled(null) for a failed
                    // body. The throwable is still rethrown, so get() reports it as an
                    // ExecutionException.
                    mCancelled.set(true);
                    throw tr;
                } finally {
                    // In finally so a result message is posted whether doInBackground returned or
                    // threw; after a throw, result is still null.
                    postResult(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                // Covers a task cancelled before its body started: the result still has to be
                // delivered so onCancelled runs.
                if (!mTaskInvoked.get()) {
                    postResult(null);
                }
            }
        };
    }

    private void postResult(Result result) {
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result));
        message.sendToTarget();
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings({"unchecked"})
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * mCancelled is set before the future is cancelled. Any result handled afterwards is therefore
     * routed to onCancelled, even when the body already finished and the future cancel returns
     * false.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        // Blocks the caller until the body finishes; after cancel, FutureTask.get throws
        // CancellationException.
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Status is still PENDING only for a task that was never executed; RUNNING and FINISHED
        // both throw.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                default:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        // Status changes before onPreExecute, so calling execute from inside onPreExecute already
        // throws.
        mStatus = Status.RUNNING;
        // Runs synchronously on the thread that called execute, before the work is queued.
        onPreExecute();
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    /**
     * Called from doInBackground; the values reach onProgressUpdate on the main thread unless the
     * task was cancelled.
     */
    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped here, but messages already queued are still
        // delivered.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    private void finish(Result result) {
        // Guards against a second result for the same task, so the first outcome stays final.
        if (mStatus == Status.FINISHED) {
            return;
        }
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }
}
