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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the users list (ViewUsersActivity). Each row map holds id_correo, nombre_completo,
 * id_equipo (the team's name), telefono, photo and item_status ("Sync" or "Offline"); the click
 * listener reads the mail, the team and the status back from the row's text views.
 */
@SuppressLint("NewApi")
public class UsersActivityAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	public ImageLoaderSSL imageLoader;
	private UsersLocalImageLoader localImageLoader;

	public UsersActivityAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderSSL(activity.getApplicationContext(), 100);
		localImageLoader = new UsersLocalImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_user, null);
			holder = new ViewHolder();
			holder.userMail = (TextView) vi.findViewById(R.id.user_id_correo);
			holder.userTeam = (TextView) vi.findViewById(R.id.user_id_equipo);
			holder.userName = (TextView) vi.findViewById(R.id.user_name);
			holder.userPhone = (TextView) vi.findViewById(R.id.user_phone);
			holder.item_status = (TextView) vi.findViewById(R.id.item_status);
			holder.userLetter = (TextView) vi.findViewById(R.id.user_letter);
			holder.shape_photo = (RelativeLayout) vi.findViewById(R.id.shape_photo);
			holder.photo = (ImageView) vi.findViewById(R.id.list_image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		HashMap<String, String> item = data.get(position);

		holder.item_status.setText("Offline".equalsIgnoreCase(item.get("item_status")) ? "Offline" : "Sync");
		holder.userMail.setText(item.get("id_correo"));
		holder.userTeam.setText(item.get("id_equipo"));
		holder.userName.setText(item.get("nombre_completo"));
		holder.userPhone.setText(item.get("telefono"));

		// The name's first letter on the item colour stands in for a missing photo.
		String name = item.get("nombre_completo");
		String letter = name == null || name.isEmpty() ? "?" : String.valueOf(name.charAt(0));
		holder.userLetter.setText(letter);
		if (Build.VERSION.SDK_INT >= 16) {
			holder.shape_photo.setBackground(ItemColor.getColor(activity, letter));
		} else {
			holder.shape_photo.setBackgroundDrawable(ItemColor.getColor(activity, letter));
		}

		// photo is "none", the server address of the photo or a file of this device.
		String photo = item.get("photo");
		holder.photo.setImageDrawable(null);
		// A recycled row drops its last photo, so a load still running for it shows nothing here.
		imageLoader.cancel(holder.photo);
		localImageLoader.cancel(holder.photo);
		if (photo != null && photo.startsWith("http")) {
			imageLoader.DisplayImage(photo, holder.photo);
		} else if (photo != null && !photo.equalsIgnoreCase("none") && new File(photo).isFile()) {
			localImageLoader.DisplayImage(photo, holder.photo, UsersLocalImageLoader.TYPE_IMAGE, true, true);
		}
		return vi;
	}

	public static class ViewHolder {
		TextView userMail, userTeam, userName, userPhone, item_status, userLetter;
		RelativeLayout shape_photo;
		ImageView photo;
	}
}
