/*
 * Loads MediaStore mini thumbnails into ImageViews off the UI thread and keeps them in a
 * soft-reference cache keyed by image id. loadImage shows a cache hit at once. Otherwise it gives
 * the view a placeholder AsyncDrawable that points back to a LoadThumbnailTask. That link lets a
 * recycled view cancel stale work and lets a finishing task check that it still owns the view.
 * Tasks run one at a time on the serial executor, are held while setPauseWork(true) is in force,
 * and drop their results after setExitTasksEarly(true).
 */
package wk.album;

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

public class ImageWorker {
	private static final int FADE_DURATION_MS = 200;
	private final ContentResolver               contentResolver;
	private final BitmapFactory.Options         thumbOptions;
	/**
	 * Read by the background task and again in onPostExecute; while true, tasks skip decoding and
	 * show nothing.
	 */
	private boolean exitTasksEarly = false;
	/**
	 * Guarded by pauseLock. Because the serial executor runs one task at a time, a task waiting
	 * here holds back every queued one.
	 */
	private boolean pauseWork      = false;
	private final Object pauseLock = new Object();
	protected final Resources                       resources;
	/**
	 * The garbage collector may clear the soft references under memory pressure. Every access
	 * locks the map because tasks add entries from background threads.
	 */
	private final HashMap<Long, SoftReference<BitmapDrawable>> bitmapCache = new HashMap<Long, SoftReference<BitmapDrawable>>();
	private Bitmap                                  loadingBitmap;

	public ImageWorker(Context context) {
		this.resources = context.getResources();
		this.contentResolver = context.getContentResolver();
		this.thumbOptions = new BitmapFactory.Options();
		// Asks the decoder for a subsampled bitmap so each thumbnail takes less memory.
		this.thumbOptions.inSampleSize = 3;
	}

	public void loadImage(long origId, ImageView imageView) {
		BitmapDrawable value = null;
		synchronized (bitmapCache) {
			if (this.bitmapCache.containsKey(origId)) {
				// A cleared soft reference yields null here, which falls through to a fresh load.
				value = bitmapCache.get(origId).get();
			}
		}
		if (value != null) {
			imageView.setImageDrawable(value);
		}
		else if (cancelPotentialWork(origId, imageView)) {
			final LoadThumbnailTask loadThumbnailTask = new LoadThumbnailTask(imageView);
			// The placeholder shows loadingBitmap, which is null unless setLoadingBitmap was
			// called, and carries the link from the view back to its task.
			final AsyncDrawable asyncDrawable = new AsyncDrawable(this.resources,this.loadingBitmap, loadThumbnailTask);
			imageView.setImageDrawable(asyncDrawable);
			loadThumbnailTask
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Long[] { origId });
		}
	}
	
	public void setLoadingBitmap(Bitmap mLoadBitmap)
	{
		loadingBitmap = mLoadBitmap;
	}

	private class LoadThumbnailTask extends AsyncTask<Long, Void, BitmapDrawable> {
		private WeakReference<ImageView> imageViewReference;
		/**
		 * Assigned only when the task starts loading, so it reads 0 while the task still waits in
		 * the queue.
		 */
		private long                     origId;

		public LoadThumbnailTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Long... params) {
			return loadThumbnail(params);
		}

		protected BitmapDrawable loadThumbnail(Long... params) {
			this.origId = params[0];
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;
			synchronized (pauseLock) {
				// cancel(true) interrupts the wait. The catch then loops back, and isCancelled
				// ends the loop.
				while (pauseWork && !isCancelled()) {
					try {
						pauseLock.wait();
					}
					catch (InterruptedException e) {
					}
				}
			}
			// Decoding is skipped if the task was cancelled, the view is gone or now belongs to
			// another task, or early exit was requested; the result is then null.
			if (bitmapCache != null && !isCancelled()
					&& getAttachedImageView() != null && !exitTasksEarly) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
						this.origId, MediaStore.Images.Thumbnails.MINI_KIND, thumbOptions);
			}
			if (bitmap != null) {
				drawable = new BitmapDrawable(resources, bitmap);
				// Cached even if the view has moved on, so a later loadImage for the same id hits
				// the cache.
				synchronized (bitmapCache) {
					bitmapCache.put(this.origId, new SoftReference<BitmapDrawable>(
							drawable));
				}
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			showThumbnail(value);
		}

		protected void showThumbnail(BitmapDrawable value) {
			// Runs on the UI thread. A null value leaves the placeholder in place.
			if (isCancelled() || exitTasksEarly) {
				value = null;
			}

			ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				fadeIn(imageView, value);
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			handleCancelled(value);
		}

		protected void handleCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			synchronized (pauseLock) {
				// Wakes every task waiting on pauseLock; each one rechecks the pause flag and its
				// own cancellation.
				pauseLock.notifyAll();
			}
		}

		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			LoadThumbnailTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// The view counts only while its current drawable still points to this task. Once it
			// is rebound or shows a finished image, this returns null and the result is not shown.
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * Cross-fades from transparent over 200 ms. Replacing the AsyncDrawable also detaches the task
	 * from the view.
	 */
	private void fadeIn(ImageView imageView, Drawable value) {
		final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT), value });
		imageView.setImageDrawable(td);
		td.startTransition(FADE_DURATION_MS);
	}

	/**
	 * Returns true when a new task should start. Example: a recycled view whose task loads id 7,
	 * asked for id 9, cancels that task and returns true; asked for id 7 again, it returns false.
	 */
	private static boolean cancelPotentialWork(long origId, ImageView imageView) {
		final LoadThumbnailTask loadBitmapTask = getBitmapWorkerTask(imageView);
		if (loadBitmapTask != null) {
			final long bitmapOrigId = loadBitmapTask.origId;
			if (bitmapOrigId != origId) {
				loadBitmapTask.cancel(true);
			}
			else {
				return false;
			}
		}
		return true;
	}

	private static LoadThumbnailTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Held weakly, so getTask may return null, and the view then counts as having no pending
		 * work.
		 */
		private final WeakReference<LoadThumbnailTask> taskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				LoadThumbnailTask bitmapWorkerTask) {
			super(res, bitmap);
			taskReference = new WeakReference<LoadThumbnailTask>(bitmapWorkerTask);
		}

		public LoadThumbnailTask getTask() {
			return taskReference.get();
		}
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			// Only clearing the flag notifies. Setting it affects only tasks that reach the wait
			// afterwards.
			if (!this.pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Also unpauses, so waiting tasks run on and leave through the early-exit checks.
		setPauseWork(false);
	}

}
