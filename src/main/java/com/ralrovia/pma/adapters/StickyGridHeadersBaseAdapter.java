package com.ralrovia.pma.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Implement this if you want to provide a more generic API.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    /**
     * Number of header groups.
     */
    int getNumHeaders();

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Number of items under the header at that index.
     */
    int getCountForHeader(int header);

}
