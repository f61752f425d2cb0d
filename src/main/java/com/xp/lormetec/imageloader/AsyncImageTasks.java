package com.xp.lormetec.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.ImageEntry;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The pieces of one ImageWorker load: the task that runs it and the placeholder drawable that ties
 * the task to its view.
 */
public final class AsyncImageTasks {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private AsyncImageTasks() {
    }

    /**
     * Loads one image in the background and shows it on the main thread, if the view still waits
     * for it.
     */
    public static class BitmapWorkerTask implements Runnable {
        private final ImageWorker worker;
        private final Object data;
        private final WeakReference<ImageView> imageViewReference;
        private final AtomicBoolean pauseState;
        private final Bitmap errorBitmap;
        private final int width;
        private final int height;
        private volatile boolean finished;
        private volatile boolean cancelled;
        private Future<?> future;

        BitmapWorkerTask(ImageWorker worker, Object data, ImageView imageView, AtomicBoolean pauseState,
                         Bitmap errorBitmap, int width, int height) {
            this.worker = worker;
            this.data = data;
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.pauseState = pauseState;
            this.errorBitmap = errorBitmap;
            this.width = width;
            this.height = height;
        }

        public Object getData() {
            return data;
        }

        void executeOnDefault() {
            future = EXECUTOR.submit(this);
        }

        public void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            finished = true;
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            ImageEntry value = null;
            try {
                value = worker.loadInBackground(this, data, pauseState, width, height);
            } finally {
                onPostExecute(value);
            }
        }

        /**
         * Runs on the pool thread; the view is set on the main thread.
         */
        private void onPostExecute(final ImageEntry value) {
            worker.postToMain(new Runnable() {
                @Override
                public void run() {
                    finished = true;
                    if (isCancelled() || worker.isExitTasksEarly()) {
                        return;
                    }
                    final ImageView imageView = getAttachedImageView();
                    if (imageView == null) {
                        return;
                    }
                    if (value != null) {
                        worker.setImageEntry(imageView, value);
                    } else {
                        worker.setLoadFailed(imageView, errorBitmap);
                    }
                }
            });
        }

        /**
         * The view, while its placeholder still belongs to this task.
         */
        ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            return this == ImageWorker.getBitmapWorkerTask(imageView) ? imageView : null;
        }

        public boolean isTaskCancelled() {
            return isCancelled();
        }

        /**
         * True once the result was handed to the view, or the task was cancelled.
         */
        public boolean isFinished() {
            return finished;
        }
    }

    /**
     * The placeholder a view shows while its task runs.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
}
