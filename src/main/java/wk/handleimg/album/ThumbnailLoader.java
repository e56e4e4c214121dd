/*
 * Loads image thumbnails into grid cells on background tasks, with a soft-reference cache keyed by
 * media id. loadThumbnail shows a cached drawable at once; otherwise it binds a new
 * BitmapWorkerTask to the ImageView through an AsyncDrawable placeholder and cancels any older
 * task bound to a different id. Each task waits while work is paused, decodes the thumbnail,
 * caches it, and fades it in only if the view is still bound to that task. setPauseWork and
 * setExitTasksEarly steer all tasks through shared flags and one monitor.
 */
package wk.handleimg.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加载缩略图。与{@link AsyncTask}进行线程间通信.
 */
public class ThumbnailLoader {
    private static final int FADE_DURATION = 200;
    protected final Resources resources;
    private final ContentResolver contentResolver;
    private final BitmapFactory.Options decodeOptions;
    private Bitmap loadingBitmap;
    private boolean exitTasksEarly = false;    // 设为true，退出异步任务
    private boolean pauseWork = false;    // 设为true，暂停异步任务
    /**
     * The monitor that paused tasks wait on; resuming work and each cancelled task notify it.
     */
    private final Object pauseWorkLock = new Object();
    /**
     * Soft references let the runtime reclaim thumbnails under memory pressure; the map is locked
     * on every access because tasks write to it from background threads.
     */
    private final HashMap<Long, SoftReference<BitmapDrawable>> thumbnailCache = new HashMap<>();

    public ThumbnailLoader(Context context) {
        resources = context.getResources();
        contentResolver = context.getContentResolver();
        decodeOptions = new BitmapFactory.Options();
        // Requests a subsampled decode so that each cached thumbnail takes less memory.
        decodeOptions.inSampleSize = 3;
    }

