/*
 * Turns a list of task or project rows, each a map of string fields, into row views with priority
 * colouring, unread highlighting, category headers, search filtering and multi-selection. origData
 * is what getCount and getView show, and savedData is what the filter searches; a published filter
 * result replaces origData. Selection lives in myChecked, keyed by each row's numeric id_tarea or
 * id_proyecto. generateChecked must seed an id before toggleChecked or toggleView use it, and
 * getView reads it to mark each row. setCategory chooses what getHeaderId returns for a row, and
 * getHeaderView shows that text.
 */
package com.ralrovia.pma.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*P*****************************************************MESSAGESUNIVERSALADAPTER******************************************************************************************
 * 							CLASE
 * Adapter para los listados de tareas y proyectos, con cabeceras por categoría,
 * filtro de búsqueda y selección múltiple.
 * *******************************************************************************************************************************************************************/


public class MessagesUniversalAdapter extends BaseAdapter implements Filterable, StickyGridHeadersSimpleAdapter {

	/**Activity*/
	private Activity activity;
    private Filter mFilter;
    /**Views Adapter*/
    private LayoutInflater inflater=null;
    private LayoutInflater header_inflater=null;
    /**Variables del Adapter*/
    ArrayList<HashMap<String, String>> origData, savedData;
    /**
     * Grouping key read by getHeaderId; the default "none" matches no branch there, so every
     * header text stays empty.
     */
    private String header_category = "none";
    private HashMap<String, String> position_map = new HashMap<String, String>();
    String type;
    private ArrayList<HashMap<String, String>> headersList;
    
    /**CheckList*/
    private HashMap<Integer, Boolean> myChecked ;
    
	/**
	 * Both list fields receive the caller's list object, so add() also grows savedData until a
	 * filter result replaces origData; type decides which id field and which row fields are read.
	 */
	public MessagesUniversalAdapter(Activity a, ArrayList<HashMap<String, String>> data, String type) {
		activity=a;
        origData = data;
        savedData = data;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header_inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new ImageLoader(activity.getApplicationContext());
        this.type = type;
        position_map.clear();
        headersList = new ArrayList<HashMap<String, String>>();
        myChecked = new HashMap<Integer, Boolean>();
 	}
	

