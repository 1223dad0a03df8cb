package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class apliedFilter extends Filter{
	final TasksUniversalAdapter adapter;


	apliedFilter(TasksUniversalAdapter tasksUniversalAdapter) {
		super();
		this.adapter = tasksUniversalAdapter;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// An empty or null constraint restores savedData, the constructor list or the one last set
		// by resetData.
		if (constraint == null || constraint.length() == 0) {
			// No filter implemented we return all the list
			filterResults.values = adapter.savedData;
			filterResults.count = adapter.savedData.size();
		}
		else {
			ArrayList<HashMap<String, String>> newValues = new ArrayList<HashMap<String, String>>();
			// Both the constraint and the fields are lowercased with Locale.US, so matching
			// ignores case the same way on every device locale.
			constraint = constraint.toString().toLowerCase(Locale.US);

			HashMap<String, String> data = new HashMap<String, String>();
			int i=0;
			// This searches the current origData, so each new constraint narrows the previous
			// result. Because of the else-if chain, a row is added at most once.
			for (i = 0; i < adapter.origData.size(); i++) {
				data = adapter.origData.get(i);
				if (adapter.type.equalsIgnoreCase("tarea") || adapter.type.equalsIgnoreCase("task")){
					if (data.get("titulo").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}else if (data.get("id_cliente").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}else if (data.get("id_equipo").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}
				}
				if (adapter.type.equalsIgnoreCase("proyecto") || adapter.type.equalsIgnoreCase("project")){
					if (data.get("titulo").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}else if (data.get("id_cliente").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}else if (data.get("id_equipo").toLowerCase(Locale.US).contains(constraint.toString()))  {
						newValues.add(data);
					}
				}
			}
			filterResults.values = newValues;
			filterResults.count = newValues.size();
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// With no matches origData is left unchanged and the adapter is only invalidated.
		if (results.count == 0) {
			adapter.notifyDataSetInvalidated();
		} else {
			adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
			adapter.notifyDataSetChanged();
		}

	}

}
