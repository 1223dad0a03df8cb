/*
 * Extends the platform select_dialog_item row so each row's TextView gets its icon as a left
 * drawable; images needs at least as many entries as items.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a choice dialog, each text with its icon on the left (images[i] goes with items[i]).
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	private Integer[] images;

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// Only the left slot is set; 0 leaves top, right and bottom without a drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
		// The gap is 12 dp in pixels: at density 2.0 this gives 24 px between the icon and the
		// text.
		textView.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return view;
	}
}
