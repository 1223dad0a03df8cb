package com.ralrovia.pma.users;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.UsersLocalImageLoader;

import java.io.File;
import java.util.List;

/**
 * Loads the user into the form: name, mail, phone, team, role, password, the user's permission
 * row (id_permission and the twelve *_perm values, which the save tasks store again with the
 * user) and the photo. "Sync" users are read from usuario, the others from usuario_offline.
 */
class EditUserAcivity$GetUserDetails extends AsyncTask<String, String, String> {
	final EditUserAcivity activity;
	String roleLabel;
	String photo = "none";

	EditUserAcivity$GetUserDetails(EditUserAcivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... args) {
		Cursor c = null;
		if (!activity.itemStatus.equalsIgnoreCase("Sync")) {
			c = activity.db.getUserTemp(activity.userid);
			if (c != null && !c.moveToFirst()) {
				c.close();
				c = null;
			}
		}
		if (c == null) {
			c = activity.db.getUser(activity.userid);
		}
		activity.user_name = "";
		activity.phone = "";
		activity.original_team_id = "";
		activity.original_password = "";
		if (c.moveToFirst()) {
			activity.user_name = text(c, "nombre_completo");
			activity.phone = text(c, "telefono");
			activity.original_team_id = text(c, "id_equipo");
			activity.original_password = text(c, "password");
		}
		c.close();
		activity.new_team_id = activity.original_team_id;

		List<String> names = activity.db.getTeamName(activity.original_team_id);
		activity.original_team_name = names.isEmpty() ? "" : names.get(0);
		activity.actual_team_name = activity.original_team_name;

		List<String> roles = activity.db.getUserAssignedRole(activity.userid);
		String stored = roles.isEmpty() || roles.get(0) == null ? "" : roles.get(0);
		activity.original_user_role = roleCode(activity, stored);
		activity.user_role = activity.original_user_role;
		roleLabel = roleLabel(activity, activity.original_user_role);

		// The user's own permission row; without one the save tasks create it, all "no".
		activity.id_permission = null;
		String[] perms = { "no", "no", "no", "no", "no", "no", "no", "no", "no", "no", "no", "no" };
		Cursor p = activity.db.getPermission(activity.userid);
		if (p != null) {
			if (p.moveToFirst()) {
				activity.id_permission = p.getString(p.getColumnIndex("id_permissions"));
				String[] cols = { "editOwn", "editTeam", "editOthers", "viewOwn", "viewTeam", "viewOthers", "createOwn",
						"createTeam", "createOthers", "deleteOwn", "deleteTeam", "deleteOthers" };
				for (int i = 0; i < cols.length; i++) {
					String v = p.getString(p.getColumnIndex(cols[i]));
					perms[i] = v == null ? "no" : v;
				}
			}
			p.close();
		}
		activity.editOwn_perm = perms[0];
		activity.editTeam_perm = perms[1];
		activity.editOthers_perm = perms[2];
		activity.viewOwn_perm = perms[3];
		activity.viewTeam_perm = perms[4];
		activity.viewOthers_perm = perms[5];
		activity.createOwn_perm = perms[6];
		activity.createTeam_perm = perms[7];
		activity.createOthers_perm = perms[8];
		activity.deleteOwn_perm = perms[9];
		activity.deleteTeam_perm = perms[10];
		activity.deleteOthers_perm = perms[11];

		// A photo picked on this device wins over the stored one until it has been uploaded.
		Cursor ph = activity.db.getUserPhoto(activity.userid);
		if (ph != null) {
			if (ph.moveToFirst() && ph.getString(0) != null)
				photo = ph.getString(0);
			ph.close();
		}
		if (activity.userid.equalsIgnoreCase(activity.USER_MAIL) && !activity.USER_PHOTO.equalsIgnoreCase("none")
				&& new File(activity.USER_PHOTO).isFile()) {
			photo = activity.USER_PHOTO;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.txtName.setText(activity.user_name);
		activity.txtEmail.setText(activity.userid);
		activity.txtPhone.setText(activity.phone);
		activity.loadSpinnerTeam(activity.original_team_name);
		activity.loadSpinnerPermission(roleLabel);
		if (photo.startsWith("http")) {
			activity.imageLoader.DisplayImage(photo, activity.userPhoto);
		} else if (!photo.equalsIgnoreCase("none") && new File(photo).isFile()) {
			activity.localImageLoader.DisplayImage(photo, activity.userPhoto, UsersLocalImageLoader.TYPE_IMAGE, true, true);
		}
	}

	/** A column of the cursor's row; SQL NULL gives "". */
	static String text(Cursor c, String column) {
		String v = c.getString(c.getColumnIndex(column));
		return v == null ? "" : v;
	}

	/**
	 * The role code the form works with (administrator "A", operator "O", approver "C", observer
	 * "V") for a stored permission: a code, a server role (administrator, member, leader, viewer)
	 * or one of their labels. Anything else stays as stored.
	 */
	static String roleCode(Context ctx, String stored) {
		String s = stored.trim();
		if (s.equalsIgnoreCase("A") || s.equalsIgnoreCase("administrator")
				|| s.equalsIgnoreCase(ctx.getString(R.string.permission_admin_label))
				|| s.equalsIgnoreCase(ctx.getString(R.string.administrator)))
			return "A";
		if (s.equalsIgnoreCase("O") || s.equalsIgnoreCase("member")
				|| s.equalsIgnoreCase(ctx.getString(R.string.permission_member_label))
				|| s.equalsIgnoreCase(ctx.getString(R.string.operator)))
			return "O";
		if (s.equalsIgnoreCase("C") || s.equalsIgnoreCase("leader")
				|| s.equalsIgnoreCase(ctx.getString(R.string.permission_leader_label))
				|| s.equalsIgnoreCase(ctx.getString(R.string.approver)))
			return "C";
		if (s.equalsIgnoreCase("V") || s.equalsIgnoreCase("viewer")
				|| s.equalsIgnoreCase(ctx.getString(R.string.permission_viewer_label))
				|| s.equalsIgnoreCase(ctx.getString(R.string.observer)))
			return "V";
		return s;
	}

	/** The spinner label of a role code; an unknown code gives no label (nothing preselected). */
	static String roleLabel(Context ctx, String code) {
		if (code.equals("A"))
			return ctx.getString(R.string.administrator);
		if (code.equals("O"))
			return ctx.getString(R.string.operator);
		if (code.equals("C"))
			return ctx.getString(R.string.approver);
		if (code.equals("V"))
			return ctx.getString(R.string.observer);
		return code;
	}
}
