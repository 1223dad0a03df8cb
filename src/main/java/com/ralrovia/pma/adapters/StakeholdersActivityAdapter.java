package com.ralrovia.pma.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ItemColor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * StakeholdersActivityAdapter: adapter that shows the stakeholders list
 */
public class StakeholdersActivityAdapter extends BaseAdapter {
	/**
	 * Used for inflation and for building the initial's colored background.
	 */
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Per instance, taken from this adapter's activity.
	 */
	private LayoutInflater inflater= null;
	
	/**
	 * Inner class for get views in StakeholdersActivityAdapter's methods
	 * Used to get the main textview and images.
	 */
	public static class ViewHolder {
		TextView customerID;
		TextView customerName;
		TextView customerMail;
		TextView customerPhone;
		ImageView customerImage;
		TextView lateralLetter;	
		RelativeLayout shape_photo;
		TextView item_status;
		ImageView icon_reload;
		ImageView triangle_shape;
	}
	
	
	/**
	 * Custom constructor for StakeholdersActivityAdapter. 
	 * @param a Current context
	 * @param d default info
	 */
	public StakeholdersActivityAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	/**
	 * Function that overrides method getCount from superclass
	 * @return number of items in current array
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	
	/**
	 * Function that overrides method getItem from superclass
	 * @return the given position
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
		return position;
	}

	
	/**
	 * Function that overrides method getItemId from superclass
	 * @return position of array
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Function that overrides method getView from superclass
	 * implemented to fill a View with information
	 * @return the filled row view
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        
        // Recycles row views. Every text field is set again on each bind so a reused row shows the
        // current customer.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.load_workspace, null);
        	holder = new ViewHolder();
        
        	holder.customerID = (TextView) convertView.findViewById(R.id.stakeholder_id_client);
        	holder.customerName = (TextView) convertView.findViewById(R.id.stakeholder_name);
        	holder.customerMail = (TextView) convertView.findViewById(R.id.stakeholder_email);
        	holder.customerPhone = (TextView) convertView.findViewById(R.id.stakeholder_phone);
        	holder.customerImage = (ImageView) convertView.findViewById(R.id.stakeholder_logo);
			
        	holder.lateralLetter = (TextView) convertView.findViewById(R.id.customer_letter);
        	holder.shape_photo = (RelativeLayout) convertView.findViewById(R.id.customer_photo_shape);
        	holder.item_status = (TextView) convertView.findViewById(R.id.main_item_status);
			holder.icon_reload = (ImageView) convertView.findViewById( R.id.status_ok_icon );;
			holder.triangle_shape = (ImageView) convertView.findViewById( R.id.item_status_triangle );	

			convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();
        
        HashMap<String, String> customerItems = new HashMap<String, String>();
        customerItems = data.get( position );
        
    	// "nombre" must be non-empty or charAt(0) throws. The initial keeps its case and also
    	// picks the background from ItemColor.
    	String initial = String.valueOf( customerItems.get("nombre").charAt(0) );
    	holder.lateralLetter.setText( initial );
    	// setBackground exists from API 16. Older versions need setBackgroundDrawable.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
    		holder.shape_photo.setBackground( ItemColor.getColor  ( activity, initial ));
    	} else
    		holder.shape_photo.setBackgroundDrawable( ItemColor.getColor  ( activity, initial ) );
    	
		// "item_status" must be present. Both branches hide the icons; only the label differs.
		String item_status = customerItems.get("item_status");
		if ( item_status.equalsIgnoreCase("Offline") ) {
			holder.item_status.setText("Offline");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		} else {
			holder.item_status.setText("Sync");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		}
		
    	holder.customerID.setText( customerItems.get("id_cliente") );
    	holder.customerMail.setText( customerItems.get("correo") );
    	holder.customerName.setText( customerItems.get("nombre") );
    	holder.customerPhone.setText( customerItems.get("telefono") ); 

        return convertView;
	}

}
