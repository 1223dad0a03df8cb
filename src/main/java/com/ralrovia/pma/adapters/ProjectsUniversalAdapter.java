/*
 * Binds a list of string maps, each one project or task row chosen by type, to list rows and to
 * sticky header rows. The Filter builds subsets of savedData on a worker thread, and
 * publishResults swaps them into origData. Every read of a row goes through origData, so positions
 * always refer to the current, possibly filtered, list. Checked flags live in myChecked, keyed by
 * each row's parsed id, and generateChecked must run before toggles or lookups. Row buttons open
 * confirmation dialogs that write through SyncDB or DBupdate and start other activities, and
 * setHeaders and setBundle must supply their data before rows are shown or a project is marked
 * done.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovia.pma.R;
import com.ralrovia.pma.box.Item;
import com.ralrovia.pma.projects.EditProjectActivity;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.ItemColor;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The Class ProjectsUniversalAdapter.
 * Adapter class that works as an interface between the projects activity and the background
 * database data used to generate the projects list
 */
@SuppressLint({ "NewApi", "InlinedApi" }) public class ProjectsUniversalAdapter extends BaseAdapter implements Filterable, StickyGridHeadersSimpleAdapter{

	// Both inflaters come from the same system service: this one builds item rows in getView, and
	// header_inflater builds header rows in getHeaderView.
	private LayoutInflater inflater=null;

	private LayoutInflater header_inflater=null;

	/** The context. */
	Activity activity;

	/** The data : content used to generate each item of the list. */
	ArrayList<HashMap<String, String>> origData;

	/** The saved data. */
	ArrayList<HashMap<String, String>> savedData;

	private List<Item> items;

	private String assigned_name;

	// Extras that doRefresh copies into the restart intent, so setBundle must run before a project
	// can be marked done.
	private Bundle bundleExtras;

	// Created by the first getFilter call and then reused, so one filter instance serves this
	// adapter.
	private Filter mFilter;

	public ImageLoader imageLoader;

	/** The kind of item shown in the list (project or task). */
	String type;

	// Selects how getHeaderId labels rows: per_priority, per_enddate, per_startdate, per_customer
	// or per_status. The default none matches none of these, so every header is an empty string.
	private String header_category = "none";

	private HashMap<String, String> position_map = new HashMap<String, String> ();

	// Id of the row last confirmed in a dialog; it is shared by both dialogs and overwritten on
	// each confirm.
	String item_id = "";

	SyncDB dbSync;

	// Indexed by the same positions as origData. getView reads entry i, so the list must hold at
	// least as many entries as there are rows, while the constructor's list is empty.
	private ArrayList<HashMap<String, String>> headersList;

	// Checked flag per item id (id_tarea or id_proyecto as an int), not per position, so a flag
	// stays with its item when filtering shrinks or reorders origData.
	private HashMap<Integer, Boolean> myChecked;

	// origData and savedData start as the same list object, so add() on one also changes the other
	// until a filter result replaces origData.
	public ProjectsUniversalAdapter(Activity a,
			ArrayList<HashMap<String,String>> data, String objecttype) {

		activity = a;
		origData = data;
		savedData = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		header_inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		imageLoader = new ImageLoader(activity.getApplicationContext());
		type = objecttype;
		position_map.clear();
		headersList = new ArrayList<HashMap<String, String>>();
		dbSync = new SyncDB(activity);
		myChecked = new HashMap<Integer, Boolean>();

	}

	public void setBundle(Bundle extras){
		bundleExtras = extras;
	}

