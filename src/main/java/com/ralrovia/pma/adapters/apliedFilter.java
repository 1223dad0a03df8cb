/*
 * Searches the adapter's savedData for notes whose title, or else body, contains the query,
 * ignoring case. It then publishes the matches as the adapter's origData and refreshes the list.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class apliedFilter extends Filter
{
    final NotesUniversalAdapter adapter;

    apliedFilter(NotesUniversalAdapter adapter1)
    {
        super();
        adapter = adapter1;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();

        // A null or empty query returns savedData itself, not a copy, so origData and savedData
        // become the same list again.
        if(constraint != null && constraint.length() != 0)
        {
            ArrayList<HashMap<String, String>> mFilteredList = new ArrayList<HashMap<String, String>>();
            // Both the query and each title and body are lowercased with Locale.US. The query
            // "Buy" becomes "buy" and matches the title "Buy milk".
            constraint = constraint.toString().toLowerCase(Locale.US);
            HashMap<String, String> filterableString = new HashMap<String, String>();

            // Searches the full savedData, so a broader query also finds notes an earlier filter hid.
            for(int i = 0; i < adapter.savedData.size(); ++i)
            {
                filterableString = adapter.savedData.get(i);
                String title = filterableString.get("nota_titulo");
                title = title.toLowerCase(Locale.US);

                if(title.contains(constraint.toString()))
                {
                    mFilteredList.add(filterableString);
                }
                else
                {
                    // The body is checked only when the title misses, so each note is added at
                    // most once.
                    title = filterableString.get("nota_cuerpo");
                    title = title.toLowerCase(Locale.US);
                    if(title.contains(constraint.toString()))
                    {
                        mFilteredList.add(filterableString);
                    }
                }
            }
            results.values = mFilteredList;
            results.count = mFilteredList.size();
        }
        else
        {
            results.values = adapter.savedData;
            results.count = adapter.savedData.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // With zero matches origData becomes the empty result and the list is invalidated.
        if(results.count == 0)
        {
            adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
            adapter.notifyDataSetInvalidated();
        }
        else
        {
            // A non-empty result refreshes the existing rows instead of invalidating the list.
            adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
