/*
 * Lists the subcategories of the category named in the launching intent, for the active store, and
 * opens a product list for the tapped one. SubCategoryAdapter loads the list and drives the loader
 * flipper; this activity builds the request URL and handles taps.
 */
package se.caldafen.byggvaror.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.adapters.SubCategoryAdapter;
import se.caldafen.byggvaror.common.Category;

public class SubListViewActivity extends ReusableActivity {

    private SubCategoryAdapter adapter;
    private ListView main_categories;
    private ViewFlipper sub_list_loader;


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sublistview);
        getSupportActionBar().setSelectedNavigationItem(2);

        Intent i= getIntent();
        // Needs a "categoryName" extra: when launched without extras, getExtras returns null and
        // this line throws. CategoryProductAdapter is one sender of this extra.
        String cateogryName = i.getExtras().getString("categoryName");

        main_categories = (ListView)findViewById(R.id.sub_category_listview);
        sub_list_loader = (ViewFlipper)findViewById(R.id.store_loader) ;
        // Positional arguments: %1$s takes the active store and %2$s the category name, so the
        // argument order differs from their order in the URL. The name is URL-encoded.
        adapter = new SubCategoryAdapter(this,String.format("https://www.caldafen.se/api/category?categoryname=%2$s&storeid=%1$s",getActiveStore(),Uri.encode(cateogryName)),sub_list_loader);
        main_categories.setAdapter(adapter);
        main_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped child's name is passed on as "categoryName" for
                // ProductListViewActivity to load.
                Category c = adapter.getItem(position);
                Intent i = new Intent(SubListViewActivity.this,ProductListViewActivity.class);
                i.putExtra("categoryName",c.getCategoryName());

                startActivity(i);
            }
        });

    }
}
