/*
 * Checks the one-hour cache of the category list. A kept answer younger than an hour is shown as
 * it is, while one made two hours old is fetched again and replaced on screen.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.MainActivity;
import se.caldafen.byggvaror.common.CacheHelper;
import se.caldafen.byggvaror.common.CategoryArray;

public class CacheTest extends AppTest {

	static ListView categories() throws Exception {
		return BrowseTest.list(start(MainActivity.class, new Intent()), R.id.main_category_listview);
	}

	@Test
	public void answerYoungerThanAnHourIsShownWithoutAskingAgain() throws Exception {
		// The list's context is the activity, whose serviceURL is the cache key.
		MainActivity m = (MainActivity) categories().getContext();
		File dir = app().getCacheDir();
		// The kept answer, one category short, so that a new request shows.
		CategoryArray kept = (CategoryArray) CacheHelper.getObject(m, dir, m.serviceURL);
		kept.remove(0);
		CacheHelper.saveObject(kept, dir, m.serviceURL);
		ListView young = categories();
		assertEquals(2, young.getCount());
		for (File f : dir.listFiles())
			f.setLastModified(System.currentTimeMillis() - 7200000);
		ListView old = categories();
		waitFor(() -> old.getCount() == 3);
		// The earlier screen keeps its two rows, because only the new screen asked the service
		// again.
		assertEquals(2, young.getCount());
	}
}
