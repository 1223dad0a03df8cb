/*
 * Binds a list of string maps, one per team, to list rows, filling each row with the team's id,
 * name, lead, email and division, a status label, and a coloured badge showing the first character
 * of the team name. Each row layout is inflated once and its child views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. The list passed to the
 * constructor is kept by reference and read on every getCount and getView call.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class TeamsActivityAdapter extends BaseAdapter {
	private static final String TAG = "TeamActivityAdapter";

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Held per adapter, so each adapter uses the inflater of its own activity.
	 */
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public TeamsActivityAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map at that position, so callers that want a
		// row's data must index into the list they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once, then kept in a holder attached as the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_team, null);
			holder = new ViewHolder();

			holder.teamID = (TextView) vi
					.findViewById(R.id.main_item_team_id);
			holder.teamName = (TextView) vi
					.findViewById(R.id.main_item_team_name);
			holder.chiefName = (TextView) vi
					.findViewById(R.id.main_item_TeamTitle);
			holder.email = (TextView) vi
					.findViewById(R.id.main_item_team_email);
			holder.Division = (TextView) vi
					.findViewById(R.id.main_item_team_division);
			holder.thumb_image = (ImageView) vi.findViewById(R.id.list_image);
			holder.userLetter = (TextView) vi.findViewById(R.id.user_letter);
			holder.shape_photo = (RelativeLayout) vi
					.findViewById(R.id.shape_photo);
			holder.item_status = (TextView) vi
					.findViewById(R.id.item_status);
			holder.icon_reload = (ImageView) vi
					.findViewById(R.id.icon_reload);
			holder.triangle_shape = (ImageView) vi
					.findViewById(R.id.triangle_shape);

			vi.setTag(holder);
		} else{
			holder = (ViewHolder) vi.getTag();
		}
		HashMap<String, String> item = new HashMap<String, String>();
		item = data.get(position);
		// Any status other than "Offline" (case ignored) shows "Sync", and both branches hide the
		// reload icon and the triangle. The map must hold an "item_status" value, or this call
		// throws.
		if(item.get("item_status").equalsIgnoreCase("Offline")){
			holder.item_status.setText("Offline");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		}else{
			holder.item_status.setText("Sync");
			holder.icon_reload.setVisibility(View.GONE);
			holder.triangle_shape.setVisibility(View.GONE);
		}
		// The badge letter is the first character of the team name, so "Tigres" gives "T". An
		// empty name throws here, and the same letter chooses the badge colour through ItemColor.
		String letter =String.valueOf(item.get("nombre_equipo").charAt(0));
		holder.userLetter.setText(letter);
		// setBackground exists only from API 16, so older devices get the same drawable through
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16){
		    holder.shape_photo.setBackground(ItemColor.getColor(activity, letter));
		} else{
		    holder.shape_photo.setBackgroundDrawable(ItemColor.getColor(activity, letter));
		}
		
		holder.teamID.setText(item.get("id_equipo"));
		holder.email.setText(item.get("correo"));
		holder.teamName.setText(item.get("nombre_equipo"));
		holder.chiefName.setText(item.get("responsable"));
		holder.Division.setText(item.get("division"));
		
		return vi;
	}

	/**
	 * Holds one row's child views, filled when the row is inflated and fetched back from the tag
	 * when the row is reused.
	 */
	public static class ViewHolder{
		TextView teamID,teamName,chiefName,email,Division, userLetter, item_status;
		RelativeLayout shape_photo;
		ImageView thumb_image, icon_reload, triangle_shape;
	}
}