    /**
     * 设置图片的缩略图
     */
    public void loadThumbnail(long origId, ImageView imageView) {
        BitmapDrawable value = null;
        synchronized (thumbnailCache) {
            if (thumbnailCache.containsKey(origId)) {
                // A key can map to a soft reference that has already been cleared, which yields
                // null here and falls through to a reload.
                value = thumbnailCache.get(origId).get();
            }
        }
        if (value != null) {
            // 命中缓存，直接显示
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(origId, imageView)) {
            // Reached only when no task for this same id is bound to the view, so binding the same
            // cell again does not start a duplicate load.
            final BitmapWorkerTask loadBitmapTask = new BitmapWorkerTask(imageView);
            // The placeholder carries a weak link to the task, which is how later calls find the
            // task and cancel it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, loadBitmapTask);
            imageView.setImageDrawable(asyncDrawable);
            // origId is set before execution so that cancelPotentialWork can compare ids even
            // before doInBackground runs.
            loadBitmapTask.origId = origId;
            // SERIAL_EXECUTOR runs the loads one at a time, in submission order.
            loadBitmapTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, origId);
        }
    }

    /**
     * 设置图片加载过程中显示的图片
     */
    public void setLoadingBitmap(Bitmap mLoadBitmap) {
        loadingBitmap = mLoadBitmap;
    }

    /**
     * 渐渐改变加载中的图片
     *
     * @param imageView  需要显示的{@link ImageView}
     * @param loadedDrawable {@link Drawable}
     */
    private void setImageWithFade(ImageView imageView, Drawable loadedDrawable) {
        // Fades from transparent to the thumbnail over FADE_DURATION, 200 milliseconds.
        final TransitionDrawable td =
                new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(Color.TRANSPARENT),
                        loadedDrawable
                });
        imageView.setImageDrawable(td);
        td.startTransition(FADE_DURATION);
    }

    /**
     * 如果需要为该{@link ImageView}启动新的加载任务，则返回{@code true}。
     *
     * @param origId    后台任务中的数据
     * @param imageView 需要显示的{@link ImageView}
     */
    private static boolean cancelPotentialWork(long origId, ImageView imageView) {
        // Example: a recycled cell whose task loads id 5, now asked for id 9, cancels the id-5
        // task and returns true; asked again for id 5, it returns false and the running task keeps
        // going.
        final BitmapWorkerTask loadBitmapTask = getBitmapWorkerTask(imageView);
        if (loadBitmapTask != null) {    // 该ImageView上已有加载任务
            final long bitmapOrigId = loadBitmapTask.origId;
            if (bitmapOrigId != origId) {
                loadBitmapTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回当前绑定到{@link ImageView}的{@link AsyncTask}，没有则返回null.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // A null view, a cleared weak reference, or a drawable that is not an AsyncDrawable (such
        // as a cached or faded image) all mean that no task is bound.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 暂停或恢复后台加载任务
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            // Only resuming wakes the waiters; pausing just sets the flag, which tasks check
            // before decoding.
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * 设置是否提前退出后台加载任务
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes the waiting tasks so they see the exit flag and skip decoding instead of
        // staying blocked.
        setPauseWork(false);
    }

    /**
     * 该加载器允许使用{@link AsyncTask}来取消以前运行的任务，以完成后台工作，来加载新的图片。
     * {@link ImageView}用于持有对其{@link AsyncTask}的引用。
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            // The reference is weak so the drawable does not keep a finished or cancelled task
            // alive.
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * 异步加载相册缩略图，并将其设置到{@link ImageView}
     */
    private class BitmapWorkerTask extends AsyncTask<Long, Void, BitmapDrawable> {
        /**
         * The reference is weak so a pending task does not keep a detached view alive.
         */
        private WeakReference<ImageView> imageViewReference;
        private long origId;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        /**
         * 后台进程
         */
        @Override
        protected BitmapDrawable doInBackground(Long... params) {
            origId = params[0];
            BitmapDrawable drawable = null;
            Bitmap bitmap = null;

            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseWorkLock) {
                // The condition is rechecked after each wake because notifyAll wakes every waiter;
                // a cancelled task stops waiting and falls through.
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Fetch the thumbnail if this task has not been cancelled, is still bound to its
            // ImageView and our "exit early" flag is not set
            if (thumbnailCache != null && !isCancelled() && getAttachedImageView() != null
                    && !exitTasksEarly) {
                // MINI_KIND asks the media store for its small thumbnail; the call is skipped when
                // the task was cancelled, the view now belongs to another task, or exit-early is
                // set, which leaves bitmap null.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, origId, MediaStore.Images.Thumbnails.MINI_KIND, decodeOptions);
            }

            // Wrap the thumbnail and keep it in the cache
            if (bitmap != null) {
                drawable = new BitmapDrawable(resources, bitmap);
                synchronized (thumbnailCache) {
                    // The result is cached here, before showDrawable checks the view, so a
                    // thumbnail whose cell was rebound in the meantime is still reused by a later
                    // bind for the same id.
                    thumbnailCache.put(origId, new SoftReference<>(drawable));
                }
            }

            return drawable;
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            // Besides the default handling, this wakes every task waiting on the pause lock so
            // that cancelled ones can see the cancel and leave the wait loop.
            handleCancelled(value);
        }

        @Override
        protected void onPostExecute(BitmapDrawable value) {
            showDrawable(value);
        }

        /**
         * 展示加载好的图片
         *
         * @param drawable 缩略图{@link BitmapDrawable}
         */
        protected void showDrawable(BitmapDrawable drawable) {
            // A late result for a cancelled task, or one that arrives after exit-early, is dropped
            // rather than drawn.
            if (isCancelled() || exitTasksEarly) {
                drawable = null;
            }

            final ImageView imageView = getAttachedImageView();
            // The view check keeps a result from landing on a cell that was recycled for another
            // id.
            if (drawable != null && imageView != null) {
                setImageWithFade(imageView, drawable);
            }
        }

        /**
         * 被取消时，管理公共清理工作.
         */
        protected void handleCancelled(BitmapDrawable drawable) {
            super.onCancelled(drawable);
            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }

        /**
         * 返回与该任务绑定的{@link ImageView}，若已不再绑定则返回null。
         *
         * @return The {@link ImageView} to be associated with this task
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            // The view counts as attached only while its current drawable still points back to
            // this very task; once the cell is rebound or shows another image, this returns null.
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }
}
