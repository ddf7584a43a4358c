/*
 * Checks the barcode scanner screen by drawing a code into a camera preview frame and feeding that
 * frame to the screen's camera. An EAN article code opens a product with a beep and a vibration,
 * an unknown code toasts with a pause between repeats, and a QR code is tried as a shopping list,
 * then a uqr page, then a plain web address, then a toast. scan reads the started intent at once.
 * uqr waits for it, because the page is fetched in the background. Both leave the screen in a for
 * later asserts, and later also keeps the intent in got.
 */
package se.caldafen.byggvaror;

import static com.google.zxing.BarcodeFormat.EAN_13;
import static com.google.zxing.BarcodeFormat.QR_CODE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import se.caldafen.byggvaror.Activities.ProductInfoActivity;
import se.caldafen.byggvaror.Activities.ScannerActivity;
import se.caldafen.byggvaror.Activities.ShoppingListActivity;
import se.caldafen.byggvaror.views.CameraPreview;

public class ScannerTest extends AppTest {
	ScannerActivity a;
	Intent got;

	/** Holds the code in front of the camera of a new scanner screen; the intent started at once. */
	Intent scan(String code, BarcodeFormat f) throws Exception {
		a = start(ScannerActivity.class, new Intent());
		hold(code, f);
		return next(a);
	}

	void hold(String code, BarcodeFormat f) throws Exception {
		// The code is drawn into a 640 × 480 bit matrix, and each pixel becomes one luminance
		// byte, row by row: i % 640 is the column and i / 640 the row, with set bits dark (0) and
		// the rest light (255).
		BitMatrix m = new MultiFormatWriter().encode(code, f, 640, 480);
		byte[] y = new byte[640 * 480];
		for (int i = 0; i < y.length; i++)
			y[i] = m.get(i % 640, i / 640) ? 0 : (byte) 255;
		// mCamera is private in CameraPreview, so it is read by reflection from the preview view.
		// Its shadow then delivers the frame as if the camera had taken it.
		Field c = CameraPreview.class.getDeclaredField("mCamera");
		c.setAccessible(true);
		shadowOf((Camera) c.get(a.findViewById(R.id.scanner_camera_preview))).invokePreviewCallback(y);
	}

	/** Scans a uqr.me code; its page is fetched in the background. */
	Intent uqr(String code) throws Exception {
		a = start(ScannerActivity.class, new Intent());
		hold(code, QR_CODE);
		return later();
	}

	Intent later() throws Exception {
		// Polls without consuming until the screen has started something, then reads that intent
		// with next and keeps it in got.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return got = next(a);
	}

	static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	@Test
	public void articleEanOpensItsProductWithBeepAndVibration() throws Exception {
		List<MediaPlayer> beeps = new ArrayList<>();
		// The media info provider lets the shadow player accept any data source. The create
		// listener keeps each player so the test can check that the beep is playing.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((p, s) -> beeps.add(p));
		Intent i = scan("2000000100050", EAN_13);
		is(ProductInfoActivity.class, i);
		assertEquals("10005", i.getStringExtra("productId"));
		assertTrue(beeps.get(0).isPlaying());
		// A found article vibrates for 500 ms.
		assertEquals(500, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
		ProductInfoActivity p = start(ProductInfoActivity.class, i);
		waitFor(() -> ((TextView) p.findViewById(R.id.productName)).getText().toString().equals("Laminatgolv"));
	}

	@Test
	public void unknownEanToastsOncePerHold() throws Exception {
		// An unknown EAN starts nothing and shows one toast.
		assertNull(scan("4006381333931", EAN_13));
		assertEquals(a.getString(R.string.failed_to_find_product), ShadowToast.getTextOfLatestToast());
		int n = ShadowToast.shownToastCount();
		// A second hold right away adds no toast. After 300 ms of looper time the same code toasts
		// again, and an unknown code never vibrates.
		hold("4006381333931", EAN_13);
		assertEquals(n, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		hold("4006381333931", EAN_13);
		assertEquals(n + 1, ShadowToast.shownToastCount());
		assertFalse(shadowOf(a.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void qrCodesShoppingListBeforeUqrBeforeUrlBeforeToast() throws Exception {
		server.start(80);
		String list = "http://byggmaxmobileapi.example/list?id=42";
		Intent i = scan(list, QR_CODE);
		is(ShoppingListActivity.class, i);
		assertEquals(list, i.getStringExtra("shoppingListData"));
		// A page of category byggvaror with a numeric id opens the product, another the browser
		is(ProductInfoActivity.class, uqr("http://uqr.me/p1"));
		assertEquals("10005", got.getStringExtra("productId"));
		assertEquals("http://www.byggmax.example/x/tips/a/b/c/10005", uqr("http://uqr.me/p2").getDataString());
		assertEquals(Intent.ACTION_VIEW, got.getAction());
		assertEquals("http://www.byggmax.example/x/byggvaror/a/b/c/1234", uqr("http://uqr.me/p3").getDataString());
		// A web address that is neither a list nor a uqr page opens with ACTION_VIEW. Text that is
		// no address starts nothing and toasts that no shopping list was found.
		i = scan("http://example.com/x", QR_CODE);
		assertEquals(Intent.ACTION_VIEW + " http://example.com/x", i.getAction() + " " + i.getDataString());
		assertNull(scan("hello", QR_CODE));
		assertEquals(a.getString(R.string.failed_to_find_shopping_list), ShadowToast.getTextOfLatestToast());
	}
}
