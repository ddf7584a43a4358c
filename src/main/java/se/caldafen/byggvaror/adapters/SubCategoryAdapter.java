package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.widget.ViewFlipper;

import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.CategoryArray;
import se.caldafen.byggvaror.common.resources.MainCategoryResource;

/**
 * Lists the child categories of the category at the service URL, with the rows, cache and flipper
 * of CategoryAdapter.
 */
public class SubCategoryAdapter extends CategoryAdapter {

	public SubCategoryAdapter(Activity act, String _serviceURL, ViewFlipper sub_list_loader) {
		super(act, _serviceURL, sub_list_loader);
	}

	@Override
	protected CategoryArray retreive(MainCategoryResource resource) {
		Category category = resource.retreive();
		return category != null ? category.getChildCategories() : null;
	}
}
