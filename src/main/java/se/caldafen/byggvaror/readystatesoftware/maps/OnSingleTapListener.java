package se.caldafen.byggvaror.readystatesoftware.maps;

import android.view.MotionEvent;

/**
 * Callback to be invoked when a single tap is detected.
 */
public interface OnSingleTapListener {
		/**
		 * Called on a single tap.
		 */
		boolean onSingleTap(MotionEvent event);
}
