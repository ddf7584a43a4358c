/*
 * Application subclass that, on startup, creates the shared shopping cart, sets up the image
 * loader with default settings and keeps the application context in a static field. Code without
 * its own context can reach it through getContext, which returns null until onCreate has run.
 */
package se.caldafen.byggvaror;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import se.caldafen.byggvaror.common.Store;
import se.caldafen.byggvaror.common.StoreArray;

public class Caldafen extends Application {
	public Store activeStore;
	public ShoppingCart cart;
	public StoreArray stores;
	public Location current_location;
	private static Context mContext; // Singleton
	
	@Override
	public void onCreate()
	{
		cart = new ShoppingCart(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		
		mContext = getApplicationContext();
		
		super.onCreate();		
	}	

	public static Context getContext() {
		return mContext;
	}
}
