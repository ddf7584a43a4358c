// Stand-in for ZBar (net.sourceforge.zbar.ImageScanner, native in the original): decoding is handed to ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ImageScanner {
	/**
	 * Starts empty, so scanImage finds nothing until a format is enabled, unlike ZBar, whose
	 * scanner starts with most symbologies enabled.
	 */
	private final EnumSet<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
	private List<Symbol> results = new ArrayList<Symbol>();

	/** Only Config.ENABLE is read. ISBN10/ISBN13 have no format of their own: they are EAN-13 codes. */
	public void setConfig(int symbol, int config, int value) {
		// Symbol number 0, which in ZBar addresses every symbology at once, has no format here, so
		// setConfig(0, Config.ENABLE, value) changes nothing.
		BarcodeFormat format = toFormat(symbol);
		if (config != Config.ENABLE || format == null)
			return;
		if (value != 0)
			enabled.add(format);
		else
			enabled.remove(format);
	}

	/** Scans the image and returns how many symbols were found (0 or 1). */
	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		if (enabled.isEmpty())
			return 0;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			results.add(new Symbol(toSymbol(r.getBarcodeFormat()), r.getText()));
		} catch (NotFoundException e) {
			// nothing in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}

	private static BarcodeFormat toFormat(int symbol) {
		switch (symbol) {
		case Symbol.EAN8: return BarcodeFormat.EAN_8;
		case Symbol.UPCE: return BarcodeFormat.UPC_E;
		case Symbol.UPCA: return BarcodeFormat.UPC_A;
		case Symbol.EAN13: return BarcodeFormat.EAN_13;
		case Symbol.I25: return BarcodeFormat.ITF;
		case Symbol.DATABAR: return BarcodeFormat.RSS_14;
		case Symbol.DATABAR_EXP: return BarcodeFormat.RSS_EXPANDED;
		case Symbol.CODABAR: return BarcodeFormat.CODABAR;
		case Symbol.CODE39: return BarcodeFormat.CODE_39;
		case Symbol.PDF417: return BarcodeFormat.PDF_417;
		case Symbol.QRCODE: return BarcodeFormat.QR_CODE;
		case Symbol.CODE93: return BarcodeFormat.CODE_93;
		case Symbol.CODE128: return BarcodeFormat.CODE_128;
		default: return null;
		}
	}

	private static int toSymbol(BarcodeFormat format) {
		for (int symbol : new int[] { Symbol.EAN8, Symbol.UPCE, Symbol.UPCA, Symbol.EAN13, Symbol.I25,
				Symbol.DATABAR, Symbol.DATABAR_EXP, Symbol.CODABAR, Symbol.CODE39, Symbol.PDF417,
				Symbol.QRCODE, Symbol.CODE93, Symbol.CODE128 })
			if (toFormat(symbol) == format)
				return symbol;
		return 0;
	}
}