	// Registers every row of the current origData as unchecked, keyed by its parsed id, and resets
	// ids that are already present to false. Rows whose type is neither task nor project all share
	// key 0.
	public void generateChecked(){

		for (HashMap<String, String> map : origData ){
			int checkItem = 0;

			if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

				checkItem = Integer.parseInt(map.get("id_tarea"));

			} else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

				checkItem = Integer.parseInt(map.get("id_proyecto"));

			}
			myChecked.put(checkItem, false);
		}
	}

	/**
	 * Toggle the status of one element of the whole list.
	 * 
	 * @param position the position of the element in the list
	 */
	public void toggleChecked(int position) {
		// The argument is used directly as the myChecked key, so it must be an item id already
		// registered by generateChecked. notifyDataSetChanged then rebinds the rows, and getView
		// repaints their selection.
		if (myChecked.get(position)) {
			myChecked.put(position, false);
		} else {
			myChecked.put(position, true);
		}

		notifyDataSetChanged();
	}

	// Looks up the flag by item id and paints both side lines of row v blue_editbutton when
	// checked and gray_dark otherwise. Both branches paint because recycled rows would otherwise
	// keep another row's color.
	public void toggleView(int position, View v){

		ImageView imgleft = (ImageView) v.findViewById(R.id.wrb_lineLeft);
		ImageView imgrigth = (ImageView) v.findViewById(R.id.wrb_lineRight);

		if (myChecked.get(position)) {
			imgleft.setBackgroundColor(activity.getResources().getColor(R.color.blue_editbutton));
			imgrigth.setBackgroundColor(activity.getResources().getColor(R.color.blue_editbutton));
		} 
		else {
			imgleft.setBackgroundColor(activity.getResources().getColor(R.color.gray_dark));
			imgrigth.setBackgroundColor(activity.getResources().getColor(R.color.gray_dark));
		}
	}

	/**
	 * Gets the checked item positions in a List, from the HashMap that
	 * has boolean value to check if a specific item is checked or
	 * not the position of that item
	 * @return the checked item positions in a List<Integer>
	 */
	public List<Integer> getCheckedItemPositions() {

		List<Integer> checkedItemPositions = new ArrayList<Integer>();

		// Walks origData in order and maps each row to its id through checkKeyAt, so the result
		// holds positions in the current list, and a missing flag counts as unchecked. Example:
		// ids 7, 3, 9 with 3 and 9 checked give positions 1 and 2.
		for(int i=0;i<origData.size();i++){
			Boolean checked = myChecked.get(checkKeyAt(i));
			if(checked != null && checked){
				checkedItemPositions.add(i);
			}
		}

		return checkedItemPositions;
	}

	// Uses the same id rule as generateChecked and getView: id_tarea for tasks, id_proyecto for
	// projects, and 0 for any other type.
	private int checkKeyAt(int position){

		HashMap<String, String> map = origData.get(position);

		if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
			return Integer.parseInt(map.get("id_tarea"));
		} else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){
			return Integer.parseInt(map.get("id_proyecto"));
		}
		return 0;
	}

	/**
	 * Gets the items id from the checked items in the list, this function
	 * will be used to sync all the checked items and retrieve all the
	 * information of a selected group of items
	 * 
	 * @return the checked items id in a List<String>
	 */
	public List<String> getCheckedItems() {

		List<String> ids_items = new ArrayList<String>();

		// Covers every registered id, including ids of rows a filter has hidden, in the HashMap's
		// unspecified order.
		for (Integer key : myChecked.keySet()) {
			if (myChecked.get(key)){
				ids_items.add(String.valueOf(key));
			}        
		}

		return ids_items;
	}

	public void setCategory (String category){

		this.header_category = category; 

	}
	
	// Replaces the per-row header list that getView reads; the list is kept by reference.
	public void setHeaders (ArrayList<HashMap<String, String>> headers){
		
		this.headersList = headers;
	}

	@Override
	public int getCount() {
		return origData.size();
	}

	@Override
	public long getItemId(int id) {
		// The row id is just the position, so it shifts when filtering changes the list; item ids
		// stay in the maps.
		return id;
	}

	@Override
	public View getView(final int i, View vi, ViewGroup parent) {
		final ViewHolder holder;

		// A new row inflates the layout and caches each child view in a ViewHolder kept as the
		// tag, while a recycled row reuses that tag. Every bind below must therefore reset what it
		// shows, or the previous row's state stays visible.
		if (vi == null) {
			vi = inflater.inflate(R.layout.wb_reg_item_project, null);

			holder = new ViewHolder();

			holder.chkBody = (RelativeLayout)vi.findViewById(R.id.layout);
			
			holder.lateral_label = (TextView) vi.findViewById(R.id.wb_label);
			holder.lateralShape = vi.findViewById(R.id.wb_label_back);
			holder.title = (TextView) vi.findViewById(R.id.wrb_pjt_title);
			holder.subtitleHeader = (TextView) vi.findViewById(R.id.wrb_top_side);
			holder.subtitleText = (TextView) vi.findViewById(R.id.teamText);
			holder.header_2 = (TextView) vi.findViewById(R.id.wrb_bot_side);
			holder.header_2_text = (TextView) vi.findViewById(R.id.customerText);

			holder.progress = (TextView) vi.findViewById(R.id.wb_progressPercent);
			holder.progress_icon = (TextView) vi.findViewById(R.id.wb_progressIcon);

			holder.high_priority = (TextView) vi.findViewById(R.id.wrb_high_text);
			holder.medidum_priority = (TextView) vi.findViewById(R.id.wrb_medium_text);
			holder.low_priority = (TextView) vi.findViewById(R.id.wrb_low_text);

			holder.id_title = (TextView) vi.findViewById(R.id.wrb_Id_text);
			holder.id_real = (TextView) vi.findViewById(R.id.id_project_real);
			holder.id_relative = (TextView) vi.findViewById(R.id.id_project);

			holder.doneButtonText = (TextView) vi.findViewById(R.id.wrb_bot_text);
			holder.actionButtonText = (TextView) vi.findViewById(R.id.wrb_actText_text);
			holder.okImage_1 = (ImageView) vi.findViewById(R.id.wrb_bot_icon);
			holder.okImage_2 = (ImageView) vi.findViewById(R.id.wrb_done_icon);
			holder.shapeLineLeft = (ImageView) vi.findViewById(R.id.wrb_lineLeft);
			holder.shapeLineRight = (ImageView) vi.findViewById(R.id.wrb_lineRight);
			holder.chkAction = (RelativeLayout)vi.findViewById(R.id.wrb_actText);
			holder.chkDone = (RelativeLayout)vi.findViewById(R.id.wrb_bot_button);

			holder.act_status = (TextView) vi.findViewById(R.id.act_status_wrb);
			
			holder.item_status = (TextView) vi.findViewById(R.id.item_status);

			holder.icon_reload = (ImageView) vi.findViewById(R.id.item_status_sync_icon);
			holder.triangle_shape = (ImageView) vi.findViewById(R.id.item_status_triangle_shape);
			
			holder.list_header = (TextView) vi.findViewById(R.id.list_header);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		HashMap<String, String> singleTask = new HashMap<String, String>(); 

		singleTask  = origData.get(i);
		HashMap<String, String> tmpHeaderDataSet  = new HashMap<String, String>();
		tmpHeaderDataSet = headersList.get(i); // the header data is read but not used here

		String project_status = "Sync";

		String value_title = singleTask.get("titulo");

		// titulo must be present in the map. An empty title becomes NA so that charAt(0) below has
		// a character.
		if(value_title.length()<=0){

			value_title = "NA";
		}

		// The title's first letter drives both the side label and its ItemColor background, and
		// other types keep the label 0. Example: title Budget review gives label B.
		String first_letter = "0";

		if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

			first_letter = String.valueOf (value_title.charAt(0));

		} else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

			first_letter = String.valueOf (value_title.charAt(0));
		}

		holder.lateral_label.setText(first_letter);

		// setBackground exists from API 16; older devices use setBackgroundDrawable with the same
		// drawable.
		if (Build.VERSION.SDK_INT >= 16) {

			holder.lateralShape.setBackground (ItemColor.getColor(activity, first_letter));

		} else{

			holder.lateralShape.setBackgroundDrawable(ItemColor.getColor(activity, first_letter));
		}

		// item_status must be present. Offline shows Offline, any other value shows Sync, and both
		// branches hide the reload and triangle icons.
		String active_status = singleTask.get("item_status");

		if (active_status.equalsIgnoreCase("Offline")){

			holder.item_status.setText("Offline");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);


		} else {

			holder.item_status.setText("Sync");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);

		}

		String activity_type = type;
		
		if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

			// Only projects fill the body fields here, and the action button is hidden for them.
			holder.title.setText(singleTask.get("titulo"));
			holder.subtitleHeader.setText(activity.getResources().getString(R.string.str_wb_lab_team));
			holder.subtitleText.setText(singleTask.get("id_equipo"));
			holder.header_2.setText(activity.getResources().getString(R.string.str_wb_lab_cliente));
			holder.header_2_text.setText(singleTask.get("id_cliente"));
			holder.progress.setText(singleTask.get("avance"));
			holder.progress_icon.setText("%");
			project_status = singleTask.get("PROJECT_STATUS");
			holder.act_status.setText(project_status);
			

			// The check marks are hidden and the done button is re-enabled and grayed first, and
			// the 100 percent case then overrides them, so a recycled row from a finished project
			// is reset.
			holder.okImage_1.setVisibility(View.GONE);
			holder.okImage_2.setVisibility(View.GONE);
			holder.chkAction.setVisibility(View.GONE);

			holder.doneButtonText.setText (activity.getResources().getString(R.string.str_set_progress));
			holder.chkDone.setEnabled(true);
			holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.gray_dark));

			// avance is compared as text, so only the exact string 100 counts as finished. In that
			// case the done button is disabled and its text turns white.
			if (singleTask.get("avance").equalsIgnoreCase("100")){

				holder.okImage_1.setVisibility(View.VISIBLE);
				holder.okImage_2.setVisibility(View.VISIBLE);
				holder.chkDone.setEnabled(false);
				holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.white));
			}

			holder.high_priority.setText(singleTask.get("alta"));
			holder.medidum_priority.setText(singleTask.get("media"));
			holder.low_priority.setText(singleTask.get("baja"));
			
			holder.list_header.setVisibility(View.GONE);

			holder.id_title.setText("PID:");
			holder.id_real.setText(singleTask.get("id_proyecto"));
			holder.id_relative.setText(singleTask.get("relative_id"));
		}

		// Button to mark the item as done

		holder.chkDone.setOnClickListener(new View.OnClickListener() {

			// The listener is set again on every bind, so the captured position i and holder match
			// the row now shown.
			public void onClick(View v) {

				doneDialog(i, holder);
			}
		});

		// Recomputes this row's id key the way checkKeyAt does. When generateChecked has
		// registered the key, the row's selected state and line colors are applied.
		int checkItem = 0;

		if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

			checkItem = Integer.parseInt(origData.get(i).get("id_tarea"));

		} else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

			checkItem = Integer.parseInt(origData.get(i).get("id_proyecto"));
		}

		Boolean value_CHK = myChecked.get(checkItem);

		if (value_CHK != null){

			holder.chkBody.setSelected(value_CHK);
			toggleView(checkItem, vi);

		}

		if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

			assigned_name = singleTask.get("id_equipo");	
		}


		// Button to start progress on the item, unless it is already in progress

		holder.chkAction.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Task fields are read from origData at click time. DBupdate.alreadyProgress then
				// chooses between opening priorityDialog and a toast that starts with the
				// id_equipo value.
				String task_id = origData.get(i).get("id_tarea");
				String id_user = origData.get(i).get("id_correo");
				String owner_task = origData.get(i).get("id_equipo");

				DBupdate database = new DBupdate(activity);

				boolean myAssign = database.alreadyProgress(Integer.parseInt(task_id), id_user);

				if (!myAssign){

					priorityDialog(i);

				} else {

					Toast.makeText(activity, owner_task + " " + activity.getResources().getString(R.string.in_myAssign), Toast.LENGTH_SHORT).show();
				}
			}
		});

		return vi;
	}

	public static class ViewHeaderHolder{
		/**
		 * Tag holder for a header row, caching its one title view.
		 */
		TextView header_title;
	}

	/**
	 * Class that defines the place holder objects associated to each item
	 */
	public static class ViewHolder {

		RelativeLayout chkBody;
		TextView lateral_label;
		View lateralShape;
		TextView title;
		TextView subtitleHeader;
		TextView subtitleText;
		TextView header_2;
		TextView header_2_text;
		TextView progress;
		TextView progress_icon;
		TextView high_priority;
		TextView medidum_priority;
		TextView low_priority;
		TextView id_title;
		TextView id_real;
		TextView id_relative;

		TextView doneButtonText;
		TextView actionButtonText;
		ImageView okImage_1;
		ImageView okImage_2;
		ImageView shapeLineLeft;
		ImageView shapeLineRight;
		RelativeLayout chkAction;
		RelativeLayout chkDone;
		TextView act_status;

		TextView item_status;
		ImageView icon_reload;
		ImageView triangle_shape;
		TextView list_header;
	}

	/**
	 * enables the reset information, required for the filter component
	 */
	public void resetData() {
		// Makes the current, possibly filtered, origData the base that later filters search, so
		// rows hidden by the last filter are left out of every later search.
		savedData = origData;
	}

	/**
	 * enables the possibility to add a new element to the list
	 */
	public void add(HashMap<String, String> singleTask){

		//adding new item to arraylist
		origData.add(singleTask);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Return the filter associated with this adapter
	 */
	@Override
	public Filter getFilter() {

		if (mFilter == null){
			mFilter = new apliedFilter();	
		}

		return mFilter;
	}

	// The filter searches savedData, the full list, so an earlier filter does not limit later
	// searches. An empty or null constraint restores savedData.
	class apliedFilter extends Filter{

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Filter calls this on a worker thread and passes the result to publishResults on the
			// UI thread, so this method only builds a list and leaves origData unchanged.
			FilterResults filterResults = new FilterResults();

			if (constraint != null && constraint.length() != 0) {

				ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();
				// The constraint and each field are lowercased with Locale.US, so matching ignores
				// case whatever the device locale is.
				constraint = constraint.toString().toLowerCase(Locale.US);
				HashMap<String, String> filterableElement = new HashMap<String, String>();

				// Tests the title, then the client, then the team, and adds a row at most once, on
				// its first match. Example: constraint Ab becomes ab and matches title Lab Setup
				// without reading the client or team. titulo, id_cliente and id_equipo must be
				// present for the checks they reach.
				for (int i = 0, l = savedData.size(); i < l; i++) {

					filterableElement  = savedData.get(i);

					if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

						String element_title = filterableElement.get("titulo").toLowerCase(Locale.US);

						if (element_title.contains(constraint.toString())) {

							filterList.add(filterableElement);

						} else{

							String element_client = filterableElement.get("id_cliente").toLowerCase(Locale.US);

							if (element_client.contains(constraint.toString())) {

								filterList.add(filterableElement);

							} else {

								String element_team = filterableElement.get("id_equipo").toLowerCase(Locale.US);

								if (element_team.contains(constraint.toString())) {

									filterList.add(filterableElement);
								}

							}

						}

					} if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

						String element_title = filterableElement.get("titulo").toLowerCase(Locale.US);

						if (element_title.contains(constraint.toString())) {

							filterList.add(filterableElement);

						} else{

							String element_client = filterableElement.get("id_cliente").toLowerCase(Locale.US);

							if (element_client.contains(constraint.toString())) {

								filterList.add(filterableElement);

							} else {

								String element_team = filterableElement.get("id_equipo").toLowerCase(Locale.US);

								if (element_team.contains(constraint.toString())) {

									filterList.add(filterableElement);
								}

							}

						}
					}
				}

				filterResults.values = filterList;
				filterResults.count = filterList.size();
			} else {

				// Returns savedData itself, so after publishResults origData and savedData are the
				// same object again and add() grows both.
				filterResults.values = savedData;
				filterResults.count = savedData.size();
			}

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// With no matches, origData becomes the empty result and an invalidation is sent.
			if (results.count == 0) {

				origData = (ArrayList<HashMap<String, String>>) results.values;
				notifyDataSetInvalidated();

			} else {

				// The cast holds because performFiltering only ever stores an ArrayList of maps in
				// values.
				origData = (ArrayList<HashMap<String, String>>) results.values;
				notifyDataSetChanged();
			}
		}    
	}

	/**
	 * Shows a dialog that, when confirmed for a project, opens the edit screen of that project.
	 * @param i : the position of the item in the list
	 */
	final void priorityDialog(final int i){

		AlertDialog.Builder myDialog;

		// THEME_HOLO_LIGHT needs the two-argument builder from Honeycomb on; older versions get
		// the default theme.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

			myDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

		} else {

			myDialog = new AlertDialog.Builder(activity);
		}

		// A TextView serves as the custom title so the dialog gets a colored, centered bar of
		// height_bar_title pixels, and doneDialog builds the same bar.
		TextView textView = new TextView(activity);
		textView.setText(activity.getResources().getString(R.string.in_priority));
		textView.setBackgroundColor(activity.getResources().getColor(R.color.blue_dark));
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.height_bar_title));

		myDialog.setCustomTitle(textView);

		myDialog.setPositiveButton(R.string.in_lblYes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {				

				// Only projects act on yes; for any other type, confirming just closes the dialog.
				if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

					item_id = origData.get(i).get("id_proyecto");

					Intent myview = new Intent(activity, EditProjectActivity.class);
					// Transitions are zeroed before and after building the intent and
					// FLAG_ACTIVITY_NO_ANIMATION is added, so the edit screen opens without
					// animation. The intent carries the project id and last_activity set to
					// projects.
					activity.overridePendingTransition(0, 0);
					myview.putExtra("id_proyecto", item_id);
					myview.putExtra("last_activity", "projects");
					myview.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.overridePendingTransition(0, 0);
					activity.startActivity(myview);

				}
			}
		});

		myDialog.setNegativeButton(R.string.in_lblNo, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				//Do nothing
			}
		});

		myDialog.show();

	}

	/**
	 * Dialog message that ask the user to confirm if the item was done. 
	 * @param i : the position of the item in the list
	 */
	final void doneDialog(final int i, final ViewHolder holder){

		AlertDialog.Builder myDialog;

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){

			myDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

		} else {

			myDialog = new AlertDialog.Builder(activity);
		}

		TextView textView = new TextView(activity);
		textView.setText(activity.getResources().getString(R.string.in_mark_done));
		textView.setBackgroundColor(activity.getResources().getColor(R.color.blue_dark));
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.height_bar_title));

		myDialog.setCustomTitle(textView);

		myDialog.setPositiveButton(R.string.in_lblDoneYes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// The done button stays disabled while the update runs and is re-enabled in the
				// task and project branches; any other type leaves it disabled.
				holder.chkDone.setEnabled(false);

				if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){

					// Tasks update the row in place, showing the check marks and progress 100, and
					// SyncDB records 100 for this task id.
					item_id = origData.get(i).get("id_tarea");

					holder.okImage_1.setVisibility(View.VISIBLE);
					holder.okImage_2.setVisibility(View.VISIBLE);
					holder.progress.setText("100");
					dbSync.mUpdateTask(item_id, "100");

					holder.chkDone.setEnabled(true);

				} else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){

					// Projects are written with mUpdateProject, and then doRefresh restarts the
					// whole list activity instead of patching only this row.
					item_id = origData.get(i).get("id_proyecto");

					holder.okImage_1.setVisibility(View.VISIBLE);
					holder.okImage_2.setVisibility(View.VISIBLE);
					holder.progress.setText("100");
					dbSync.mUpdateProject(item_id);

					holder.chkDone.setEnabled(true);
					doRefresh();
				}
			}
		});

		myDialog.setNegativeButton(R.string.in_lblDoneNo, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				//Do nothing
			}
		});

		myDialog.show();

	}

	/**
	 * Restarts the projects list activity with the same extras.
	 */	
	final void doRefresh(){

		// Copies bundleExtras into a new ViewProjectsActivity intent, finishes the current
		// activity and starts the new one with those extras.
		Intent myview = new Intent(activity, ViewProjectsActivity.class);		
		myview.putExtras(bundleExtras);
		activity.finish();
		activity.startActivity(myview);

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		ViewHeaderHolder holder;

		// Same holder pattern as getView, using the header layout. Every value getHeaderId
		// produces is a String or null, so the cast below holds.
		if (convertView == null) {

			convertView = header_inflater.inflate(R.layout.wb_header_view, null);

			holder = new ViewHeaderHolder();

			holder.header_title = (TextView) convertView.findViewById(R.id.list_header);

			convertView.setTag(holder);

		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}

		String headerText = (String) getHeaderId(position);
		holder.header_title.setText (headerText);

		return convertView;
	}

	@Override
	public HashMap<String, String> getItem(int arg0) {
		// Returns the row map from the current, possibly filtered, list.
		return origData.get(arg0);
	}

	@Override
	public CharSequence getHeaderId(int position) {

		// Starts empty so that an unknown category, or none, yields an empty header.
		CharSequence charSequence = "";

		HashMap<String, String> singleData  = new HashMap<String, String>();
		singleData  = origData.get(position);

		// The three checks are not exclusive, so each matching priority field overwrites the last:
		// baja beats media, and media beats alta. Example: alta High and baja Low give the header
		// Low, keeping the stored case. All three fields must be present.
		if (header_category.equalsIgnoreCase("per_priority")){

			if (singleData.get("alta").equalsIgnoreCase("alta")||singleData.get("alta").equalsIgnoreCase("high")){

				charSequence = singleData.get("alta");
			}if (singleData.get("media").equalsIgnoreCase("media")|| singleData.get("media").equalsIgnoreCase("medium")){

				charSequence = singleData.get("media");
			}if (singleData.get("baja").equalsIgnoreCase("baja") ||singleData.get("baja").equalsIgnoreCase("low")){

				charSequence = singleData.get("baja");
			}
		}

		// Date headers put the localized label first. Example: label L and TAG_END_DATE D give L:
		// D.
		if (header_category.equalsIgnoreCase("per_enddate")){

			String end_text = activity.getResources().getString(R.string.str_by_end) ;
			end_text = end_text + ": " + singleData.get("TAG_END_DATE");
			charSequence = end_text;
		}

		if (header_category.equalsIgnoreCase("per_startdate")){

			String start_text = activity.getResources().getString(R.string.str_by_start) ;
			start_text = start_text + ": " + singleData.get("TAG_START_DATE");
			charSequence = start_text;
		}

		// Customer and status headers show id_cliente and estado exactly as stored.
		if (header_category.equalsIgnoreCase("per_customer")){

			charSequence = singleData.get("id_cliente");
		}

		if (header_category.equalsIgnoreCase("per_status")){

			charSequence = singleData.get("estado");
		}

		return charSequence;
	}
}
