/*
 * Runs a background computation once on a shared, bounded thread pool, with hooks before and after
 * it. executeOnExecutor moves the status from PENDING to RUNNING, calls onPreExecute on the
 * caller's thread, stores the params in the callable and submits the FutureTask. The callable runs
 * doInBackground and passes its result to finish, which calls onCancelled or onPostExecute on the
 * thread that completes the work and marks the task FINISHED. The FutureTask's done hook covers a
 * task cancelled before it started, and mTaskInvoked keeps the result from being delivered twice.
 */
package com.xp.lormetec.drawable.cache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.xp.lormetec.log.DebugLog;

public abstract class SyncTask<Params, Progress, Result> {
	private static final int MAXIMUM_POOL_SIZE = 4;
	private static final int CORE_POOL_SIZE = 2;
	private static final int KEEP_ALIVE = 2; // seconds
	/**
	 * With 4 threads busy and 4 tasks queued, DiscardOldestPolicy drops the oldest queued task to
	 * make room for a ninth; a dropped task never runs, so none of its hooks are called and its
	 * status stays RUNNING.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			MAXIMUM_POOL_SIZE);		
	/**
	 * Threads above the 2 core threads end after 2 seconds idle.
	 */
	private static final Executor threadPool = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			workQueue, Executors.defaultThreadFactory(),
			new ThreadPoolExecutor.DiscardOldestPolicy());
	public static final Executor THREAD_POOL_EXECUTOR = threadPool;

	private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	
	private final TaskCallable<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;
	
	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link #onPostExecute} or {@link #onCancelled} has
		 * finished.
		 */
		FINISHED,
	}
	private static abstract class TaskCallable<Params, Result> implements
	Callable<Result> {
	Params[] params;
}
	public SyncTask() {

		mWorker = new TaskCallable<Params, Result>() {

			// Set first, so from here on postResultIfNotInvoked in done() posts nothing; the finally
			// block posts the result itself.
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Result result = null;
				try {
					// noinspection unchecked
					result = doInBackground(params);
				} catch (Throwable tr) {
					// Marking the task cancelled makes the finally block deliver onCancelled(null)
					// instead of onPostExecute; rethrowing makes get() in done throw
					// ExecutionException.
					mCancelled.set(true);
					throw tr;
				} finally {
					postResult(result);
				}

			    if (DebugLog.isDebug()) {
                    DebugLog.log("SyncTask", "result = " + result);
                }
				return result;
				
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				try {
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// By the time this is thrown, the finally block in call has already delivered
					// onCancelled for the failed run.
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// Reached when cancel wins before call started; mTaskInvoked is still false,
					// so onCancelled(null) is delivered from here on the cancelling thread.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	final void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "mTaskInvoked.get()=" + mTaskInvoked.get() : "");
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	final Result postResult(Result result) {
		DebugLog.log("send", "postResult");
		finish(result);
		return result;
	}

	/**
	 * A task cancelled while doInBackground runs still goes to onCancelled, even with a finished
	 * result; only the default onCancelled calls onTaskFinished.
	 */
	private void finish(Result result) {
		DebugLog.log("send", "syncTask finish");
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}

	public final Status getStatus() {
		return mStatus;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		DebugLog.log("SyncTask", "cancel task");
		// The flag is set before the future is cancelled, so a finish still to come reports
		// onCancelled; it is set even when the future cancel returns false.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final SyncTask<Params, Progress, Result> executeOnDefault(Params... params) {
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "queue size = " + workQueue.size() : "");
		return executeOnExecutor(sDefaultExecutor, params);
	}
	
	public final SyncTask<Params, Progress, Result> executeOnExecutor(
			Executor execute, Params... params) {
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "mStatus = " + mStatus : "");
		// Only a PENDING task may start, so each instance can be executed once.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}
		mStatus = Status.RUNNING;
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "mStatus 1 = " + mStatus : "");
		onPreExecute();
		// The params must be stored before execute so that call finds them when it passes them to
		// doInBackground.
		mWorker.params = params;
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "mStatus 2 = " + mStatus : "");
		execute.execute(mFuture);
		return this;
	}

	protected void onPreExecute() {
	}
	
	protected void onCancelled(Result result) {
		onTaskFinished();
	}

	protected void onTaskFinished() {
		
	}
	
	public final boolean isCancelled() {
		DebugLog.log("SyncTask", DebugLog.isDebug() ? "mCancelled.get() = " + mCancelled.get() : "");
		return mCancelled.get();
	}

}
