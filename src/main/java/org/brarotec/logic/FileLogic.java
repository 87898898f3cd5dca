/*
 * Singleton for file work under a fixed folder in external storage. It handles recursive delete
 * and size, readable sizes, resolving content URIs to paths, writing bitmaps or bytes, copying
 * files and reading assets as text. It also turns an image path into a 250-pixel-wide thumbnail
 * plus a full copy, using PictureLogic for scaling and rotation. Creating the instance makes the
 * root folder and its .nomedia marker.
 */
package org.brarotec.logic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileLogic {

	public static final String UPDATE_FILE = "Update.apk";
	/**
	 * Every other path is built by appending to this root, which ends in a separator.
	 */
	public static final String ROOT_FILE =  Environment.getExternalStorageDirectory()+"/brarotec/";
	public static final String PIC_FILE = FileLogic.ROOT_FILE + "img/";
	public static final String EXCEPTION_FILE = FileLogic.ROOT_FILE + "exception/";
	public static final String PIC_FILE_TEMP = FileLogic.PIC_FILE + "temp";
	public static final String VIDEO_FILE = FileLogic.ROOT_FILE + "h264.mp4";
	public static final String VIDEO_FILE_2 = FileLogic.ROOT_FILE + "h264_2.mp4";
	public static final String LOG_FILE = FileLogic.ROOT_FILE + "exception/log.txt";
	private static volatile FileLogic mFileLogic;

	private FileLogic() {
		// A .nomedia file makes the media scanner skip this folder, which keeps cached pictures
		// out of gallery apps.
		createNomedia();
	}

	public static synchronized FileLogic getInstance() {
		if (mFileLogic == null) {
			mFileLogic = new FileLogic();
		}
		return mFileLogic;
	}
	
	private void createNomedia(){
		File file = new File(ROOT_FILE);
		if (!file.exists()) {
			file.mkdir();
		}
		File nomediaFile = new File(ROOT_FILE+".nomedia");
		if(!nomediaFile.exists()){
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
			}
		}
	}

	public File getImageCacheDir() {
		File cacheDir = new File(FileLogic.PIC_FILE);
		if (!cacheDir.exists()) {
			// mkdir creates only this last level, and it relies on ROOT_FILE, which the
			// constructor made before any instance method could run.
			cacheDir.mkdir();
		}

		return cacheDir;
	}

	public String getFileName(long sys_time) {
		// Math.random()*9+1 lies in [1,10), so ran is a six-digit number from 100000 to 999999;
		// getFileName(0) gives "0" followed by those six digits.
		int ran = (int) ((Math.random() * 9 + 1) * 100000);
		String filename = "" + sys_time + ran;

		return filename;
	}

	public void deleteFile(String pathName, boolean isDeleteDirectory) {
		File mFile = new File(pathName);
		if (mFile.exists()) {
			deleteFile(mFile, isDeleteDirectory);
		}
	}

	/**
	 * Files are always deleted, and subdirectories are emptied recursively. Directories are
	 * removed only when isDeleteDirectory is true, so false leaves the folder tree in place
	 * without files.
	 */
	public void deleteFile(File file, boolean isDeleteDirectory) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {

					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i], isDeleteDirectory);
					}
				}
				if (isDeleteDirectory) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Any exception during the walk is printed and leaves the size at 0, which formats as "0MB".
	 */
	public String getAutoFileOrFilesSize(String filePath) {
		long blockSize = 0;
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getFormetFileSize(blockSize);
	}

	public long getFileOrFilesSize(String filePath) {
		long blockSize = 0;
		try {
			File file = new File(filePath);
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blockSize;
	}

	private long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			size = file.length();
		}
		return size;
	}

	private long getFileSizes(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * Zero returns "0MB". Below 1 GiB the size is in MB with one decimal, e.g. 524288 bytes gives
	 * "0.5MB"; from 1 GiB up it is in GB, e.g. 1610612736 gives "1.5GB".
	 */
	public String getFormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.0");
		String wrongSize = "0MB";
		if (fileS == 0) {
			return wrongSize;
		}
		String fileSizeString;
		if (fileS < 1024 * 1024 * 1024) {
			fileSizeString = df.format(fileS / (double) 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	public String getFilePath(Context m_context, Uri uri) {
		String src_path = "";

		String system_path = uri.toString();
		if (system_path.indexOf("sdcard") != -1) {
			src_path = system_path
					.substring(system_path.indexOf("sdcard"));
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = m_context.getContentResolver().query(uri,
					projection, null, null, null);
			if (cursor != null) {
				try {
					// getColumnIndexOrThrow throws if the column is absent, and the finally block
					// still closes the cursor.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						src_path = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return src_path;
	}

	public String getVideoFilePath(Context m_context, Uri uri) {
		String src_path = "";

		String system_path = uri.toString();
		// Keyed on "storage" instead of "sdcard"; a missing DATA column gives -1 and is skipped
		// rather than thrown.
		if (system_path.indexOf("storage") != -1) {
			src_path = system_path
					.substring(system_path.indexOf("storage"));
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = m_context.getContentResolver().query(uri,
					projection, null, null, null);
			if (cursor != null) {
				try {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						src_path = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return src_path;
	}

	@TargetApi(19)
	public String getFileVideoPath(Context mContext, Uri uri) {
		String src_path = getVideoFilePath(mContext, uri);
		// Fallback for document URIs: the part after ":" in the document ID, e.g. "42" from
		// "video:42", is looked up as a video _ID. Any exception leaves src_path empty.
		if (TextUtils.isEmpty(src_path)) {
			try {
				String mediaType = DocumentsContract.getDocumentId(uri)
						.split(":")[1];
				String[] projection = { MediaStore.Video.Media.DATA };
				String selection = MediaStore.Video.Media._ID + "=?";
				Cursor cursor = mContext.getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection, selection, new String[] { mediaType },
						null);

				int columnIndex = cursor.getColumnIndex(projection[0]);
				if (cursor.moveToFirst()) {
					src_path = cursor.getString(columnIndex);
				}
				cursor.close();

			} catch (Exception e) {
			}
		}

		return TextLogic.getIntent().onDecode(src_path);
	}

	public File onWriteFile(String filedir, String name, int quality, Bitmap bitmap) {
		File cutFile = new File(filedir);
		if (!cutFile.exists()) {
			cutFile.mkdirs();
		}
		File file = null;
		try {
			// createTempFile adds a unique number after name, so existing files are not
			// overwritten.
			file = File.createTempFile(name, "", cutFile);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public boolean onWriteFile(final String filedir, final String name,final byte[] data) {
		try {
			File cutFile = new File(filedir);
			if (!cutFile.exists()) {
				cutFile.mkdirs();
			}
			// name is appended directly, so filedir must end with a separator, as PIC_FILE does.
			String picturepath = filedir + name;
			File picturefile = new File(picturepath);
			if (!picturefile.exists()) {
				picturefile.createNewFile();
			}
			// An existing file is truncated and rewritten; any exception makes the method return
			// false.
			FileOutputStream fileOutputStream = new FileOutputStream(
					picturefile);
			fileOutputStream.write(data);
			fileOutputStream.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Copies a single file in 5 KB chunks and overwrites newPath; it does nothing when oldPath
	 * does not exist.
	 */
	public void copyFolder(String oldPath, String newPath) {
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				File newFile = new File(newPath);
				if (!newFile.exists()) {
					newFile.createNewFile();
				}
				BufferedInputStream inBuff = new BufferedInputStream(
						new FileInputStream(oldfile));
				BufferedOutputStream outBuff = new BufferedOutputStream(
						new FileOutputStream(newFile));
				byte[] b = new byte[1024 * 5];
				int len;
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
				inBuff.close();
				outBuff.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line gets a trailing "\n", so an asset with lines "a" and "b" yields "a\nb\n". On any
	 * failure the path argument itself is returned.
	 */
	public String getProtocolFile(Context mContext, String path) {
		try {
			String result = "";
			InputStream is = null;
			AssetManager am = null;
			am = mContext.getResources().getAssets();
			is = am.open(path);
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader bufReader = new BufferedReader(inputReader);
			try {
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					result += line;
					result += "\n";
				}
			} finally {
				bufReader.close();
			}
			path = result;
		} catch (Exception e) {
		}
		return path;
	}

	@SuppressWarnings("unused")
	public String[] onBitmapToFile(String Path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(Path, options);

		// These come from the bounds-only pass, so the returned width and height are the original
		// image's.
		int height = options.outHeight;
		int width = options.outWidth;

		// The sample size is the pixel count in units of 1048576, rounded. A 4000x3000 image gives
		// about 11.4, so 11, while anything under 1.5 units decodes at full size.
		float samsize = (float)options.outHeight*options.outWidth/1024/1024;

		int samsizeInt = Math.round(samsize);
		if (samsizeInt > 1) {
			options.inSampleSize = samsizeInt;
		}

		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap mBitmap = BitmapFactory.decodeFile(Path, options);

		if (mBitmap != null) {
			File mFile = new File(FileLogic.PIC_FILE);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			// 250 divided by the decoded width scales the thumbnail to 250 pixels wide, e.g. 0.25
			// for a 1000-pixel decode.
			float scale = 250f
					/ mBitmap.getWidth();
			Bitmap smallBitemap = PictureLogic.getInstance().zoomSampleBitmap(
					mBitmap, scale);
			File smallFile = onWriteFile(FileLogic.PIC_FILE, FileLogic
					.getInstance().getFileName(0), 100, smallBitemap);
			try {
				// The original file is copied byte for byte, not re-encoded. The result holds the
				// thumbnail path, the copy path, the width and the height, or is null if decoding
				// or creating the copy fails.
				File bigFile = File.createTempFile(
						FileLogic.getInstance().getFileName(0), "", mFile);
				copyFolder(Path, bigFile.getPath());
				return new String[] { smallFile.getPath(), bigFile.getPath(),width+"",height+"" };
			} catch (IOException e) {
			}
		}
		return null;
	}

	private Bitmap getPathBitmap(String Path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(Path, options);

		float samsize = (float)options.outHeight*options.outWidth/1024/1024;

		int samsizeInt = Math.round(samsize);
		if (samsizeInt > 1) {
			options.inSampleSize = samsizeInt;
		}
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		Bitmap mBitmap = BitmapFactory.decodeFile(Path, options);

		// The decoded bitmap is turned by the degree PictureLogic reads for this file.
		int degree = PictureLogic.getInstance().readPictureDegree(Path);

		if (mBitmap != null) {
			Bitmap newBitmap = PictureLogic.getInstance().rotatePicture(
					mBitmap, degree);
			return newBitmap;
		}

		return null;
	}

	public String[] getPathTaskBitmap(String Path) {
		Bitmap mBitmap = getPathBitmap(Path);
		if (mBitmap != null) {
			File mFile = new File(FileLogic.PIC_FILE);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			float scale = 250f
					/ mBitmap.getWidth();
			Bitmap smallBitemap = PictureLogic.getInstance().zoomSampleBitmap(
					mBitmap, scale);
			File smallFile = onWriteFile(FileLogic.PIC_FILE, FileLogic
					.getInstance().getFileName(0), 100, smallBitemap);
			// Unlike onBitmapToFile, the full image is re-encoded from the sampled, rotated
			// bitmap, and the returned width and height are that bitmap's.
			File bigFile = onWriteFile(FileLogic.PIC_FILE, FileLogic
					.getInstance().getFileName(0), 100, mBitmap);
			return new String[] { smallFile.getPath(), bigFile.getPath(),mBitmap.getWidth()+"",mBitmap.getHeight()+"" };
		}

		return null;
	}

}
