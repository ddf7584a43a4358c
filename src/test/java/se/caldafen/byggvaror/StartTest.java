package se.caldafen.byggvaror;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

import se.caldafen.byggvaror.Activities.MainActivity;

public class StartTest extends AppTest {

	@Test
	public void launcherListsTheMainCategoriesOfTheActiveStore() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		final ViewFlipper loader = (ViewFlipper) main.findViewById(R.id.store_loader);
		waitFor(() -> loader.getDisplayedChild() == 0);
		ListView list = (ListView) main.findViewById(R.id.main_category_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Bygg", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.field1)).getText().toString());
	}
}
