package se.caldafen.byggvaror.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

import se.caldafen.byggvaror.CachedSerializable;

/**
 * Keeps web answers in the cache folder with Java serialization, one file per key (a URL).
 */
public class CacheHelper {

	public static void saveObject(Object object, File cacheDir, String key) {
		if (object == null)
			return;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, fileName(key))))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing readable is saved. A CachedSerializable gets the file's age as its
	 * cache age.
	 */
	public static Object getObject(Context context, File cacheDir, String key) {
		try {
			File file = new File(cacheDir, fileName(key));
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				Object object = in.readObject();
				if (object instanceof CachedSerializable)
					((CachedSerializable) object).setCacheAgeInSeconds((int) ((System.currentTimeMillis() - file.lastModified()) / 1000));
				return object;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * URL encoding gives a distinct, path-safe name for every key.
	 */
	private static String fileName(String key) throws Exception {
		return URLEncoder.encode(key, "UTF-8");
	}
}
