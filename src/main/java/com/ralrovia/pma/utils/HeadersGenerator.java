/*
 * Sorts task and note rows, each a map of string fields, by a chosen category and marks which rows
 * start a new group so that a list can show section headers. refreshHeaderInListView picks a
 * comparator, sorts the caller's list in place and gives the adapter its category and the header
 * flags from generateHeaders. generateHeaders also fills the static itemsList with each row's id
 * and sorted position, shared by all callers until the next call. generateNotesHeaders does the
 * same grouping for notes without touching itemsList.
 */
package com.ralrovia.pma.utils;

import com.ralrovia.pma.adapters.TasksUniversalAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class HeadersGenerator {

	/**
	 * Maps a row's id to its position after the last generateHeaders sort; it is cleared and
	 * refilled on each call.
	 */
	private static HashMap<String, String> itemsList = new HashMap<String, String>();

	/**
	 * Plain string order, so "10" sorts before "2"; a row without TAG_PRIORITY throws
	 * NullPointerException.
	 */
	public static Comparator<Map<String, String>> priorityComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	      String val1 = map1.get("TAG_PRIORITY");
	      String val2 = map2.get("TAG_PRIORITY");
	      return val1.compareTo (val2);
	       }     
	    }; 
	    
	/**
	 * map2 is read first, so days sort descending, with 5 before 3; a missing or non-numeric value
	 * throws.
	 */
	public static Comparator<Map<String, String>> endComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	     Integer val1 = Integer.parseInt(map2.get("TAG_ENDDAY"));
	     Integer val2 = Integer.parseInt(map1.get("TAG_ENDDAY"));
	     return val1<val2 ? -1
	            : val1 > val2 ? +1
	                : 0;
	       }     
	    }; 
	    
	/**
	 * Ascending by an Integer field; a missing key throws on unboxing.
	 */
	public static Comparator<Map<String, Integer>> endDateComparator = new Comparator<Map<String, Integer>>() {     
        public int compare(Map<String, Integer> map1, Map<String, Integer> map2) {         
     Integer val1 = map1.get("TAG_ENDDAY");
     Integer val2 = map2.get("TAG_ENDDAY");
     return val1<val2 ? -1
            : val1 > val2 ? +1
                : 0;
       }     
    }; 
    
	/**
	 * Descending by TAG_STARTDAY, since map2 is read first.
	 */
	public static Comparator<Map<String, String>> startComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	     Integer val1 = Integer.parseInt(map2.get("TAG_STARTDAY"));
	     Integer val2 = Integer.parseInt(map1.get("TAG_STARTDAY"));
	     return val1<val2 ? -1
	            : val1 > val2 ? +1
	                : 0;
	       }     
	    }; 
	    
	public static Comparator<Map<String, String>> customerComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	      String val1 = map1.get("id_cliente");
	      String val2 = map2.get("id_cliente");
	      return val1.compareTo (val2);
	       }     
	    }; 
	    
	/**
	 * Descending string order, since map2 is read first.
	 */
	public static Comparator<Map<String, String>> statusComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	     String val1 = map2.get("estado");
	     String val2 = map1.get("estado");
	     return val1.compareTo (val2);
	       }     
	    }; 
	    
	/**
	 * Descending by TAG_UPDATE_DAY.
	 */
	public static Comparator<Map<String, String>> dateComparator = new Comparator<Map<String, String>>() {     
        public int compare(Map<String, String> map1, Map<String, String> map2) {         
     Integer val1 = Integer.parseInt(map2.get("TAG_UPDATE_DAY"));
     Integer val2 = Integer.parseInt(map1.get("TAG_UPDATE_DAY"));
     return val1<val2 ? -1
            : val1 > val2 ? +1
                : 0;
       }     
    }; 
    
    /**
     * Ascending numeric order of relative_id.
     */
    public static Comparator<Map<String, String>> IDComparator = new Comparator<Map<String, String>>() {     
	        public int compare(Map<String, String> map1, Map<String, String> map2) {         
	     Integer val1 = Integer.parseInt(map1.get("relative_id"));
	     Integer val2 = Integer.parseInt(map2.get("relative_id"));
	         if(val1 > val2) return +1;
	         else if(val1 < val2) return -1;
	         else return 0; 
	       }     
	    }; 
	    
	    

	public HeadersGenerator() {

	}

	/**
	 * Each category sorts unorderedList in place, so the caller's list order changes. An unknown
	 * category leaves both the list and the adapter as they were. none keeps the current order and
	 * compares ids, so each row whose id differs from the one before starts a group.
	 */
	public static void refreshHeaderInListView(TasksUniversalAdapter listAdapter, 
			ArrayList<HashMap<String, String>> unorderedList,
			ArrayList<HashMap<String, String>> ListItemMap, 
			String category) {

		if (category.equalsIgnoreCase("per_priority")) {
			Collections.sort(unorderedList, priorityComparator);
			listAdapter.setCategory("per_priority");
			listAdapter.setHeaders(generateHeaders(unorderedList, "TAG_PRIORITY", "id_tarea", "priority"));
		}

		if (category.equalsIgnoreCase("per_enddate")) {
			Collections.sort(unorderedList, endComparator);
			listAdapter.setCategory("per_enddate");
			listAdapter.setHeaders(generateHeaders(unorderedList, "TAG_END_DATE", "id_tarea", "enddate"));
		}

		if (category.equalsIgnoreCase("per_startdate")) {
			Collections.sort(unorderedList, startComparator);
			listAdapter.setCategory("per_startdate");
			listAdapter.setHeaders(generateHeaders(unorderedList, "TAG_START_DATE", "id_tarea", "startdate"));
		}
		if (category.equalsIgnoreCase("per_project")) {
			Collections.sort(unorderedList, customerComparator);
			listAdapter.setCategory("per_project");
			listAdapter.setHeaders(generateHeaders(unorderedList, "id_cliente", "id_tarea", "customer"));
		}
		if (category.equalsIgnoreCase("per_status")) {
			Collections.sort(unorderedList, statusComparator);
			listAdapter.setCategory("per_status");
			listAdapter.setHeaders(generateHeaders(unorderedList, "estado", "id_tarea", "status"));
		}
		if (category.equalsIgnoreCase("none")) {
			listAdapter.setCategory("none");
			listAdapter.setHeaders(generateHeaders(unorderedList, "id_tarea", "id_tarea", "none"));
		}
	}

	public static HashMap<String, String> getItemsList() {
		return itemsList;
	}

	public static ArrayList<HashMap<String, String>> generateHeaders(
			ArrayList<HashMap<String, String>> unorderedList, 
			String compareKey, String idKey, String category) { 
			HashMap<String, String> map;
			Map<String, String> map2;
		// Sorting again here lets callers get headers without going through
		// refreshHeaderInListView; other category names, such as none, keep the given order.
		if (category.equalsIgnoreCase("priority")) {
				Collections.sort(unorderedList, priorityComparator);
		} else if (category.equalsIgnoreCase("enddate")) {
				Collections.sort(unorderedList, endComparator);
		} else if (category.equalsIgnoreCase("startdate")) {
				Collections.sort(unorderedList, startComparator);
		} else if (category.equalsIgnoreCase("customer")) {
				Collections.sort(unorderedList, customerComparator);
		} else if (category.equalsIgnoreCase("status")) {
				Collections.sort(unorderedList, statusComparator);
		}
		itemsList.clear();
		// One map is filled for all rows and added once per row, so every entry of the result is
		// that same map, keyed by id with yes or no.
		map = new HashMap<String, String>();
		map2 = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> currentHeaders = new ArrayList<HashMap<String, String>>();
		int i = 0;
		while (i < unorderedList.size()){
			map2 = unorderedList.get(i);
			String idString = map2.get(idKey);
			// indexOf finds the first equal map, so duplicate rows share the earlier position.
			String newID = String.valueOf(unorderedList.indexOf(map2));
			String stringIndex = idString + " at: " + newID;
			itemsList.put(idString, newID);
			map.put(map2.get(idKey),"no");
			if (i == 0) {
				map.put(map2.get(idKey), "yes");
			}
			if (i > 0) {
				// A row is a header when its compareKey differs, ignoring case, from the row
				// before. Values A, a, B on ids 7, 3, 9 give 7 yes, 3 no and 9 yes, with itemsList
				// 7 to 0, 3 to 1 and 9 to 2. A repeated id keeps the flag of its last row, and a
				// missing compareKey throws.
				if ( !unorderedList.get(i-1).get(compareKey).equalsIgnoreCase(map2.get(compareKey))) {
					map.put(map2.get(idKey), "yes");
				}
			}
			currentHeaders.add(map);
			i++;
		}
		return currentHeaders;
	}
			
	/**
	 * Same grouping as generateHeaders, but with a date category sorted by dateComparator and no
	 * enddate or startdate; itemsList is left alone.
	 */
	public static ArrayList<HashMap<String, String>> generateNotesHeaders (
			ArrayList<HashMap<String, String>> unorderedList, 
			String compareKey, String idKey,
			String category) { 
			HashMap<String, String> map;
			Map<String, String> map2;
		if (category.equalsIgnoreCase("priority")) {
				Collections.sort(unorderedList, priorityComparator);
		} else if (category.equalsIgnoreCase("date")) {
				Collections.sort(unorderedList, dateComparator);
		} else if (category.equalsIgnoreCase("customer")) {
				Collections.sort(unorderedList, customerComparator);
		} else if (category.equalsIgnoreCase("status")) {
				Collections.sort(unorderedList, statusComparator);
		}
		map = new HashMap<String, String>();
		map2 = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> currentHeaders = new ArrayList<HashMap<String, String>>();
		int i = 0;
		while (i < unorderedList.size()){
			map2 = unorderedList.get(i);
			map.put(map2.get(idKey),"no");
			if (i == 0) {
				map.put(map2.get(idKey), "yes");
			}
			if (i > 0) {
				if ( !unorderedList.get(i-1).get(compareKey).equalsIgnoreCase(map2.get(compareKey))) {
					map.put(map2.get(idKey), "yes");
				}
			}
			currentHeaders.add(map);
			i++;
		}
		return currentHeaders;
	}
}
