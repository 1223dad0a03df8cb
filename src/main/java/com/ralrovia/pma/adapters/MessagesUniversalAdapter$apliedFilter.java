/*
 * Filters the adapter's rows by a search text and publishes the matches as the displayed list.
 * performFiltering builds a new list from savedData, running off the main thread as Android's
 * Filter does. publishResults then assigns that list to origData and refreshes the view, leaving
 * savedData unchanged so it stays the source for the next query.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

// helper class used to do the filtering
/**Filtrado búsqueda más rápida
 * Búsqueda por Lista*/
class MessagesUniversalAdapter$apliedFilter extends Filter {
	final MessagesUniversalAdapter adapter;

    MessagesUniversalAdapter$apliedFilter(MessagesUniversalAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("DefaultLocale")
	@Override
    protected FilterResults performFiltering(CharSequence constraint) {
    	
        FilterResults filterResults = new FilterResults();
        
    	// A null or empty query restores the full set: origData ends up as the very savedData list
    	// object.
    	if (constraint == null || constraint.length() == 0) {
        	filterResults.values = adapter.savedData;
            filterResults.count = adapter.savedData.size();
        } else {
            ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();
            // Query and fields are both lowercased with Locale.US, so matching is a
            // case-insensitive substring test; for example "Rev" matches a titulo of "Code
            // review".
            CharSequence constraintUpper = constraint.toString().toLowerCase(Locale.US);
            
            HashMap<String, String> filterItem = new HashMap<String, String>();
            				
            // Searches savedData, the full list, so each query is matched against every item.
            int tCount = adapter.savedData.size();
            for (int i = 0; i < tCount; i++) {
            	filterItem = adapter.savedData.get(i);
            	// Rows are added only when type is tarea or task, so any other type gives an empty
            	// result for a non-empty query. Fields are tested in the order titulo,
            	// descripcion, nombre_completo, each read only if the earlier ones missed, so a
            	// row is added at most once; a null field reached this way throws
            	// NullPointerException.
            	if(adapter.type.equalsIgnoreCase("tarea") || adapter.type.equalsIgnoreCase("task")){
                		if (filterItem.get("titulo").toLowerCase(Locale.US).contains(constraintUpper.toString())){
                			filterList.add(filterItem);
                		}
                		else if ((filterItem.get("descripcion").toLowerCase(Locale.US).contains((constraintUpper).toString()))){
                			 
                			filterList.add(filterItem);
                		}
						else if ((filterItem.get("nombre_completo").toLowerCase(Locale.US).contains((constraintUpper).toString()))){
							 
							 filterList.add(filterItem);
	
						}
                	}
            } 
            	
               	filterResults.values = filterList;
               	filterResults.count = filterList.size();
               	
        }
        return filterResults;
}

   /**
    * Receives what performFiltering returned; the cast holds because both of its branches store an
    * ArrayList of string maps.
    */
   @SuppressWarnings("unchecked")
@Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // No match shows an empty list.
        if (results.count == 0) {
            adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
            adapter.notifyDataSetChanged();
        } else {
            adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
            adapter.notifyDataSetChanged();
        }
       
    }

}
