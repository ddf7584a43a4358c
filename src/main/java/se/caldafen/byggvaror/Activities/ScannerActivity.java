/*
 * Reads barcodes from the live camera preview and sends each decoded code to a screen. Every
 * preview frame goes to a ZBar scanner set up in onCreate. QR codes go to handleQRCode and all
 * other types to handleEANCode, which looks the code up as an Article. A QR code is opened as a
 * shopping list, resolved over HTTP in a background task when it is a uqr.me link, or opened in
 * the browser. The barcodeScanned flag, cleared in onResume and 300 ms after each hit, keeps one
 * code from being handled on every frame, and each successful hit also stops the preview.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.SoundHelper;
import se.caldafen.byggvaror.database.dao.Article;
import se.caldafen.byggvaror.views.CameraPreview;

public class ScannerActivity extends ReusableActivity implements
		Camera.PreviewCallback {
	static {
		// Runs once, when the class is first loaded, before any ImageScanner is created in
		// onCreate.
		System.loadLibrary("iconv");
	}

	private SoundHelper mSoundHelper;
	private CameraPreview mPreview;
	
	private ImageScanner scanner;
	private ImageView crosshair;
	private View mScannerCrosshair;
	private Vibrator vibrator;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);

		getSupportActionBar().setSelectedNavigationItem(-1);

		crosshair = (ImageView) findViewById(R.id.scanner_crosshair);
		mSoundHelper = new SoundHelper();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// instance barcode scanner
		scanner = new ImageScanner();
		// A value of 1 turns a symbology on and 0 turns it off; ISBN-13, PDF417, UPC-A and UPC-E
		// are the ones left off.
		scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
		scanner.setConfig(Symbol.CODABAR, Config.ENABLE, 1);
		scanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
		scanner.setConfig(Symbol.CODE39, Config.ENABLE, 1);
		scanner.setConfig(Symbol.CODE93, Config.ENABLE, 1);
		scanner.setConfig(Symbol.DATABAR, Config.ENABLE, 1);
		scanner.setConfig(Symbol.DATABAR_EXP, Config.ENABLE, 1);
		scanner.setConfig(Symbol.EAN13, Config.ENABLE, 1);
		scanner.setConfig(Symbol.EAN8, Config.ENABLE, 1);
		scanner.setConfig(Symbol.I25, Config.ENABLE, 1);
		scanner.setConfig(Symbol.ISBN10, Config.ENABLE, 1);
		scanner.setConfig(Symbol.ISBN13, Config.ENABLE, 0);
		scanner.setConfig(Symbol.PDF417, Config.ENABLE, 0);
		scanner.setConfig(Symbol.UPCA, Config.ENABLE, 0);
		scanner.setConfig(Symbol.UPCE, Config.ENABLE, 0);

		mPreview = (CameraPreview) findViewById(R.id.scanner_camera_preview);
		mPreview.setPreviewCallback(this);

		Toast.makeText(this, getString(R.string.scanner_tips),
				Toast.LENGTH_LONG).show();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mPreview.configurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// A new visit may scan at once, even if a hit from before the pause left the flag set.
		barcodeScanned = false;

		// The camera may not be ready right after resume. A NullPointerException gets one retry
		// 500 ms later, and a second failure closes the screen.
		try {
			mPreview.start();
		}
		catch(NullPointerException ex) {
			// Try again in 500ms
			final Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mPreview.start();
					} catch (NullPointerException ex2) {
						// Just forget it, we couldn't get the camera.
						finish();
					}
				}
			}, 500);
		}

		super.onResume();

	}

	/**
	 * Releases the camera preview and sound resources whenever the screen leaves the foreground;
	 * onResume starts the preview again.
	 */
	public void onPause() {
		mPreview.stop();
		mSoundHelper.freeSoundHelper();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		// The crosshair goes back to its inactive image on every frame; successScan switches it to
		// the active one.
		crosshair.setImageResource(R.drawable.scanner_unactive);

		// The raw preview bytes are read as an 8-bit greyscale image of the preview's width and
		// height.
		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);

		int result = scanner.scanImage(barcode);

		// A non-zero result while the flag is clear means there are fresh symbols to handle.
		if (result != 0 && !barcodeScanned) {
			SymbolSet syms = scanner.getResults();

			// Every symbol in the set is handled, so a frame with two codes can start two
			// activities. A code that cannot be handled only shows its message as a toast.
			for (Symbol sym : syms) {
				String scannedData = sym.getData();

				try {
					if (sym.getType() == Symbol.QRCODE) {
						handleQRCode(scannedData);
					} else {
						handleEANCode(scannedData);
					}

				} catch (DataNotHandledException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
			// Frames in the next 300 ms are not handled again; the flag is cleared then.
			barcodeScanned = true;
			crosshair.postDelayed(new Runnable() {

				@Override
				public void run() {
					barcodeScanned = false;

				}
			}, 300);

		}
	}

	/**
	 * On a match, the scan is confirmed and the product screen opens with the article id as
	 * productId; no match throws with the failed-to-find-product text.
	 */
	private void handleEANCode(String scannedData) throws DataNotHandledException {
		String productId = getProductIdFromEANCode(scannedData);
		
		if (productId == null) {
			throw new DataNotHandledException(
					getString(R.string.failed_to_find_product));
		}

		
		successScan();
		Intent i = new Intent(this,ProductInfoActivity.class);
		i.putExtra("productId", productId);
		startActivity(i);
		// start new activity with ProductId
	}
	
	/**
	 * Returns null both when no article matches and when the lookup throws
	 * Resources.NotFoundException.
	 */
	private String getProductIdFromEANCode(String eanCode) {
		Article art = null;
		try {
		 art= Article.getByEntityEAN(eanCode);
		}
		catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
		}
		return art != null ? art.articleId : null;
	}

	/**
	 * Order matters: a uqr.me link is also a valid URL, so it must be tested before isURL, or it
	 * would just open in the browser.
	 */
	private void handleQRCode(String scannedData)
			throws DataNotHandledException {
		// check if we can handel this qr code.
		if (isCaldaFenQRCode(scannedData)) {
			successScan();
			Intent i = new Intent(this, ShoppingListActivity.class);
			i.putExtra("shoppingListData", scannedData);
			startActivity(i);
		} else if (isUQRME(scannedData)) {
			successScan();
			handelUQRME(scannedData);

		} else if (isURL(scannedData)) {
			successScan();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(scannedData));
			startActivity(browserIntent);

		} else {
			// if we could not handle this it's not caldafen or url.
			throw new DataNotHandledException(
					getString(R.string.failed_to_find_shopping_list));
		}
	}

	/**
	 * Stopping the preview here means no further frames arrive until onResume starts it again.
	 */
	private void successScan() {
		mPreview.stop();
		crosshair.setImageResource(R.drawable.scanner_active);
		mSoundHelper.playSound(R.raw.beep, this.getApplicationContext());
		vibrator.vibrate(500);
	}

	private boolean barcodeScanned = false;

	/**
	 * Plain substring tests, so the marker may appear anywhere in the decoded text.
	 */
	private boolean isCaldaFenQRCode(String scannedData) {
		return scannedData.contains("byggmaxmobileapi");
	}

	private boolean isUQRME(String scannedData) {
		return scannedData.contains("http://uqr.me");
	}

	/**
	 * Never returns false: text that java.net.URL rejects throws DataNotHandledException with the
	 * same message as the last branch of handleQRCode.
	 */
	private boolean isURL(String scannedData) throws DataNotHandledException {
		try {
			new URL(scannedData);
		} catch (MalformedURLException e) {
			throw new DataNotHandledException(
					getString(R.string.failed_to_find_shopping_list));
		}
		return true;
	}

	/**
	 * Carries a message meant for the user; onPreviewFrame shows it as a toast.
	 */
	public class DataNotHandledException extends Exception {
		private static final long serialVersionUID = -7290221871869816858L;

		public DataNotHandledException(String message) {
			super(message);
		}
	}

	// http request for the uqr.me links
	private void handelUQRME(String url) {
		RequestTask task = new RequestTask();
		task.execute(url);
	}

	/**
	 * Resolves a uqr.me link off the main thread. doInBackground returns null after a 200 reply
	 * has been passed to handleReturnURL, and returns the exception text when the request or the
	 * reading fails. onPostExecute shows a toast only in the second case.
	 */
	class RequestTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				response = httpclient.execute(new HttpGet(uri[0]));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ScannerActivity.this.handleReturnURL(response.getEntity());

				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					// A non-200 reply closes the body and throws. The catches below return the error.
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a failed request returns a text; the user is told that the code was not handled.
			if (result != null)
				Toast.makeText(ScannerActivity.this, getString(R.string.failed_to_find_shopping_list), Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

	}

	private void handleReturnURL(HttpEntity entity) throws IOException {
		String value = null;

		try {
			value = EntityUtils.toString(entity);
			Pattern pattern = Pattern.compile("\"http:\\/\\/www.byggmax[^\"^<^>]+");
			Matcher matchResult = pattern.matcher(value);

			while (matchResult.find()) {
				value = matchResult.group();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// An unread page is a failed request.
			throw e1;
		}
		try {

			value = value.substring(value.indexOf("http"));
		} catch (IndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}

		URL url;
		String productId = "";
		String category = "";
		// Splitting a path on "/" gives an empty first element, so for /a/byggvaror/b/c/d/12345
		// index 2 is "byggvaror" and index 6 is "12345". A shorter path leaves category or
		// productId empty. A value that does not parse as a URL ends the method with no screen
		// opened.
		try {
			url = new URL(value);
			String path = url.getPath();
			String pathArray[] = path.split("/");

			category = pathArray[2];

			productId = pathArray[6];

		} catch (MalformedURLException e) {
			return;
		} catch (IndexOutOfBoundsException ex) {
		}

		// The id must be longer than four characters and fit an int: "12345" passes, while "1234",
		// "12a45" or a number past int range fails. Only a byggvaror path with such an id opens
		// the product screen; anything else opens in the browser.
		boolean isValidCategory = true;
		try {
			if (productId.length() > 4)
				Integer.parseInt(productId);
			else
				isValidCategory = false;
		} catch (NumberFormatException e) {
			isValidCategory = false;
		}

		if (category.compareTo("byggvaror") == 0 && isValidCategory) {
			Intent intent = new Intent(this, ProductInfoActivity.class);
			intent.putExtra("productId", productId);
		startActivity(intent);

		} else {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(value));
			startActivity(browserIntent);
		}
	}

}
