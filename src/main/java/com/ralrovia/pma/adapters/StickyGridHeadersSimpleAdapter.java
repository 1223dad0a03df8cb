package com.ralrovia.pma.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for a grid whose items are grouped under headers: getHeaderId gives the header an item
 * falls under, and getHeaderView builds the view for that header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter{
	 /**
     * Maps a position in the grid to the position of  header.
     * 
     * @param position
     *            The position of the item.
     * @return The id of the header.
     */
    CharSequence getHeaderId(int position);

    /**
     * 
     * @param position
     *            The position of the header.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should
     *            check that this view is non-null and of an appropriate type
     *            before using. If it is not possible to convert this view to
     *            display the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return THe header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
