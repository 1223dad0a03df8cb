package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

import com.ralrovia.pma.R;
import com.ralrovia.pma.tasks.ViewProgressActivity;
import com.ralrovia.pma.utils.ItemColor;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * ProgressUniversalAdapter: Universal Adapter, use to show reports, tasks and messages
 */

public class ProgressUniversalAdapter extends BaseAdapter implements Filterable, StickyGridHeadersSimpleAdapter {
	/**
	 * Activity that inflates rows, supplies resources and colors, and is finished and restarted by
	 * doRefresh.
	 */
	private Activity activity;
	public ImageLoader imageLoader;
	/**
	 * Each adapter keeps its own inflaters.
	 */
	private LayoutInflater inflater= null;
	private LayoutInflater header_inflater= null;
	private String header_category = "none";
	private Filter mFilter;
	private ArrayList<HashMap<String, String>> headersList;
	/**
	 * The list being shown. Filtering replaces it with the matching rows, and every position-based
	 * method indexes into it.
	 */
	ArrayList<HashMap<String, String>> origData;
    /**
     * Starts as the same list object as origData, so add and onRemove change both until a filter
     * with text swaps origData for a new list. An empty filter text restores this list.
     */
    ArrayList<HashMap<String, String>> savedData;
	String type;
	String item_id = "";
	private Bundle bundleExtras;
	SyncDB dbSync;
	
	
	/**
	 * Keys are the parsed "id_avance" or "id_mensaje" values, not positions. An entry is read only
	 * if it already exists, because unboxing a missing entry throws.
	 */
	private HashMap<Integer, Boolean> myChecked;	// check state per item id
	
	/**
	 * Inner class for get views in ProgressUniversalAdapter's methods
	 * Used to get the main textview and images.
	 */
	public static class ViewHolder {	
        TextView lateral_label;
        View lateralShape;
		TextView description;
		TextView owner;
		TextView time_header;
		TextView time_text;
		TextView progress;
		TextView progress_icon;
		TextView progress_date;
		TextView task_name;
		TextView id_real;
		TextView id_relative;
		TextView list_header;
		TextView doneButtonText;
		ImageView okImage_1;
		ImageView okImage_2;
		RelativeLayout chkBody;
		RelativeLayout chkDone;
		TextView item_status;
		ImageView icon_reload;
		ImageView triangle_shape;
		
	}
	
	/**
	 * Inner class for get views in ProgressUniversalAdapter's methods
	 * Used to get the header textview.
	 */
	public static class ViewHeaderHolder {
		TextView header_title;
	}
	
	
	/**
	 * Custom constructor for UniversalAdapter. 
	 * Load string and types that will be shown with poulateview
	 * @param a Current context
	 * @param d default info
	 * @param s default string
	 */
	public ProgressUniversalAdapter(Activity a, ArrayList<HashMap<String, String>> d, String s) {
        activity = a;
        origData = d;
        savedData = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header_inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        type = s;
        headersList = new ArrayList<HashMap<String, String>>();
        dbSync = new SyncDB(activity);
        
        
		myChecked = new HashMap<Integer, Boolean>();
    }
	
	
	/**
	 * Sets the extras used when the activity is restarted.
	 * @param b bundle with specific information for the activity
	 */
	public void setBundle(Bundle b) {
		bundleExtras = b;
	}
	
