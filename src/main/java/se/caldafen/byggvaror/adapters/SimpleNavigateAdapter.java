/*
 * Backs a navigation dropdown for search. The closed view shows the query as a title with an
 * alternative below it, and each dropdown row shows one alternative. When a SearchAdapter is
 * attached, the first two alternatives get the category and product counts of its current result
 * appended. Its data changes also trigger a redraw here, so the counts stay current.
 */
package se.caldafen.byggvaror.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import se.caldafen.byggvaror.R;

public class SimpleNavigateAdapter extends ArrayAdapter<String>{

  /**
   * Cast to Activity in both view methods to get a layout inflater, so it must be an Activity.
   */
  Context context; 
  int layoutResourceId;    
  /**
   * The same list handed to ArrayAdapter, read directly by position in both view methods.
   */
  List<String> alternatives = null;
  private String title = "";
  private SearchAdapter adapter;

  public SimpleNavigateAdapter(Context context, String query, int layoutResourceId, List<String> alternatives) {
    super(context, layoutResourceId, alternatives);
    this.context = context;
    this.title = query;
    this.layoutResourceId = layoutResourceId;
    this.alternatives = alternatives;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    AlternativesHolder holder = null;
   
    if(row == null)
    {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        row = inflater.inflate(R.layout.search_navlist_item_dropdown, parent, false);
        holder = new AlternativesHolder();
        holder.txtDropdown = (TextView)row.findViewById(R.id.dropdownfield1);
      row.setTag(holder);
    }
    else
    {
        holder = (AlternativesHolder)row.getTag();
    }
   
    String alt = alternatives.get(position);
    // Position 0 gets the category count and position 1 the product count, so with 4 categories
    // the first entry shows its text plus " (4)"; other positions show plain text.
    if (adapter != null && position == 0){
      alt += " ("+adapter.getSearchResult().Categories.size() +")";
    }else if (adapter != null && position == 1){
      alt += " ("+adapter.getSearchResult().Products.size() +")";
    }
    holder.txtDropdown.setText(alt);
   
    return row;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    AlternativesHolder holder = null;
   
    if(row == null)
    {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // layoutResourceId is used only for the closed view and must contain field1 and field2;
        // the dropdown uses its own fixed layout.
        row = inflater.inflate(layoutResourceId, parent, false);
        holder = new AlternativesHolder();
        holder.txtTitle = (TextView)row.findViewById(R.id.field1);
        holder.txtCaption = (TextView)row.findViewById(R.id.field2);
   
      row.setTag(holder);
    }
    else
    {
        holder = (AlternativesHolder)row.getTag();
    }
   
    String alt = alternatives.get(position);
    if (adapter != null && position == 0){
      alt += " ("+adapter.getSearchResult().Categories.size() +")";
    }else if (adapter != null && position == 1){
      alt += " ("+adapter.getSearchResult().Products.size() +")";
    }
    
    // The title is the same query on every row; setQuery changes it and redraws.
    holder.txtTitle.setText(title);
    holder.txtCaption.setText(alt);
   
    return row;
  }
  
  public void setQuery(String query){
    this.title = query;
    this.notifyDataSetChanged();
  }
  
  class AlternativesHolder
  {
      TextView txtTitle;
      TextView txtCaption;  
      TextView txtDropdown;
  }
  
  /**
   * Each call registers another observer on the given adapter without removing earlier ones; after
   * that, every notifyDataSetChanged on the SearchAdapter also redraws this adapter.
   */
  public void setSearchAdapter(SearchAdapter adapter){
    this.adapter = adapter;
    this.adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
        super.onChanged();
      }
    });
  }
}
