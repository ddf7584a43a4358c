package se.caldafen.byggvaror.Activities.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;

import se.caldafen.byggvaror.R;

/**
 * Rows of the action bar's navigation list, inflated in the action bar's themed context. The item
 * chosen with setSelectedItem shows its selected icon.
 */
public class BMMenuItemAdapter extends ArrayAdapter<BMMenuItem> {
	private int rowLayout;
	private int selectedId = -1;

	public BMMenuItemAdapter(ActionBar actionBar, int rowLayout, ArrayList<BMMenuItem> data) {
		super(actionBar.getThemedContext(), rowLayout, data);
		this.rowLayout = rowLayout;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	public void setSelectedItem(int id) {
		selectedId = id;
		notifyDataSetChanged();
	}

	/**
	 * Names a screen that is not in the menu; it is the row at position BMMenuItem.EMPTY.
	 */
	public void setHeader(String header) {
		add(new BMMenuItem(0, 0, header, BMMenuItem.EMPTY));
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		BMMenuItem item = getItem(position);
		((TextView) row.findViewById(R.id.menu_title)).setText(item.title);
		((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(item.id == selectedId ? item.iconSelected : item.icon);
		return row;
	}

	@Override
	public View getDropDownView(int position, View row, ViewGroup parent) {
		return getView(position, row, parent);
	}
}