	/*
	* isChecked Methods
	* Used to validate ticks in messages 
	*/
	public void generateChecked() {
		String item_type_id="";
		/* Reset the check state of every item */
		for (HashMap<String, String> reportCollection : origData) {
			int idMessage = 0;
	
			if (type.equalsIgnoreCase("progress") || type.equalsIgnoreCase("avance")) {	
				idMessage = Integer.parseInt( reportCollection.get("id_avance") );	
				item_type_id = String.valueOf(idMessage);
				
			} else if (type.equalsIgnoreCase("message") || type.equalsIgnoreCase("mensaje")){
				idMessage = Integer.parseInt( reportCollection.get("id_mensaje"));	
				item_type_id = String.valueOf(idMessage);
			}
			
			String item_status = reportCollection.get("item_status");
			myChecked.put( idMessage, false );
		}
	}
	
	
	/**
	 * Function that toggles the tick of an item
	 * @param pos specific position for array
	 */
	public void toggleChecked(int pos) {
		// The key must already be in myChecked, for example after generateChecked. Redrawing
		// afterwards lets getView repaint the row through toggleView.
		if (myChecked.get(pos)) {
			myChecked.put(pos, false);
		} else {
			myChecked.put(pos, true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Function that change row colors according if is selected
	 * @param v current view
	 * @param pos specific position for array
	 */
	public void toggleView( int pos, View v ) {
		// Both images are looked up on the row view passed in. The key must already exist in
		// myChecked.
		ImageView color_item = (ImageView) v.findViewById( R.id.color_item );
		ImageView triangle_item = (ImageView) v.findViewById( R.id.color_item_triangle );
		
		if (myChecked.get( pos )) {
			color_item.setBackgroundColor(  activity.getResources().getColor( R.color.LightBlue ) );
			triangle_item.setBackgroundColor(  activity.getResources().getColor( R.color.LightBlue ) );
		} else {
			color_item.setBackgroundColor(  activity.getResources().getColor( R.color.White ) );
			triangle_item.setBackgroundColor(  activity.getResources().getColor( R.color.White ) );
		}
	}	
	
	
	/**
	 * Function for get check items position
	 * @return message position array
	 */	
	public List<Integer> getCheckedItemPositions() {
	    List<Integer> checkedItemPositions = new ArrayList<Integer>();
	    // Reports every checked key, in ascending order.
	    for (Integer i : myChecked.keySet()) {
	        if (myChecked.get(i)) {
	            checkedItemPositions.add(i);
	         }
	    }
	    Collections.sort(checkedItemPositions);
	    return checkedItemPositions;
	}
	
	
	/**
	 * Function for get checked item ids
	 * @return message array
	 */	
	public List<String> getCheckedItems() {
	    List<String> checkedItems = new ArrayList<String>();
	    // Returns checked ids as strings in HashMap key order, which is unspecified.
	    for (Integer item : myChecked.keySet() ) {
	        if (myChecked.get(item)) {
	        	checkedItems.add( String.valueOf(item) );
	         }
	    }
	    return checkedItems;
	}
	
	
	/**
	 * Function setCategory sets the category used to group items under headers
	 * @param s header category
	 */
	public void setCategory( String s ) {
		// getHeaderId recognises "per_priority", "per_date", "per_project" and "per_status". Any
		// other value gives an empty header.
		header_category = s;
	}
	
	/**
	 * getView reads this list by row position, so it must have at least as many entries as
	 * origData. The constructor starts it empty.
	 */
	public void setHeaders(ArrayList<HashMap<String, String>> headers) {
		headersList = headers;
	}
	
	
	/**
	 * Function that overrides method getCount from superclass
	 * @return number of items in current array
	 */
	public int getCount() {
        return origData.size();
    }
	
	
	/**
	 * Function that overrides method getItem from superclass
	 * @return item of current position
	 */	
	public HashMap<String, String> getItem(int position) {
		return origData.get(position);
	}
	
	
	/**
	 * Function that overrides method getItemId from superclass
	 * @return position of array
	 */
	public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across filtering, removal or
        // dropping.
        return position;
    }

	
	

	/**
	 * Function that overrides method getView from superclass
	 * implemented to fill a View with information
	 * @return the filled row view
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        
        // Recycles row views. The holder saves repeated findViewById calls, so every field must be
        // set on every bind or an old row's values show through.
        if (convertView == null) {
        	convertView=inflater.inflate(R.layout.advances_layout, null);
        	holder = new ViewHolder();
        	holder.chkBody = (RelativeLayout) convertView.findViewById(R.id.shape_photo);
		
        	holder.lateral_label = (TextView) convertView.findViewById(R.id.initial_name);
            holder.lateralShape = convertView.findViewById(R.id.initial_name_shape);
        	holder.owner =  (TextView) convertView.findViewById(R.id.advances_owner);
        	holder.description =  (TextView) convertView.findViewById(R.id.advances_name);
			holder.time_header =  (TextView) convertView.findViewById(R.id.advances_tag_time_or_percent);
			holder.time_text =  (TextView) convertView.findViewById(R.id.advances_time_or_percent);
			holder.progress =  (TextView) convertView.findViewById(R.id.advances_progress);
			holder.progress_icon =  (TextView) convertView.findViewById(R.id.advances_progress_icon);
			holder.progress_date =  (TextView) convertView.findViewById(R.id.advances_progress_date);
			holder.task_name =  (TextView) convertView.findViewById(R.id.advances_task_name);
			holder.id_real =  (TextView) convertView.findViewById(R.id.id_real);
			holder.id_relative =  (TextView) convertView.findViewById(R.id.id_relative);
			holder.list_header =  (TextView) convertView.findViewById(R.id.list_header);
			holder.doneButtonText =  (TextView) convertView.findViewById(R.id.FinishTaskButtonText);
			
			holder.okImage_1 = (ImageView) convertView.findViewById(R.id.FinishTaskOk1);
			holder.okImage_2 = (ImageView) convertView.findViewById(R.id.FinishTaskOk2);	
			holder.chkDone = (RelativeLayout) convertView.findViewById(R.id.ButtonDone);
			holder.item_status = (TextView) convertView.findViewById(R.id.main_item_status);
			holder.icon_reload = (ImageView) convertView.findViewById( R.id.status_ok_icon );;
			holder.triangle_shape = (ImageView) convertView.findViewById( R.id.item_status_triangle );	
			
			convertView.setTag(holder);
        }  else {
            holder=(ViewHolder)convertView.getTag();
        }
        
        
        HashMap<String, String> _tabItems = new HashMap<String, String>();
        HashMap<String, String> _tabItemsHeader = new HashMap<String, String>();
        HashMap<String, String> _tabItemsTempHeader = new HashMap<String, String>();
        
       	// Get header items 

        _tabItems = origData.get( position );
        // Throws IndexOutOfBoundsException unless headersList is at least as long as origData.
        _tabItemsHeader = headersList.get(position);
        _tabItemsTempHeader = origData.get(0);

   
        // "id_tarea" must be non-null. An empty value becomes "NA", so charAt(0) always has a
        // character: "" gives initial "N", and "t42" gives "T" after upper-casing.
        String tab_id_tarea = _tabItems.get("id_tarea").length() > 0 ? _tabItems.get("id_tarea") : "NA";
        // Other types keep "0" as the initial.
        String initial = "0";       
        
        if (type.equalsIgnoreCase("avance") || type.equalsIgnoreCase("progress")) {
        	initial = String.valueOf( tab_id_tarea.charAt(0) );
        } else if (type.equalsIgnoreCase("mensaje") || type.equalsIgnoreCase("message")) {
        	initial = String.valueOf( tab_id_tarea.charAt(0) );
        }
        
        // Locale.US keeps the upper-casing the same on every device locale, for example "i" stays
        // "I" under Turkish.
        holder.lateral_label.setText( initial.toUpperCase( Locale.US ) );
    	// setBackground exists from API 16. Older versions need setBackgroundDrawable.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
    		holder.lateralShape.setBackground( ItemColor.getColor  ( activity, initial ));
    	} else
    		holder.lateralShape.setBackgroundDrawable( ItemColor.getColor  ( activity, initial ) );
    	
    	
		// "item_status" must be present. Both branches hide the reload icon and the triangle; only
		// the label differs.
		String item_status = _tabItems.get("item_status");
		if ( item_status.equalsIgnoreCase("Offline") ) {
			holder.item_status.setText("Offline");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		} else {
			holder.item_status.setText("Sync");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		}
        
		if (type.equalsIgnoreCase("avance") || type.equalsIgnoreCase("progress")) {
			holder.owner.setText(_tabItems.get("id_correo"));
			holder.description.setText(_tabItems.get("descripcion"));
			holder.time_header.setText(activity.getResources().getString(R.string.time));
			holder.time_text.setText(_tabItems.get("tiempo_horas"));
			holder.task_name.setText(_tabItems.get("id_tarea"));
			// Replaces the plain description set a few lines above with an italic copy.
			holder.description.setText(setTextStyleItalic( _tabItems.get("descripcion") ));
			holder.list_header.setVisibility(View.GONE);
			
			// "alta", "media" and "baja" must all be present. The checks run in order, so if
			// several match, low overrides medium, which overrides high. The solid color replaces
			// the drawable set above.
			if ( _tabItems.get("alta").equalsIgnoreCase("alta") || _tabItems.get("alta").equalsIgnoreCase("high") ) {
				holder.lateral_label.setText( activity.getResources().getString( R.string.abrev_task_high ) );
				holder.lateralShape.setBackgroundColor(  activity.getResources().getColor( R.color.LightRed ) );
			}
			
			if ( _tabItems.get("media").equalsIgnoreCase("media") || _tabItems.get("media").equalsIgnoreCase("medium") ) {
				holder.lateral_label.setText( activity.getResources().getString( R.string.abrev_task_medium ) );
				holder.lateralShape.setBackgroundColor(  activity.getResources().getColor( R.color.LightYellow) );
			}
			
			if ( _tabItems.get("baja").equalsIgnoreCase("baja") || _tabItems.get("baja").equalsIgnoreCase("low") ) {
				holder.lateral_label.setText( activity.getResources().getString( R.string.abrev_task_low ) );
				holder.lateralShape.setBackgroundColor( activity.getResources().getColor( R.color.LightGreen ) );
			}			
			
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress_icon.setVisibility(View.VISIBLE);
			holder.progress.setText(_tabItems.get("porcentaje"));

            // Resets the "not done" look on every bind so a recycled row from a closed task does
            // not keep its ticks or disabled button.
            holder.okImage_1.setVisibility(View.GONE);
            holder.okImage_2.setVisibility(View.GONE);
            
            holder.chkDone.setEnabled(true);
            holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_text));
            holder.doneButtonText.setText(activity.getResources().getString( R.string.set_as_done ));
            holder.chkDone.setBackgroundResource(R.drawable.my_progress_button);
			
			// A closed task shows both ticks, a disabled gray button and the "done" text.
			if (_tabItems.get("estado").equalsIgnoreCase("cerrada") || _tabItems.get("estado").equalsIgnoreCase("closed")) {
     			holder.okImage_1.setVisibility(View.VISIBLE);
                holder.okImage_2.setVisibility(View.VISIBLE);
                holder.chkDone.setEnabled(false);
                holder.doneButtonText.setTextColor(activity.getResources().getColor(R.color.row_button_done));
                holder.doneButtonText.setText(activity.getResources().getString( R.string.done ));
                holder.chkDone.setBackgroundResource(R.drawable.my_node_button);
			}
			
			
			holder.progress_date.setText(_tabItems.get("fecha"));
			holder.id_real.setText( _tabItems.get("id_avance"));
			holder.id_relative.setText( _tabItems.get("relative_id") );
			String myId = _tabItems.get("relative_id");
			
		}	
		
		// Stays 0 for other types, so all of those rows read the entry with key 0.
		int idReport = 0;
		if (type.equalsIgnoreCase("progress") || type.equalsIgnoreCase("avance")) {	
			idReport = Integer.parseInt( origData.get(position).get("id_avance") );	
		} else if (type.equalsIgnoreCase("message") || type.equalsIgnoreCase("mensaje")) {
			idReport = Integer.parseInt( origData.get(position).get("id_mensaje") );
		}
		
		// Null when the id has no entry. The row's selected state and color are then left as the
		// recycled view had them.
		Boolean isChecked = myChecked.get( idReport );
        if (isChecked != null) {
            holder.chkBody.setSelected(isChecked);
            toggleView( idReport,convertView );
        }
		
		// Check when ticks are touched
		holder.chkDone.setOnClickListener( new View.OnClickListener() {
			 @Override
			 public void onClick( View v ) {
				 if (type.equalsIgnoreCase("avance") || type.equalsIgnoreCase("progress"))
					 showEndTaskDialog( holder.okImage_1, holder.okImage_2, holder.progress, position );
			 }
		 }); 
        
        return convertView;
        
	}
	
	
	/**
	 * Dialog box that shows when user is going to finish a task
	 *  @param ok_image image that shows
	 *  @param ok_image_2 image that shows
	 *  @param progress_text text_progress
	 *  @param init specific position of the task
	 */
	final void showEndTaskDialog( final ImageView ok_image, final ImageView ok_image_2, final TextView progress_text, final int init) {
		AlertDialog.Builder builder = null;
		// The Holo light theme constructor exists from API 11. Older versions use the default
		// theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		
        TextView myMsg = new TextView(activity);
        myMsg.setText( activity.getResources().getString( R.string.dialog_complete_task ) );
        myMsg.setBackgroundColor( activity.getResources().getColor( R.color.DarkSkyBlue ) );
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setTextSize(20);
        int dialogHeight = activity.getResources().getDimensionPixelSize( R.dimen.dialog_height );   
        myMsg.setHeight( dialogHeight );
        builder.setCustomTitle( myMsg );
        builder.setCustomTitle( myMsg );
        builder.setPositiveButton( R.string.dialog_yes, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick( DialogInterface dialog, final int which ) {
	            // init indexes origData as it is when the button is pressed. While filtered, that
	            // is a position in the filtered list.
	            item_id = origData.get( init ).get("id_avance");
	            String task_id = origData.get( init ).get( "ID_TASK" );

	            // Mark the task as completed
                ok_image.setVisibility(View.VISIBLE);
                ok_image_2.setVisibility(View.VISIBLE);
                // The row shows 100 at once. doRefresh then restarts the screen from stored data.
                progress_text.setText("100");
                String localProcess = "no";
                
                // Rows that are still "Offline" are sent to the database with localProcess "yes",
                // all others with "no".
                if ( origData.get( init ).get("item_status").equalsIgnoreCase("Offline") )
                	localProcess = "yes";
                
                dbSync.mUpdateProgress( item_id, "100", task_id, localProcess );
                
                // Refresh View
                doRefresh();
	        }
	   });
        builder.setNegativeButton( R.string.dialog_no, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick( DialogInterface dialog, int which ) {
	            // do nothing on Cancel
	        }
	    });
        builder.show();
	}

	

	
	public void add(HashMap<String, String> map){
		// Appends to origData only. After a filter with text has been published, this list is
		// separate from savedData, so the item is gone once the filter is cleared.
		origData.add(map);
	}
	
