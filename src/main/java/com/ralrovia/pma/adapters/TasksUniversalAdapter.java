/*
 * Backs a sticky-header grid of task or project rows, each row a map of string fields, and builds
 * every row view from that map's values. Per-row checked and menu-expanded flags are kept in two
 * maps keyed by the row's task or project id, headers are grouped by a text derived from a chosen
 * category, and a Filter narrows rows by a text match. Tapping a row's action button opens a
 * single-choice status dialog. The choice is written through SyncDB, and then either the row is
 * updated in place and redrawn or the hosting activity is restarted. Callers are expected to call
 * generateChecked before any toggle, setHeaders before rows are drawn, and setBundle before a
 * status change outside the tasks view.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.box.Item;
import com.ralrovia.pma.tasks.ViewTasksActivity;
import com.ralrovia.pma.utils.ConnectionDetector;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.ExpandCollapseAnimation;
import com.ralrovia.pma.utils.ItemColor;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Locale;

/**
 * Each adapter keeps its own inflaters.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class TasksUniversalAdapter  extends BaseAdapter implements Filterable,
		StickyGridHeadersSimpleAdapter {

	// Source of resources, inflaters, preferences and dialogs, and the activity that doRefresh
	// finishes and restarts.
	Activity activity; 
	private List<Item> items; 
	// origData is the list currently shown; savedData is the list the filter searches. The
	// constructor points both at the same list object, so add, remove and clear on origData also
	// change savedData until publishResults assigns origData a different list.
	ArrayList<HashMap<String, String>> origData, savedData;
	// Both inflaters come from the same service; header_inflater is used only by getHeaderView.
	private LayoutInflater inflater=null;
	private LayoutInflater header_inflater=null;
	private Bundle bundleExtras;
	private String assigned_name;
	public ImageLoader imageLoader; 
	// header_category starts as "none", which matches no case in getHeaderId, so every header text
	// is empty until setCategory is called.
	private String USER_PASS="DB_PASSWORD_PLACEHOLDER", header_category="none";
	private CypherDBAdapter db;
	String type;
	private HashMap<String,String> position_map = new HashMap<String, String>();
	private ArrayList<HashMap<String, String>> headersList;
	SyncDB dbSync;
	private Fragment parentFragment;
	// Both maps are keyed by a row's id_tarea or id_proyecto value, not by its list position, even
	// where a parameter is named position; true means checked or menu expanded.
	private HashMap<Integer, Boolean> myChecked, myMenu;
	private SharedPreferences pref;
	private HashMap<String, String> headerTitles, headerSections;
	private SharedPreferences.Editor editor;
	// Localized status texts, resolved once, that getView compares case-insensitively with a row's
	// "estado" value to pick the action button's look.
	private String to_start_status, open_status, accepted_status, close_status, working_status, pause_status, stop_status, end_status;
	String item_id = "",selected_status = "";
	private Filter mFilter;
	// Index into the status dialog's options; -1 means no option is preselected.
	int status_selected = -1;
	// When true, a status change updates the row in place and redraws; when false, the activity is
	// restarted. It also chooses which header layout is inflated.
	boolean tasks_view = false;

	// Resolves all status texts in one place so that getView and the dialog compare against the
	// same strings; d becomes both origData and savedData.
	public TasksUniversalAdapter(Activity a, ArrayList<HashMap<String, String>> d, String type) {
		activity = a;
		origData = d;
		savedData = d;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header_inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		this.type=type;
		position_map.clear();
		headersList = new ArrayList<HashMap<String, String>>();
		dbSync  = new SyncDB(activity);
		myChecked = new HashMap<Integer, Boolean>();
		myMenu = new HashMap<Integer, Boolean>();
		headerTitles =  new HashMap<String, String>();
		headerSections =  new HashMap<String, String>();
		// The "workBox" preferences supply "user_mail", which getView compares with each row's
		// owner to decide whether its action button is enabled.
		pref = activity.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		to_start_status = activity.getResources().getString(R.string.to_start_option);
		open_status = activity.getResources().getString(R.string.open_option);
		accepted_status = activity.getResources().getString(R.string.accepted_option);
		close_status = activity.getResources().getString(R.string.close_option);
		working_status =  activity.getResources().getString(R.string.working_option);
		pause_status =  activity.getResources().getString(R.string.pause_option);
		stop_status =  activity.getResources().getString(R.string.stop_option);
		end_status =  activity.getResources().getString(R.string.end_option);
	}

	public void setBundle(Bundle bundleExtras){
		this.bundleExtras = bundleExtras;
	}

	/*Delete checker view boolean variable fragment*/
	public void isFragmentInterfaced(boolean tasks_view, Fragment parentFragment){
		Log.i("Refresh set", String.valueOf(tasks_view));
		this.tasks_view = tasks_view;
		this.parentFragment = parentFragment;
	}

	// Seeds both flag maps with false for every row. Example: type "task" with rows whose id_tarea
	// is "12" and "15" gives myChecked {12=false, 15=false}. A type other than task or project
	// maps every row to key 0, so all rows share one entry. A missing or non-numeric id makes
	// Integer.parseInt throw NumberFormatException.
	public void generateChecked() {
		int temp_id;
		for (HashMap<String,String> e : origData) {
			if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				temp_id = Integer.parseInt(e.get("id_tarea"));
			}else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")) {
				temp_id = Integer.parseInt(e.get("id_proyecto"));
			}else{
				temp_id = 0;
			}
			myChecked.put(temp_id, false);
			myMenu.put(temp_id, false);
		}
	}

	// Sets every row's menu flag to false except the one for item_id, so after toggleMenu at most
	// that id stays expanded. Example: flags {12=true, 15=false} and item_id 15 gives {12=false,
	// 15=false}, and toggleMenu then records 15 as true.
	public void generateMenu(int item_id) {
		int temp_id;
		for (HashMap<String,String> e : origData) {
			if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				temp_id = Integer.parseInt(e.get("id_tarea"));
			}else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")) {
				temp_id = Integer.parseInt(e.get("id_proyecto"));
			}else{
				temp_id = 0;
			}
			if (temp_id != item_id) {
				myMenu.put(temp_id, false);
			}
		}
	}

	// Collapses every row's menu flag. notifyDataSetChanged is called inside the loop, once per
	// row, so the list redraws on each pass.
	public void resetMenu() {
		int temp_id;
		for (HashMap<String,String> e : origData) {
			if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				temp_id = Integer.parseInt(e.get("id_tarea"));
			}else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")) {
				temp_id = Integer.parseInt(e.get("id_proyecto"));
			}else{
				temp_id = 0;
			}
			myMenu.put(temp_id, false);
			notifyDataSetChanged();
		}
	}

	// The id must already be in myChecked, as generateChecked ensures; a missing key gives null,
	// and unboxing it in the if throws NullPointerException.
	public void toggleChecked(int position) {
		if(myChecked.get(position)){
			myChecked.put(position, false);
		}else{
			myChecked.put(position, true);
		}
		notifyDataSetChanged();
	}

	// v is the row view. The animation runs on its item_menu before the flags change. generateMenu
	// then clears every other id's flag, and the redraw lets getView hide the menus whose flag is
	// false.
	public void toggleMenu(int position, View v) {
		View item_menu = v.findViewById(R.id.item_menu);
		if(myMenu.get(position))
		{
			myMenu.put(position, false); 
			// 1 = collapse
			ExpandCollapseAnimation collapseAnimation = new ExpandCollapseAnimation(item_menu, 1);
			item_menu.startAnimation(collapseAnimation);
		}else{
			myMenu.put(position, true);
			// 0 = expand
			ExpandCollapseAnimation expandAni = new ExpandCollapseAnimation(item_menu, 0);
			item_menu.startAnimation(expandAni);
		}
		generateMenu(position);
		notifyDataSetChanged();
	}

	// Paints both side lines crimson for a checked id and white otherwise; like toggleChecked, it
	// needs the id present in myChecked.
	public void toggleView(int position, View v) {
		ImageView shapeLineLeft = (ImageView) v.findViewById(R.id.shapeLineLeft);
		ImageView shapeLineRight = (ImageView) v.findViewById(R.id.shapeLineRight);
		if(myChecked.get(position)){
			shapeLineLeft.setBackgroundColor(activity.getResources().getColor(R.color.crimson));
			shapeLineRight.setBackgroundColor(activity.getResources().getColor(R.color.crimson));
		}else{
			shapeLineLeft.setBackgroundColor(activity.getResources().getColor(R.color.white));
			shapeLineRight.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
	}

	// Tests only the keys 0 to size minus 1. Because the keys are ids, a checked id of 42 in a map
	// of three entries is not reported; {0=true, 1=false} returns [0].
	public List<Integer> getCheckedItemPositions() {
		List<Integer> checkedItemPositions = new ArrayList<Integer>();
		for(int i = 0; i<myChecked.size(); i++) {
			if(Boolean.TRUE.equals(myChecked.get(i))){
				checkedItemPositions.add(i);
			}
		}
		return checkedItemPositions;
	}

	// Returns every id whose flag is true, as a string, in HashMap key-set order, which is
	// unspecified.
	public List<String> getCheckedItems() {
		List<String> checkedItemPositions = new ArrayList<String>();
		Set<Integer> integerSet = myChecked.keySet();
		for (Integer each : integerSet) {
			if(myChecked.get(each)){
				String key = String.valueOf(each);
				checkedItemPositions.add(key);
			}
		}
		return checkedItemPositions;
	}

	// getHeaderId recognises "per_priority", "per_enddate", "per_startdate", "per_project" and
	// "per_status"; any other value yields empty headers.
	public void setCategory(String category){
		header_category = category;
	}

	// getView reads this list by row position, so it needs at least as many entries as origData or
	// that read throws IndexOutOfBoundsException.
	public void setHeaders(ArrayList<HashMap<String, String>> headers){
		headersList = headers;
	}

	// Returns the row's id_tarea as a number, not a position.
	public int getItemPosition(int position){
		return Integer.parseInt(origData.get(position).get("id_tarea"));
	}

	public HashMap<String, String> getItemData(int position){
		return origData.get(position);
	}

	// Removes from origData only; while savedData is the same list, the row also leaves the
	// filter's source. The caller must notify the adapter.
	public void removeItem(int position){
		origData.remove(position);
	}

	public void setHeadersItems(HashMap<String, String> headerTitles) {
		this.headerTitles = headerTitles;
	}

	public void setSectionsItems(HashMap<String, String> headerSections) 
	{
		this.headerSections = headerSections;
	}

	@Override
	public int getCount() {
		return origData.size();
	}

	@Override
	public Object getItem(int position) {
		return origData.get(position);
	}

	// The position is used as the id, so ids shift when rows are removed.
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// Looks the map up with equals; if it is absent, indexOf gives -1 and remove(-1) throws
	// IndexOutOfBoundsException.
	public void remove(Object object) {
		origData.remove(origData.indexOf(object));
	}

	// Caches a row's subviews in the view's tag so that recycled rows skip the findViewById
	// lookups.
	public static class ViewHolder {
		TextView title;
		TextView subtitleHeader;
		TextView subtitleText;
		TextView header_2;
		TextView header_2_text;
		TextView progress;
		TextView progress_icon;
		TextView item_status;
		TextView act_status;
		TextView lateral_label;
		ImageView shapeLineLeft,shapeLineRight;
		TextView high_priority;
		TextView medidum_priority;
		TextView low_priority; 
		TextView id_real;
		TextView id_relative;
		TextView id_title;
		TextView doneButtonText;
		TextView actionButtonText;
		RelativeLayout chkBody;
		RelativeLayout chkDone, chkAction;
		ImageView okImage_1;
		ImageView okImage_2;
		View lateralShape;
		LinearLayout item_menu;
		ImageView triangle_shape, icon_reload;
	}

	public static class ViewHeaderHolder {
		TextView header_title;
	}

	// Inflates task_new_universal only when no view is recycled; otherwise it reuses the cached
	// holder. It then rebinds every field from origData at this position, so each view state set
	// for one row must be set again for the next row.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if(convertView==null){
			vi = inflater.inflate(R.layout.task_new_universal, null);
			holder = new ViewHolder();
			holder.chkBody = (RelativeLayout) vi.findViewById(R.id.chkBody);
			holder.lateral_label = (TextView) vi.findViewById(R.id.lateral_label);
			holder.lateralShape = vi.findViewById(R.id.lateral_shape);
			holder.title = (TextView) vi.findViewById(R.id.first_line);
			holder.subtitleHeader = (TextView) vi.findViewById(R.id.second_line_1);
			holder.subtitleText = (TextView) vi.findViewById(R.id.second_line_2);
			holder.header_2 = (TextView) vi.findViewById(R.id.right_title_2);
			holder.header_2_text = (TextView) vi.findViewById(R.id.third_line_2);
			holder.progress = (TextView) vi.findViewById(R.id.progress_icon);
			holder.progress_icon = (TextView) vi.findViewById(R.id.progress_text);
			holder.high_priority = (TextView) vi.findViewById(R.id.alta_priority);
			holder.medidum_priority = (TextView) vi.findViewById(R.id.norm_priority);
			holder.low_priority = (TextView) vi.findViewById(R.id.baja_priority);
			holder.id_title = (TextView) vi.findViewById(R.id.id_title);
			holder.id_real = (TextView) vi.findViewById(R.id.real_id);
			holder.id_relative = (TextView) vi.findViewById(R.id.relative_id);
			holder.doneButtonText = (TextView) vi.findViewById(R.id.done_text);
			holder.actionButtonText = (TextView) vi.findViewById(R.id.action_text);
			holder.okImage_1 = (ImageView) vi.findViewById(R.id.okImage1);
			holder.okImage_2 = (ImageView) vi.findViewById(R.id.okImage2);
			holder.shapeLineLeft = (ImageView)vi.findViewById(R.id.shapeLineLeft);
			holder.shapeLineRight = (ImageView) vi.findViewById(R.id.shapeLineRight);
			holder.chkAction = (RelativeLayout) vi.findViewById(R.id.chkAction);
			holder.chkDone = (RelativeLayout) vi.findViewById(R.id.chkDone);
			holder.act_status = (TextView) vi.findViewById(R.id.act_status);
			holder.item_status = (TextView) vi.findViewById(R.id.item_status);
			holder.icon_reload = (ImageView) vi.findViewById(R.id.icon_reload);
			holder.triangle_shape = (ImageView) vi.findViewById(R.id.triangle_shape);
			holder.item_menu = (LinearLayout) vi.findViewById(R.id.item_menu);
			vi.setTag(holder);
		}else{
			holder=(ViewHolder)vi.getTag();
		}

		if(origData !=null) {
			if (!origData.isEmpty()) {
			HashMap<String, String> data = new HashMap<String, String>();
			data = origData.get(position);
			HashMap<String, String> header_data = new HashMap<String, String>();
			// This read runs even though the row does not use its result, so headersList must be
			// filled first.
			header_data = headersList.get(position);
			String top_label = data.get("titulo");
			// An empty title becomes "NA" so that charAt(0) cannot fail; for "Report" the label is
			// "R", and ItemColor turns that letter into the side shape's background. Other types
			// always show "0".
			if (!(top_label.length() > 0)) {
				top_label = "NA";
			}
			String item_label;
			if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
				item_label = String.valueOf(top_label.charAt(0));
			}else if (type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){
				item_label = String.valueOf(top_label.charAt(0));
			}else{
				item_label = String.valueOf("0");
			}
			holder.lateral_label.setText(item_label);
			// setBackground exists from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16){
				holder.lateralShape.setBackground(ItemColor.getColor(activity, item_label));
			}else{
				holder.lateralShape.setBackgroundDrawable(ItemColor.getColor(activity, item_label));
			}
			// Both branches hide the reload icon and triangle; only the status text differs.
			if (origData.get(position).get("item_status").equalsIgnoreCase("Offline")) {
				holder.item_status.setText("Offline");
				holder.icon_reload.setVisibility(View.GONE);
				holder.triangle_shape.setVisibility(View.GONE);
			}else{
				holder.item_status.setText("Sync");
				holder.icon_reload.setVisibility(View.GONE);
				holder.triangle_shape.setVisibility(View.GONE);
			}

			if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				holder.title.setText(data.get("titulo"));
				String company_label = data.get("titulo");
				
				holder.subtitleText.setText(data.get("id_cliente"));
				holder.header_2.setText(activity.getResources().getString(R.string.text_assign));
				holder.header_2_text.setText(data.get("id_equipo"));
				holder.progress.setText(data.get("avance"));
				
				// Reset to the incomplete look first, because a recycled view may still show a
				// finished row's checkmarks, disabled buttons and grey text.
				holder.okImage_1.setVisibility(View.GONE);
				holder.okImage_2.setVisibility(View.GONE);
				holder.chkDone.setEnabled(true);
				holder.chkAction.setEnabled(true);
				holder.actionButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_text));
				holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.solid_white));
				// An "avance" of "100" marks the task complete: checkmarks are shown and both
				// buttons are disabled.
				if (data.get("avance").equalsIgnoreCase("100")){
					holder.okImage_1.setVisibility(View.VISIBLE);
					holder.okImage_2.setVisibility(View.VISIBLE);
					holder.chkAction.setEnabled(false);
					holder.chkDone.setEnabled(false);
					holder.actionButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_done));
					holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.graph_color));
					holder.chkAction.setBackgroundResource(R.drawable.finished_action);
				}
				
				holder.high_priority.setText(data.get("alta"));
				holder.medidum_priority.setText(data.get("media"));
				holder.low_priority.setText(data.get("baja"));
				holder.id_title.setText("TID:");
				holder.id_real.setText(data.get("id_tarea"));
				holder.id_relative.setText(data.get("relative_id"));
			}

			// Uses the same id rule as generateChecked so that lookups hit the keys it created.
			int item_position = 0;
			/*Check if fragment is the task view*/
			if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				item_position = Integer.parseInt(origData.get(position).get("id_tarea"));
			}else{
				if(type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")) {
					item_position = Integer.parseInt(origData.get(position).get("id_proyecto"));
				}else{
					item_position = 0;
				}
			}

			// Despite its name, checked_status reads the menu map. Only a false flag hides
			// item_menu; a true or absent flag leaves its visibility as it was.
			Boolean checked_status = myMenu.get(item_position);
			if(checked_status != null)
			if (!checked_status) {
				holder.item_menu.setVisibility(View.GONE);
			}

			// Despite its name, menu_status reads the checked map; a present flag sets the row's
			// selected state and repaints its side lines.
			Boolean menu_status = myChecked.get(item_position);
			if(menu_status != null){
				holder.chkBody.setSelected(menu_status);
				toggleView(item_position,vi);
			}

			if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")) {
				assigned_name = data.get("id_equipo");
			}

			// equalsIgnoreCase(null) is false, so with no stored "user_mail" the action button
			// stays disabled; a row without "id_correo" throws NullPointerException here.
			String usuario = origData.get(position).get("id_correo");
			String mail = pref.getString("user_mail", null);
			String item_status = origData.get(position).get("estado");
			holder.actionButtonText.setText(item_status);
			if (usuario.equalsIgnoreCase(mail)) {
				holder.chkAction.setEnabled(true);
			}else{
				holder.chkAction.setEnabled(false);
			}
			holder.actionButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_text));
			// These two lines set the final enabled states. Example: owner matches and avance "40"
			// enables both buttons; avance "100" disables both whatever the owner.
			holder.chkDone.setEnabled(!"100".equalsIgnoreCase(data.get("avance")));
			holder.chkAction.setEnabled(usuario.equalsIgnoreCase(mail) && !"100".equalsIgnoreCase(data.get("avance")));

			/*Check the status ef the state*/
			if (data.get("estado").equalsIgnoreCase(to_start_status)){
				holder.chkAction.setBackgroundResource(R.drawable.start_action);
			}else if (data.get("estado").equalsIgnoreCase(open_status)){
				holder.chkAction.setBackgroundResource(R.drawable.open_action);
			}else if (data.get("estado").equalsIgnoreCase(working_status)){
				holder.chkAction.setBackgroundResource(R.drawable.iniciar_action);
			}else if (data.get("estado").equalsIgnoreCase(close_status)){
				holder.chkAction.setEnabled(false);
				holder.actionButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_done));
				holder.chkAction.setBackgroundResource(R.drawable.finished_action);
			}else if (data.get("estado").equalsIgnoreCase(stop_status)){
				holder.chkAction.setBackgroundResource(R.drawable.pause_action);
			}else if (data.get("estado").equalsIgnoreCase(pause_status)){
				holder.chkAction.setBackgroundResource(R.drawable.pause_action);
			}else if (data.get("estado").equalsIgnoreCase(end_status)){
				holder.actionButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_done));
				holder.chkAction.setBackgroundResource(R.drawable.finished_action);
			}else {
				holder.chkAction.setBackgroundResource(R.drawable.off_action);
			}

			// The listener is set again on every bind and reads "estado" when clicked, not when
			// bound, so it reflects a status updated since the row was drawn.
			holder.chkAction.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String act_status = origData.get(position).get("estado");
					showStatusButtonClick(act_status, position);
				}
			});

		}
		}
		
		return vi;
	}
	
	// Clears the list in place, so savedData is emptied too while both names share it.
	public void clearData(){
		origData.clear();
	}
	
	// Makes the currently shown rows, possibly already filtered, the set that later filters
	// search.
	public void resetData(){
		savedData = origData;
	}
	
	public void add(HashMap<String, String> cat){
		origData.add(cat);
	}
	
	@Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
  }
	
	// Created lazily and reused, so every call returns the same filter bound to this adapter.
	@Override
	public Filter getFilter() {
        if (mFilter == null) {
        	mFilter = new apliedFilter(this); 
        }
        return mFilter;
  }

	// Opens a dialog with a custom coloured title and the status options, preselecting the row's
	// current status. A choice always writes through SyncDB using the row's id_tarea: the end text
	// calls mUpdateTask with "100", and any other option calls mUpdateTaskStatus with the chosen
	// text.
	final void showStatusButtonClick(String act_status, final int position) {
		selected_status = act_status;
		AlertDialog.Builder builder;
		// The themed Builder constructor exists from API 11; older devices get the default look.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		TextView textView = new TextView(activity);
		textView.setText(activity.getResources().getString(R.string.status_icon));
		textView.setBackgroundColor(activity.getResources().getColor(R.color.tasks_color));
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setHeight(activity.getResources()
				.getDimensionPixelSize(R.dimen.dialog_header_height));
		builder.setCustomTitle(textView);
		String close_menu = activity.getResources().getString(R.string.to_start_option);
		String end_menu = activity.getResources().getString(R.string.open_option);
		String close_menu_2 = activity.getResources().getString(R.string.accepted_option);
		String working_menu_2 = activity.getResources().getString(R.string.working_option);
		String pause_menu_2 = activity.getResources().getString(R.string.pause_option);
		String end_expand = activity.getResources().getString(R.string.stop_option);
		String end_menu_2 = activity.getResources().getString(R.string.end_option);
		// The order of this array sets the indices below: accepted 0, working 1, pause 2, end 3,
		// to-start 4. For example, a row whose status is the working text opens with index 1
		// preselected. The option texts are task statuses; open shares to-start's word and gives 4.
		// "none", an empty status, stop and anything else give -1, meaning no preselection.
		final CharSequence[] statusesArray = new CharSequence[] { close_menu_2, working_menu_2,
				pause_menu_2, end_menu_2, close_menu};
		if (!selected_status.isEmpty()) {
			if (selected_status.equalsIgnoreCase("none")) {
				status_selected = -1;
			}else if (selected_status.equalsIgnoreCase(close_menu_2)) {
				status_selected = 0;
			}else if (selected_status.equalsIgnoreCase(working_menu_2)) {
				status_selected = 1;
			}else if (selected_status.equalsIgnoreCase(pause_menu_2)) {
				status_selected = 2;
			}else if (selected_status.equalsIgnoreCase(end_menu_2)) {
				status_selected = 3;
			}else if (selected_status.equalsIgnoreCase(close_menu)) {
				status_selected = 4;
			}else{
				status_selected = -1;
			}
		}else{
			status_selected = -1;
		}

		// Each tap both records the choice and dismisses, so a single tap completes the change.
		builder.setSingleChoiceItems(statusesArray, status_selected,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int item) {
						status_selected = item;
						selected_status = statusesArray[item].toString();
						dialog.dismiss();
						item_id = origData.get(position).get("id_tarea");
						String end_menu = activity.getResources().getString(R.string.end_option);
						if (selected_status.equalsIgnoreCase(end_menu)) {
							dbSync.mUpdateTask(item_id, "100");
						}else{
							dbSync.mUpdateTaskStatus(item_id, selected_status);
						}
						// In the tasks view the row's map gets the new status and is reinserted at
						// the same index, so the redraw in doRefresh shows it without reloading.
						if (tasks_view) {
							HashMap<String, String> temp_item = origData.get(position);
							temp_item.remove("estado");
							temp_item.put("estado", selected_status);
							origData.remove(position);
							origData.add(position, temp_item);
						}
						doRefresh();
					}
				});

		// The list view is available only after create, so the selection is applied between create
		// and show.
		AlertDialog alert = builder.create();
		alert.getListView().setSelection(status_selected);
		alert.show();
	}

	// Reports ConnectionDetector's isConnectingToInternet result for this activity.
	private boolean getBoxStatus(){
		ConnectionDetector cd = new ConnectionDetector(activity);
		return cd.isConnectingToInternet();
	}

	// The tasks view is only redrawn. Otherwise ViewTasksActivity is started with bundleExtras
	// after finishing this activity, so setBundle must have been called first.
	final void doRefresh() {
		Log.i("Refresh proceed", String.valueOf(tasks_view));
		if (tasks_view) {
			Log.i("Refresh proceed", "GO");
			notifyDataSetChanged();
		}else{
			Intent i = new Intent(activity, ViewTasksActivity.class);
			i.putExtras(bundleExtras);
			activity.finish();
			activity.startActivity(i);
		}
	}

	// Builds CypherDBAdapter with USER_PASS and then calls its static open; any exception is
	// printed and swallowed, so the caller gets no signal of failure.
	public void unlockDatabase() {
		db = new CypherDBAdapter(USER_PASS, activity);
		try {
			CypherDBAdapter.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports ConnectionDetector's getServerStatus result for this activity.
	private boolean getServerStatus() {
		ConnectionDetector cd = new ConnectionDetector(activity);
		return cd.getServerStatus();
	}

	// Rows whose header text is equal are grouped under one header. In per_priority the checks run
	// in order alta, media, baja and a later match overwrites an earlier one; a row with alta
	// "high" and baja "low" gets "low". An unknown category returns "".
	@Override
	public CharSequence getHeaderId(int position) {
		String headerTitle = "";
		HashMap<String, String> data = new HashMap<String, String>();
		data = origData.get(position);

		if (header_category.equalsIgnoreCase("per_priority")){
			if(data.get("alta").equalsIgnoreCase("alta") || data.get("alta").equalsIgnoreCase("high") ){
				headerTitle = data.get("alta");
			}
			if(data.get("media").equalsIgnoreCase("media") || data.get("media").equalsIgnoreCase("medium")){
				headerTitle = data.get("media");
			}
			if(data.get("baja").equalsIgnoreCase("baja") || data.get("baja").equalsIgnoreCase("low")){
				headerTitle = data.get("baja");
			}
		}

		if (header_category.equalsIgnoreCase("per_enddate")){
			String title = activity.getResources().getString(R.string.text_end_date);
			// String concatenation turns a missing "TAG_END_DATE" into the text "null" after the
			// label, for example the label, ": " and then "null".
			headerTitle = title+": "+data.get("TAG_END_DATE");		
		}

		if (header_category.equalsIgnoreCase("per_startdate")){
			String title = activity.getResources().getString(R.string.text_start);
			headerTitle = title+": "+data.get("TAG_START_DATE");		
		}

		if (header_category.equalsIgnoreCase("per_project")){
			headerTitle = data.get("id_cliente");		
		}

		if (header_category.equalsIgnoreCase("per_status")){
			headerTitle = data.get("estado");
		}

		return headerTitle;
	}
	
	// The layout is chosen from tasks_view only when inflating, so a recycled header keeps
	// whichever layout it was built with. The text comes from getHeaderId for item position i.
	@Override
	public View getHeaderView(int i, View view, ViewGroup viewgroup) {
		View vi=view;
		final ViewHeaderHolder holder;
		if(view==null){
			if (!tasks_view) {
				vi = header_inflater.inflate(R.layout.section_header, null);
			}else{
				vi = header_inflater.inflate(R.layout.section_header_tab, null);
			}
			holder = new ViewHeaderHolder();
			holder.header_title = (TextView) vi.findViewById(R.id.header_text);
			vi.setTag(holder);
		}else{
			holder=(ViewHeaderHolder)vi.getTag();
		}
		if(origData !=null) {
			if (!origData.isEmpty()) {
				String headerText = (String) getHeaderId(i);
				holder.header_title.setText(headerText);
			}
		}		
		return vi;
	}


	
	

// Holds the adapter so that filtering can read savedData and type, and publishing can replace
// origData.
static class apliedFilter extends Filter{
	final TasksUniversalAdapter adapter;


	apliedFilter(TasksUniversalAdapter tasksUniversalAdapter) {
		super();
		this.adapter = tasksUniversalAdapter;
	}

	/**
	 * Runs on Filter's worker thread. An empty constraint returns savedData itself. Otherwise the
	 * constraint is lower-cased with Locale.US and matched as a substring of titulo, id_cliente or
	 * id_equipo; "Rep" becomes "rep" and matches a titulo of "Report Q1".
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		if (constraint == null || constraint.length() == 0) {
			// No filter implemented we return all the list
			filterResults.values = adapter.savedData;
			filterResults.count = adapter.savedData.size();
		}
		else {
			ArrayList<HashMap<String, String>> newValues = new ArrayList<HashMap<String, String>>();
			constraint = constraint.toString().toLowerCase(Locale.US);

			HashMap<String, String> data = new HashMap<String, String>();
			int i=0;
			// This searches savedData, so each new constraint is matched against the full list.
			// Because of the else-if chain, a row is added at most once.
			for (i = 0; i < adapter.savedData.size(); i++) {
				data = adapter.savedData.get(i);
				// The task and project branches apply the same test, and rows of any other type
				// are never added.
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

	/**
	 * Runs on the UI thread. After an empty constraint, origData becomes savedData itself, so the
	 * two names share one list again and later edits reach both.
	 */
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// With no matches origData becomes the empty result and the adapter is invalidated.
		if (results.count == 0) {
			adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
			adapter.notifyDataSetInvalidated();
		} else {
			adapter.origData = (ArrayList<HashMap<String, String>>) results.values;
			adapter.notifyDataSetChanged();
		}

	}

}
}
