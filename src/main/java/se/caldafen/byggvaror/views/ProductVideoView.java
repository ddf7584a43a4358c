/*
 * A linear layout that shows a product's video thumbnail and opens the video when its play button
 * is pressed. The constructor inflates the layout and wires the button. updateView stores the
 * product the button reads and starts loading the thumbnail.
 */
package se.caldafen.byggvaror.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.common.Product;

public class ProductVideoView extends LinearLayout {
	private Context mContext;
	private ImageView thumbnail;
	private Button playButton;

	
	Product prod;
	
	public ProductVideoView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_product_video, this, true);
		
		thumbnail = (ImageView)findViewById(R.id.youtube_image);	
		playButton = (Button)findViewById(R.id.playButton);
		// The click uses the product from the latest updateView call, so updateView must run
		// before the button can be pressed. A product without a movie id ignores the press.
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prod.getMovieId() == null)
					return;
				// ACTION_VIEW lets the system choose an installed app that can handle the watch
				// URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+prod.MovieId));
				mContext.startActivity(intent);
			}
		});	
	}

	public void updateView(Product prod) {
		this.prod = prod;
		
		// With no movie id, no image is requested, so the thumbnail keeps whatever it showed
		// before.
		if(prod.getMovieId() != null) {
			ImageLoader.getInstance().displayImage(generateYoutubeImageURL(prod.getMovieId()), thumbnail);
		}
	}
	
	private String generateYoutubeURL(String moveiId) {
		return "http://www.youtube.com/watch?v="+moveiId;
	}
	
	private String generateYoutubeImageURL(String moveiId) {
		return "http://img.youtube.com/vi/"+moveiId+"/0.jpg";
	}
}