	/**
	 * Gets the displayed views and notifies changes in the data model
	 *  So that the proper messages and images are shown
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	
	/**
	 * Returns the filter used to search the rows by task id or description
	 */
	public Filter getFilter() {
		// Created once and reused for every query.
		if (mFilter==null)
		mFilter=new apliedFilter();
		return mFilter;
	}

	/**
	 * Filter that keeps the items whose task id or description
	 * contains the typed text, or restores the full list when it is empty.
	 */
	private class apliedFilter extends Filter {
		/**
		 * Function that overrides method performFiltering from superclass
		 * @param constraint text typed by the user
		 * @return the matching items and their count
		 */
		@SuppressLint("DefaultLocale")
		protected FilterResults performFiltering( CharSequence constraint ) {
			// Runs on a worker thread. It searches savedData, the full list, and an empty query
			// brings back savedData.
			FilterResults resultado = new FilterResults();
			if ( constraint == null || constraint.length() == 0) {
				resultado.values = savedData;
				resultado.count = savedData.size();
			} else {
				ArrayList<HashMap<String, String>> filtroLista = new ArrayList<HashMap<String, String>>();
				// The query and both fields are lower-cased with Locale.US so matching ignores
				// case. A row matching on both fields is added only once.
				constraint = constraint.toString().toLowerCase(Locale.US);
				HashMap<String, String> temp = new HashMap<String, String>();
				for ( int i = 0, l = savedData.size(); i < l; i++ ) {
					temp = savedData.get(i);
					// "id_tarea" and "descripcion" must be non-null or toLowerCase throws.
					String id_task = temp.get("id_tarea").toLowerCase(Locale.US);
					
				    if ( id_task.contains(constraint.toString()) )
				    	filtroLista.add(temp);
				    else if ( temp.get("descripcion").toLowerCase(Locale.US).contains(constraint.toString()) )
				    	filtroLista.add(temp);
				}
				
				
				resultado.values = filtroLista;
				resultado.count = filtroLista.size();
			}
			return resultado;
		}

