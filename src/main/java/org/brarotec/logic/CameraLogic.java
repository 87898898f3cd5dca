/*
 * Stateless singleton helpers for the android.hardware.Camera API. It checks for more than one
 * camera and derives preview rotation from the display rotation and the sensor mounting. It also
 * picks a preview Size from a supported list in three different ways, each of which reads
 * temp.get(0) first, so an empty list throws.
 */
package org.brarotec.logic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.Surface;

import java.util.Iterator;
import java.util.List;

public class CameraLogic {

	private static volatile CameraLogic mLogic;

	private CameraLogic() {
	}

	public static synchronized CameraLogic getInstance() {
		if (mLogic == null) {
			mLogic = new CameraLogic();
		}

		return mLogic;
	}

	public boolean getNumberOfCamera() {
		// The SDK check runs first, so getNumberOfCameras, which needs API 9, is never reached on
		// older systems.
		return Build.VERSION.SDK_INT > 8
				&& Camera.getNumberOfCameras() > 1 ? true : false;
	}

	@TargetApi(9)
	public int getDisplayOrientation(Activity mActivity, int cameraId) {
		int rotation = mActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		// Front cameras mirror, so their sum is reversed: a sensor at 270 with the display at 90
		// gives (270+90)%360 = 0, then 0. Back cameras use the difference instead: a sensor at 90
		// with rotation 0 gives 90.
		int result = (info.orientation + degrees) % 360;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}

		return result;
	}

	@TargetApi(9)
	public int getDisplayVideoOrientation(Activity mActivity, int cameraId) {
		int rotation = mActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int result = (info.orientation + degrees) % 360;

		// The mirrored form is applied whichever way the camera faces; a sensor at 90 with
		// rotation 0 gives 90, then 270.
		return (360 - result) % 360;
	}
	
	/**
	 * Only sizes up to 1280 wide can win. A candidate replaces the pick if it is taller or wider,
	 * or if the pick is wider than 1280. For 1920x1080, 640x480, 1280x720 the pick moves to
	 * 640x480 and then to 1280x720. If no size is at most 1280 wide, the first entry is returned.
	 */
	public Size getMaxSupportPreviewSize(List<Size> temp) {
		Size max_size = temp.get(0);
		for (Size size : temp) {
			if(size.width <= 1280){
				if (size.height > max_size.height || size.width>max_size.width) {
					max_size = size;
				}else if(max_size.width>1280){
					max_size = size;
				}
			}
		}
		return max_size;
	}
	
	/**
	 * An exact 640x480 returns at once; otherwise 4:3 sizes are preferred, with the width closest
	 * to 640 kept. For 1280x720, 800x600, 960x720 the pick moves to 800x600 and stays there, since
	 * 960 lies further from 640.
	 */
	public Size getMinSupportPreviewSize(List<Size> temp) {
		int max_width = 640,max_height = 480;
		Size minSize = temp.get(0);
		Iterator<Size> iterator = temp.iterator();
		while (iterator.hasNext()) {
			Size size = (Size) iterator.next();
			if(size.height == max_height && size.width == max_width){
				return size;
			}else if(size.height*1f/size.width == 0.75f){
				if(minSize.height*1f/minSize.width == 0.75f){
					// keep the 4:3 size whose width is closest to 640
					if(Math.abs(minSize.width-max_width) > Math.abs(size.width-max_width)){
						minSize = size;
					}
				}else{
					if(size.width <= 1024){
						minSize = size;
					}
				}
			}else{
				if(minSize.height*1f/minSize.width == 0.75f){
					if(minSize.width>1280){
						minSize = size;
					}
				}else{
					if(size.width>=480 && size.width < 1280){
						minSize = size;
					}
				}
			}
		}
		return minSize;
	}
	
	public Size getSupportPreviewSize(List<Size> temp) {
		Size minSize = temp.get(0);
		Iterator<Size> iterator = temp.iterator();
		while (iterator.hasNext()) {
			Size size = (Size) iterator.next();
			// A size replaces the pick whenever the pick is wider or taller, so when no entry is
			// smallest in both directions the list order decides.
			if(minSize.width > size.width || minSize.height > size.height){
				minSize = size;
			}
		}
		return minSize;
	}
}