	/**
	 * Sets the flag of each displayed row's id to false, clearing earlier selections of those rows
	 * while keeping entries for rows no longer shown. Integer.parseInt throws
	 * NumberFormatException on a missing or non-numeric id; for a type that is neither task nor
	 * project, every row maps to id 0.
	 */
	public void generateChecked(){
		for (HashMap<String, String> data : origData) {			
			int id = 0;
			
			
			if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
				id = Integer.parseInt(data.get("id_tarea"));	
				String itemList_1 = String.valueOf(id);

			}
			
			
			if(type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){
				id = Integer.parseInt(data.get("id_proyecto"));
				String itemList_1 = String.valueOf(id);
 
			}
			myChecked.put(id, false);	
		}

		
	}
	
	/**
	 * Flips the flag and refreshes so getView redraws the row; the id must already be in
	 * myChecked, since unboxing the null returned for an unknown id throws NullPointerException.
	 */
	public void toggleChecked(int id) {
		
		if (myChecked.get(id)) {
			myChecked.put(id, false);
		} else {
			myChecked.put(id, true);
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Paints both border marks of row view v dark when id is checked and light otherwise; v must
	 * contain left_border_mark and right_border_mark, and id must already be in myChecked.
	 */
	public void toggleView(int id, View v){
		ImageView left = (ImageView) v.findViewById(R.id.left_border_mark);
		ImageView right = (ImageView) v.findViewById(R.id.right_border_mark);
        
		if (myChecked.get(id)) {
			left.setBackgroundColor(activity.getResources().getColor(R.color.gray_darkest_bar));
    		right.setBackgroundColor(activity.getResources().getColor(R.color.gray_darkest_bar));
		} else {
			left.setBackgroundColor(activity.getResources().getColor(R.color.gray_lightest));
    		right.setBackgroundColor(activity.getResources().getColor(R.color.gray_lightest));
		}
		
	}
	
	/**
	 * Looks up the id of each row, keyed as in generateChecked, and reports the positions of the
	 * checked ones; rows whose id is not in myChecked count as unchecked.
	 */
	public List<Integer> getCheckedItemPositions() {
		List<Integer> checkedItemPositions = new ArrayList<Integer>();

		for (int i = 0; i < origData.size(); i++) {
			int id = 0;
			if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
				id = Integer.parseInt(origData.get(i).get("id_tarea"));
			}
			if(type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){
				id = Integer.parseInt(origData.get(i).get("id_proyecto"));
			}
			Boolean status = myChecked.get(id);
			if (status != null && status) {
				checkedItemPositions.add(i);
			}
		}

		return checkedItemPositions;
	}
	
	/**
	 * Returns ids rather than positions, as strings, in HashMap iteration order, which is
	 * unspecified; ids of rows hidden by the current filter are included.
	 */
	public List<String> getCheckedItems() {
		List<String> checkedItems = new ArrayList<String>();

		for (Integer item : myChecked.keySet()) {
			if (myChecked.get(item)) {
				checkedItems.add(String.valueOf(item));
			}
		}

		return checkedItems;
	}
	
	public void setCategory(String category){
		header_category = category;
	}
	
	/**
	 * getView reads this list by row position, so it needs at least as many entries as origData.
	 */
	public void setHeaders(ArrayList<HashMap<String, String>> data){
		headersList = data;
	}
    
	public int getCount() {
        return origData.size();
    }

    public HashMap<String, String> getItem(int position) {
        return origData.get(position);
    }

    /**
     * The position serves as the id, so ids shift whenever filtering changes origData.
     */
    public long getItemId(int position) {
		return position;
	}
    
    /**
     * Points savedData at the current origData, so after a filter, later searches cover only the
     * rows then shown.
     */
    public void resetData() {
        savedData = origData;
    }
    
    /**
     * Appends to the displayed list without calling notifyDataSetChanged, so the caller must
     * refresh.
     */
    public void add(HashMap<String, String> obj) { 
        origData.add(obj); 
    }

    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    }
    
    
    /**
     * Reuses convertView when one is given and keeps the looked-up child views in its tag, so
     * findViewById runs only when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {		
    	View vi=convertView;
     	
    	MessagesUniversalAdapter$ViewHolder holder;
    	if(convertView==null){
            vi = inflater.inflate(R.layout.message_row_icon, null);
            	
            holder = new MessagesUniversalAdapter$ViewHolder();

            holder.chkBody = (RelativeLayout) vi.findViewById(R.id.top_item_body);
            holder.lateral_label = (TextView) vi.findViewById(R.id.task_lateral_border);
            holder.lateralShape = vi.findViewById(R.id.left_shape2);
        	holder.UserName=(TextView)vi.findViewById(R.id.user_name); // Main Title
        	holder.subtitleHeader=(TextView)vi.findViewById(R.id.subtitle_font); // SubTitle Within List
        	holder.Description=(TextView)vi.findViewById(R.id.main_description);
        	holder.time_text=(TextView) vi.findViewById(R.id.time_text); // Time Font
        	holder.progress_date=(TextView)vi.findViewById(R.id.start_date); //StartDate
        		
        	holder.header_2=(TextView)vi.findViewById(R.id.header_2_font); // 2nd Category Title (Within List)
        	holder.lvTaskName=(TextView)vi.findViewById(R.id.task_item);
        	holder.progress=(TextView)vi.findViewById(R.id.advance_text);
        	holder.progress_icon=(TextView)vi.findViewById(R.id.advance_square);
        	holder.high_priority=(TextView)vi.findViewById(R.id.high_priority); // High Priority Label(tright list)
        	holder.medidum_priority=(TextView)vi.findViewById(R.id.medium_priority); // Medium Priority Label (right list)
        	holder.low_priority=(TextView)vi.findViewById(R.id.low_priority); // Low Priority Label (right List_
        		
        	holder.id_title=(TextView) vi.findViewById(R.id.id_title);
        	holder.id_item=(TextView) vi.findViewById(R.id.id_item);
        	holder.list_header=(TextView) vi.findViewById(R.id.list_header);
            	
            vi.setTag(holder);
		}else{
			holder=(MessagesUniversalAdapter$ViewHolder)vi.getTag();
		}
    		
       
        HashMap<String, String> headerFeed = new HashMap<String, String>();
        HashMap<String, String> info = new HashMap<String, String>();
        
         // The header list is read at this same position right after, so a header list shorter
         // than origData throws IndexOutOfBoundsException.
         info= origData.get(position);
         
         // Cabecera asociada a la posición
         headerFeed= headersList.get(position);
        
        // Don't Touch - Needed to Identify if the item is Task or Proyect
            if (type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
            
            holder.UserName.setText(info.get("nombre_completo"));
            holder.Description.setText(info.get("descripcion"));
            holder.lvTaskName.setText(info.get("titulo"));
            holder.time_text.setText(info.get("tiempo_horas"));
            holder.progress_date.setText(info.get("fecha"));
        	
            holder.list_header.setVisibility(View.GONE);
      
            // The three priority checks run in order and each match overwrites the label and
            // colour, so a row with alta "high" and baja "low" ends up labelled low. All three
            // fields must be present, or equalsIgnoreCase is called on null.
            if ((info.get("alta").equalsIgnoreCase("alta") || (info.get("alta").equalsIgnoreCase("high")))){
            		holder.lateral_label.setText(activity.getResources().getString(R.string.high));
            		holder.lateralShape.setBackgroundColor(activity.getResources().getColor(R.color.red_medium));
			}
            
            if ((info.get("media").equalsIgnoreCase("media") || (info.get("media").equalsIgnoreCase("medium")))){
        		holder.lateral_label.setText(activity.getResources().getString(R.string.medium));
        		holder.lateralShape.setBackgroundColor(activity.getResources().getColor(R.color.orange_dark_medium));
        	}
   
	           if ((info.get("baja").equalsIgnoreCase("baja") || (info.get("baja").equalsIgnoreCase("low")))){
	      		
	           holder.lateral_label.setText(activity.getResources().getString(R.string.low));
	      		holder.lateralShape.setBackgroundColor(activity.getResources().getColor(R.color.yellow_dark_medium));
	      	}
       
            //Resalta la descripción cuando el mensaje no se ha leído
            if (info.get("mensaje_leido").equalsIgnoreCase("no")){
    	 		
    	 		
    	 		// Both branches set colour and typeface explicitly because a recycled view may
    	 		// come from a row of the other read state; both show the description in italics.
    	 		holder.Description.setTextColor(activity.getResources().getColor(R.color.orange_dark));
    	 		holder.Description.setTypeface(Typeface.DEFAULT_BOLD);
    	 		holder.Description.setText(setTextStyleItalic(info.get("descripcion")));
    	 	}else{
             holder.Description.setTextColor(activity.getResources().getColor(R.color.gray_dark));
             holder.Description.setTypeface(Typeface.DEFAULT);
           holder.Description.setText(setTextStyleItalic(info.get("descripcion")));

    	 	}	
            
           holder.id_title.setText("TID:");
           holder.id_item.setText(info.get("id_tarea"));
           
        }
  // ----------------------------------------------------------------------------------------------------------//
/**S*******************************************************CHECK LIST*********************************************************************************************************
 * Se busca en la lista de ids chequeados y con el id de la lista definir el chequeo del layout de cada tarea  	*
 * ****************************************************************************************************************************************************************************/	    
            
            int id = 0;
            // The id is derived exactly as in generateChecked, so it matches the keys stored in
            // myChecked.
            if(type.equalsIgnoreCase("tarea") || type.equalsIgnoreCase("task")){
            	id = Integer.parseInt(origData.get(position).get("id_tarea"));
            }            
            
            if(type.equalsIgnoreCase("proyecto") || type.equalsIgnoreCase("project")){
            	id = Integer.parseInt(origData.get(position).get("id_proyecto"));
            }
            
           Boolean status = myChecked.get(id);
            // Rows whose id was never seeded are left untouched, which also keeps toggleView from
            // throwing on them.
            if (status != null) { 
                holder.chkBody.setSelected(status);
            	toggleView(id,vi);
             }
     
    	//Return the Global View
        return vi;
    }
    
    /**Vista de la cabecera de cada categoría del filtrado
     * **/
  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
	  MessagesUniversalAdapter$ViewHeaderHolder holder;
	  
      if (convertView == null) {
          convertView = header_inflater.inflate(R.layout.main_header, null);

          holder = new MessagesUniversalAdapter$ViewHeaderHolder();
          holder.header_title = (TextView) convertView.findViewById(R.id.list_header);
          convertView.setTag(holder);
      } else {
          holder = (MessagesUniversalAdapter$ViewHeaderHolder) convertView.getTag();
      }

      // The cast holds because getHeaderId returns only String values or the empty literal.
      String headerText = (String) getHeaderId(position); 
      holder.header_title.setText((headerText));
      
      return convertView;
  }
  
  
  /**Se obtiene el nombre del Header dependiendo de la categoria escogida
   * */
    @Override
    public CharSequence getHeaderId(int position) {
    	
    	// Starts empty, so any category matching no branch, including the default "none", gives an
    	// empty header. For per_enddate the text is the end_date string, ": ", and TAG_END_DATE; a
    	// missing field gives "<label>: null" through string concatenation. For per_priority the
    	// stored value such as "high" is returned, and the last matching level wins as in getView.
    	CharSequence id = "";
    	HashMap<String, String> info = new HashMap<String, String>();
    	info= origData.get(position);
        
        if (header_category.equalsIgnoreCase("per_priority")){
        	
            if ((info.get("alta").equalsIgnoreCase("alta") || (info.get("alta").equalsIgnoreCase("high")))){
            	id= info.get("alta");
			}
            
            if ((info.get("media").equalsIgnoreCase("media") || (info.get("media").equalsIgnoreCase("medium")))){
            	id= info.get("media");
        	}
	            
	           if ((info.get("baja").equalsIgnoreCase("baja") || (info.get("baja").equalsIgnoreCase("low")))){
	      	id= info.get("baja");   		

	      	}
        	
        }
        if (header_category.equalsIgnoreCase("per_enddate")){
        	id = activity.getResources().getString(R.string.end_date)+": "
        			+info.get("TAG_END_DATE");
        }
        if (header_category.equalsIgnoreCase("per_startdate")){
        	id = activity.getResources().getString(R.string.start_date)+": "
        			+info.get("TAG_START_DATE");
        }

        if (header_category.equalsIgnoreCase("per_project")){
        	id = info.get("id_cliente");
        
        }
        if (header_category.equalsIgnoreCase("per_status")){
        	id = info.get("estado");
        }
        
        return id;
    }
    
	
    /**Texto en cursiva**/
    private static CharSequence setTextStyleItalic(CharSequence t) {
        // Covers the whole text with one italic span; t must not be null, since its length sets
        // the span end.
        StyleSpan bss = new StyleSpan(Typeface.ITALIC); // Span do italic text
        
        SpannableString str=new SpannableString(t);
        str.setSpan(bss, 0, t.length(), 0);
      
        return str;
  
    }
    /***********************************************FILTER***********************************************/
    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards, so every search runs through the same filter
        // bound to this adapter.
        if (mFilter == null) {
            mFilter = new MessagesUniversalAdapter$apliedFilter(this);
        }
        return mFilter;
    }
}
