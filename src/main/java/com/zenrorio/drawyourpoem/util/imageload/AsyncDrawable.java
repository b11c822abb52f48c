/*
 * Placeholder drawable sized like the image file, holding a weak reference to the task that loads
 * it. The task can be found from the view without being kept alive by it.
 */
package com.zenrorio.drawyourpoem.util.imageload;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable
{
	private final WeakReference<BitmapLoadTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, String path, BitmapLoadTask task) {
		// Reads the file's bounds synchronously on the calling thread to size the placeholder.
		super(res, task.createPlaceholderBitmap(path));
		bitmapWorkerTaskReference = new WeakReference<>(task);
	}

	public BitmapLoadTask getTask() {
		return bitmapWorkerTaskReference.get();
	}
}
