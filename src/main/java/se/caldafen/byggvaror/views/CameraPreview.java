package se.caldafen.byggvaror.views;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Shows the camera preview and hands each frame to the preview callback.
 */
public class CameraPreview extends SurfaceView {
	private Camera mCamera;
	private Camera.PreviewCallback mCallback;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		mCallback = callback;
	}

	/**
	 * Throws NullPointerException when no camera could be opened.
	 */
	public void start() {
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		try {
			mCamera.setPreviewDisplay(getHolder());
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		configurationChanged(getResources().getConfiguration());
		mCamera.setPreviewCallback(mCallback);
		mCamera.startPreview();
	}

	public void stop() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Turns the preview with the screen.
	 */
	public void configurationChanged(Configuration newConfig) {
		if (mCamera != null) {
			mCamera.setDisplayOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
		}
	}
}
