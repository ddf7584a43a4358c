package se.caldafen.byggvaror;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image view for a static map. The URL holds placeholders for the size (%1$s x %2$s) and the
 * marker style (%3$s), which are filled once the view's size is known.
 */
public class ImageView extends android.widget.ImageView {
	private static final String MARKER_STYLE = "color:red%7C";
	private String url;

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void seturl(String url) {
		this.url = url;
		load();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		load();
	}

	private void load() {
		if (url != null && getWidth() > 0 && getHeight() > 0) {
			ImageLoader.getInstance().displayImage(
					String.format(url, getWidth(), getHeight(), MARKER_STYLE), this);
		}
	}
}
