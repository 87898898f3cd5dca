package org.brarotec.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Bitmap helpers (scaling, rotation, sampled decoding) and video helpers (size, length, frames).
 */
public class PictureLogic {

	private static volatile PictureLogic mLogic;

	private PictureLogic() {
	}

	public static synchronized PictureLogic getInstance() {
		if (mLogic == null) {
			mLogic = new PictureLogic();
		}
		return mLogic;
	}

	public int dip2px(Context mContext, float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A new bitmap of the source scaled by scale in both directions.
	 */
	public Bitmap zoomSampleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Rotation of a JPEG from its EXIF orientation: 0, 90, 180 or 270.
	 */
	public int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The bitmap turned clockwise by degree; the same bitmap when degree is 0.
	 */
	public Bitmap rotatePicture(Bitmap bitmap, int degree) {
		if (degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * Decodes a picture file, halving its size until the longer side is at most maxSize.
	 */
	public Bitmap onReadOptionsFile(String path, int maxSize, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (maxSize > 0 && size / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Display width at [0] and height at [1] of a video, with its rotation applied.
	 */
	public int[] getMediaData(String path) {
		int[] data = new int[2];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			data[0] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			data[1] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			if (rotation == 90 || rotation == 270) {
				int width = data[0];
				data[0] = data[1];
				data[1] = width;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			onRelease(retriever);
		}
		return data;
	}

	/**
	 * Length of a video in milliseconds; 0 when it cannot be read.
	 */
	public long getMediaDuration(String path) {
		long duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			onRelease(retriever);
		}
		return duration;
	}

	/**
	 * The video frame nearest timeUs (microseconds), or null.
	 */
	public Bitmap getMediaBitmap(String path, long timeUs) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			onRelease(retriever);
		}
		return bitmap;
	}

	/**
	 * size frames taken every interval milliseconds from the start, each scaled by scale; an entry
	 * is null where no frame could be read.
	 */
	public Bitmap[] getMediaBitmaps(String path, int size, long interval, float scale) {
		Bitmap[] bitmaps = new Bitmap[size];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			for (int i = 0; i < size; i++) {
				Bitmap frame = retriever.getFrameAtTime(i * interval * 1000L,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (frame != null) {
					bitmaps[i] = zoomSampleBitmap(frame, scale);
					if (bitmaps[i] != frame) {
						frame.recycle();
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			onRelease(retriever);
		}
		return bitmaps;
	}

	private int parseInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void onRelease(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
