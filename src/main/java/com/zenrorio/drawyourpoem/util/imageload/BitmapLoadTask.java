/*
 * Decodes an image file off the UI thread at reduced size and fades it into an ImageView. The
 * listener maps a key to a file, serves and stores cached bitmaps, and gives the target size. On a
 * cache miss the file's bounds are read first to choose a power-of-two sample size, then the file
 * is decoded and cached. Any exception yields null, which shows the fallback image.
 */
package com.zenrorio.drawyourpoem.util.imageload;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zenrorio.drawyourpoem.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
{
	/**
	 * Weak, so a view destroyed during the load is not held, and onPostExecute then skips it.
	 */
	WeakReference<ImageView> imageView;
	Point reqSize;
	BitmapLoadInterface listener;
	public String sourceImage;

	public BitmapLoadTask(ImageView image, BitmapLoadInterface listener) {
		imageView = new WeakReference<>(image);
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		sourceImage = paths[0];
		Bitmap bm;
		try
		{
			bm = listener.getBitmapFromCache(sourceImage);
			if (bm == null) {
				// The target size is asked of the listener only when it was not already set on the
				// task.
				if (reqSize == null) {
					reqSize = listener.getRequiredSize();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = calculateInSampleSize(getBitmapSize(sourceImage), reqSize.x, reqSize.y);
				options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFile(listener.getImageFile(sourceImage).getAbsolutePath(), options);
				listener.putBitmapIntoCache(sourceImage, bm);
			}
		} catch (Exception e) {
			bm = null;
			Log.e("ImageAdapter", Log.getStackTraceString(e));
		}
		return bm;
	}
	
	@Override
	protected void onPostExecute(Bitmap result)
	{
		ImageView v = null;
		if (imageView != null) {
			v = imageView.get();
		}
		if (v != null) {
			if (result != null) {
				v.setImageBitmap(result);
			} else {
				v.setImageResource(R.drawable.no_image);
			}
			// Fades in from transparent after either the decoded bitmap or the fallback is set.
			ObjectAnimator.ofFloat(v, "alpha",0f, 1f).start();
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int heightRatio, widthRatio;
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		if (height > reqHeight || width > reqWidth) {
			heightRatio = height / 2;
			widthRatio = width / 2;
			// Doubles while half of each dimension, divided by the sample, still exceeds the
			// request. For example, 4000x3000 with a 1000x1000 request gives ratios 2000 and 1500.
			// Sample 2 leaves 750, which is not above 1000, so the loop stops at 2.
			while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		
		return inSampleSize;
	}
	
	public BitmapFactory.Options getBitmapSize(String sourceImage) {
		return getBitmapSize(listener.getImageFile(sourceImage));
	}

	public Bitmap createPlaceholderBitmap(String sourceImage) {
		BitmapFactory.Options size = getBitmapSize(sourceImage);
		// An ALPHA_8 bitmap at the file's size, falling back to 1 for any dimension the bounds
		// read could not supply.
		return Bitmap.createBitmap(size.outWidth > 0 ? size.outWidth : 1
				, size.outHeight > 0 ? size.outHeight : 1, Bitmap.Config.ALPHA_8);
	}

	public static BitmapFactory.Options getBitmapSize(File image)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the header, filling outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getAbsolutePath(), options);
		
		return options;
	}
	
	public interface BitmapLoadInterface {
		File getImageFile(String sourceImage);
		Bitmap getBitmapFromCache(String sourceImage);
		void putBitmapIntoCache(String sourceImage, Bitmap image);
		Point getRequiredSize();
	}
}