		/**
		 * Function that overrides method publishResults from superclass
		 * used to publish the results of the filter
		 * @param constraint text typed by the user
		 * @param results items and count returned by performFiltering
		 */
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With no matches, origData becomes the empty result and the view is invalidated.
			if (results.count==0) {
				origData=(ArrayList<HashMap<String, String>>)results.values;
				notifyDataSetInvalidated();
			}
			else {
				origData=(ArrayList<HashMap<String, String>>)results.values;
				notifyDataSetChanged();
			}	
		}
	}
	

	/**
	 * Function that removes an element of the list, filling the open space with the next.
	 * @param which items that comes with the select in the selection event
	 */
	public void onRemove(int which) {
		// Out-of-range positions are ignored. Nothing is redrawn here.
		if (which < 0 || which >= origData.size()) return;
		origData.remove(which);
	}
	
	
	/**
	 * Function to change an element in the list, and push it into a new position, the old one is delete
	 * @param from starting position of element to move change
	 * @param to ending position element to move change
	 */
	public void onDrop(int from, int to) {
		// Removes first, then inserts into the shortened list. For [A,B,C], from 0 to 2 gives
		// [B,C,A]. The index to must be between 0 and size-1.
		HashMap<String, String> temp = origData.get(from);
		origData.remove(from);
		origData.add(to, temp); 
	}
	
	/**
	 * Function that make a text italic, 
	 * Use when show advances description
	 *
	 * @param sequence Sequence of characters to change the style
	 * @return the sequence of characters with the new style
	 */	
	private static CharSequence setTextStyleItalic(CharSequence sequence) {
	    // The span covers the whole text. sequence must be non-null.
	    StyleSpan boldSpan = new StyleSpan( Typeface.ITALIC );
	    SpannableString result = new SpannableString( sequence );
	    result.setSpan(boldSpan, 0, sequence.length(), 0);
	    return result;
	}
	
	/**
	 * Function that restarts the progress activity with the same extras
	 */
	final void doRefresh() {
		// Finishes this activity and starts a new one with the extras from setBundle, so the
		// screen reloads with the same arguments.
		Intent intent = new Intent( activity, ViewProgressActivity.class );
		intent.putExtras( bundleExtras );
		activity.finish();
		activity.startActivity( intent );
	}

	
	@Override
	public View getHeaderView( int position, View convertView, ViewGroup parent ) {
		ViewHeaderHolder holder;
        
		if (convertView == null) {
			// Header views are recycled the same way as rows.
			convertView = header_inflater.inflate( R.layout.header_layout, null );
          	holder = new ViewHeaderHolder();

			holder.header_title = (TextView) convertView.findViewById( R.id.header_text );
			convertView.setTag(holder);
		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}

		// Every value getHeaderId can return is a String, so this cast holds.
		CharSequence headerText = getHeaderId( position );
		holder.header_title.setText( (String) headerText );
		
		return convertView;
	}
	
	
	public CharSequence getHeaderId(int position) {
		// Stays empty when the category matches none of the known values.
		CharSequence header = "";
		
		HashMap<String, String> _tabItemsHeader = new HashMap<String, String>();
        _tabItemsHeader = origData.get( position );

		// Later priority checks override earlier ones, so low wins over medium, which wins over
		// high. All three keys must be present.
		if( header_category.equalsIgnoreCase("per_priority") ) {
			if (_tabItemsHeader.get("alta").equalsIgnoreCase("alta") || _tabItemsHeader.get("alta").equalsIgnoreCase("high") )
				header = _tabItemsHeader.get("alta");
			if (_tabItemsHeader.get("media").equalsIgnoreCase("media") || _tabItemsHeader.get("media").equalsIgnoreCase("medium"))
				header = _tabItemsHeader.get("media");
			if (_tabItemsHeader.get("baja").equalsIgnoreCase("baja") || _tabItemsHeader.get("baja").equalsIgnoreCase("low"))
				header = _tabItemsHeader.get("baja");
		}
		
		if( header_category.equalsIgnoreCase("per_date") )
			header = _tabItemsHeader.get("TAG_UPDATE_DATE");
		
		if( header_category.equalsIgnoreCase("per_project") )
			header = _tabItemsHeader.get("id_cliente");
		
		if( header_category.equalsIgnoreCase("per_status") )
			header = _tabItemsHeader.get("estado");
		
		return header;
	}
	
}
