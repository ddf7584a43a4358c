// Stand-in for Google Maps v1 (com.google.android.maps.ItemizedOverlay): a list of markers, one of which may have focus.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int focusedIndex = -1;
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Rebuilds the items through createItem; a focus past the new end is dropped. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
		if (focusedIndex >= items.size())
			focusedIndex = -1;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public Item getFocus() {
		return focusedIndex < 0 ? null : items.get(focusedIndex);
	}

	public int getLastFocusedIndex() {
		return lastFocusedIndex;
	}

	public void setFocus(Item item) {
		focusedIndex = items.indexOf(item);
		if (focusedIndex >= 0)
			lastFocusedIndex = focusedIndex;
	}

	protected boolean onTap(int index) {
		setFocus(getItem(index));
		return true;
	}

	/** A tap on the marker at index, as the map would deliver it. */
	public boolean tap(int index) {
		return onTap(index);
	}
}
