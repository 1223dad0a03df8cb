/*
 * Binds a list of Item objects to rows of a given layout, showing each item's name, data and date
 * in three text views and an icon found by name among the app's drawables. The list passed to the
 * constructor is kept and read directly by getItem and getView, and rows are reused when the list
 * view supplies a recycled view.
 */
package com.ralrovia.pma.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.List;

public class FolderArrayAdapter extends ArrayAdapter<Item> {
	
	private Context c;
	private int id;
	private List<Item> items;
	
	public FolderArrayAdapter(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		 id = textViewResourceId;
		 items = objects;
	}
	
	public Item getItem(int i)
	 {
		 return items.get(i);
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates a new row only when no recycled view is given, without attaching it to a
		// parent.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(id, null);
	   }
		final Item o = items.get(position);
		if (o != null) {
			
			TextView t1 = (TextView) v.findViewById(R.id.TextView01);
			TextView t2 = (TextView) v.findViewById(R.id.TextView02);
			TextView t3 = (TextView) v.findViewById(R.id.TextView03);
			
			
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.remember);
			// The checkbox in the row layout is hidden for every row.
			checkBox.setVisibility(View.GONE);
			
			
			ImageView iv = (ImageView) v.findViewById(R.id.fd_Icon);
			String uri = "drawable/" + o.getImage();
			// An unknown image name gives resource id 0, which leaves the icon empty instead of
			// throwing.
			int imageResource = c.getResources().getIdentifier(uri, null, c.getPackageName());
			Drawable image = imageResource != 0 ? c.getResources().getDrawable(imageResource) : null;
			iv.setImageDrawable(image);
			
             // A text view missing from the layout is skipped rather than failing the row.
             if(t1!=null)
             t1.setText(o.getName());
            if(t2!=null)
             t2.setText(o.getData());
            if(t3!=null)
            t3.setText(o.getDate());
            
		}
		return v;
	}

}
