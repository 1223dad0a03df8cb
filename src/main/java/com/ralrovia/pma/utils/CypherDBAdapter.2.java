package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class CypherDBAdapter {

	private static Context context;
	private static SQLiteDatabase db;
	private static DatabaseHelper DBHelper;
	private static String DBpassword;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private MCrypt mcrypt = new MCrypt();
	private String USER_MAIL = null;

	static String DATABASE_NAME = "workbox_db_v1";
	/**
	 * IF NOT EXISTS lets these statements run on every start without failing on tables that
	 * already exist.
	 */
	static String NOTEBOOK_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS libreta_offline (id_libreta INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, libreta_titulo TEXT NOT NULL, libreta_colaboradores TEXT DEFAULT 'none', libreta_compartida TEXT DEFAULT 'no', created INT NOT NULL, modified INT NOT NULL, deleted TEXT DEFAULT 'no', estado TEXT NOT NULL, new_one TEXT NOT NULL)";
	static String TASK_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS tarea_offline (id_tarea INTEGER PRIMARY KEY NOT NULL, relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_proyecto INT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, inicio_mes INT NOT NULL, inicio_ano INT NOT NULL, fecha_inicio INT DEFAULT 0, fin_dia INT NOT NULL, fin_mes INT NOT NULL, fin_ano INT NOT NULL, fecha_fin INT DEFAULT 0, alarm_enable TEXT DEFAULT 'no', alarm_time int DEFAULT 0, event_id int DEFAULT 0, calendar_id int DEFAULT 0, avance INT NOT NULL, estado TEXT NOT NULL, estimado_horas INT NOT NULL, prioridad TEXT NOT NULL, tarea_padre INT, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String PROGRESS_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS avance_offline (id_avance INTEGER PRIMARY KEY NOT NULL, relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, avance_dia INT NOT NULL, avance_mes INT NOT NULL, avance_ano INT NOT NULL, porcentaje INT NOT NULL, avance_leido TEXT, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no',new_one TEXT NOT NULL)";
	static String MESSAGE_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS mensaje_offline (id_mensaje INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, mensaje_dia INT NOT NULL, mensaje_mes INT NOT NULL, mensaje_ano INT NOT NULL, mensaje_leido TEXT, mensaje_enviado TEXT, mensaje_entregado TEXT, deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String USERS_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS usuario_offline (id_correo TEXT PRIMARY KEY NOT NULL, id_equipo TEXT NOT NULL, nombre_completo TEXT NOT NULL, telefono TEXT NOT NULL, password TEXT NOT NULL, photo TEXT DEFAULT '', new_pwd TEXT NOT NULL, new_photo TEXT NOT NULL, permission TEXT DEFAULT 'viewer', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String CUSTOMER_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS customer_offline (id_cliente INTEGER PRIMARY KEY NOT NULL, nombre TEXT NOT NULL, contacto TEXT NOT NULL, correo TEXT NOT NULL, direccion TEXT NOT NULL, division TEXT NOT NULL, telefono TEXT NOT NULL, photo TEXT DEFAULT '', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String USERS_PHOTO_TEMP = "CREATE TABLE IF NOT EXISTS profiles_temp (id_correo TEXT PRIMARY KEY NOT NULL, photo TEXT DEFAULT '', new_photo TEXT NOT NULL)";
	/**
	 * Permission rows that omit the flags get only the Own rights ("yes"); the Team and Others
	 * rights default to "no".
	 */
	static String PERMISSIONS_OFFLINE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS permissions_offline (id_permissions INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, viewOwn TEXT DEFAULT 'yes', viewTeam TEXT DEFAULT 'no', viewOthers TEXT DEFAULT 'no', createOwn TEXT DEFAULT 'yes', createTeam TEXT DEFAULT 'no', createOthers TEXT DEFAULT 'no', deleteOwn TEXT DEFAULT 'yes', deleteTeam TEXT DEFAULT 'no', deleteOthers TEXT DEFAULT 'no', editOwn TEXT DEFAULT 'yes', editTeam TEXT DEFAULT 'no', editOthers TEXT DEFAULT 'no', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";

	/**
	 * Every instance writes the shared static context, password and database name, so the most
	 * recently built adapter decides which file and key the static open() uses for all callers.
	 */
	public CypherDBAdapter(String password, Context context) {
		CypherDBAdapter.context = context;
		DBpassword = password;
		pref = context.getApplicationContext().getSharedPreferences("workBox", 0);
		this.editor = pref.edit();
		USER_MAIL = pref.getString("user_mail", "unknown");
		String savedDbName = pref.getString("db_name", "unknown");
		// The database file is named after the local part of the user's mail
		String dbName;
		if (USER_MAIL.contains("@")) {
			String[] mailParts = USER_MAIL.split("@");
			dbName = mailParts[0] + "_wdb";
		} else {
			dbName = "workbox_db_v1";
		}
		// The comparison ignores case, so a saved name that differs only in case is kept as saved
		// and is not overwritten.
		if (!savedDbName.equalsIgnoreCase(dbName)) {
			DATABASE_NAME = dbName;
			this.editor.putString("db_name", DATABASE_NAME);
			this.editor.commit();
		} else {
			DATABASE_NAME = pref.getString("db_name", "unknown");
		}
		// The key suffix is kept encrypted in the preferences after the first run
		String storedSuffix = pref.getString("gen_pci", "unknown");
		// On first run the preference is missing, so the fixed suffix is appended and stored
		// through MCrypt as hex. If encryption throws, "unknown" is stored again and the next run
		// takes this branch once more, appending the same suffix.
		if (storedSuffix.equalsIgnoreCase("unknown")) {
			DBpassword = password + "DB_KEY_SUFFIX_PLACEHOLDER";
			try {
				storedSuffix = MCrypt.bytesToHex(mcrypt.encrypt("DB_KEY_SUFFIX_PLACEHOLDER"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.editor.putString("gen_pci", storedSuffix);
			this.editor.commit();
		} else {
			String suffix;
			try {
				// new String(byte[]) decodes with the platform default charset.
				suffix = new String(mcrypt.decrypt(storedSuffix));
			} catch (Exception e) {
				e.printStackTrace();
				// Falling back to the same literal used on first run keeps the key unchanged when
				// decryption fails.
				suffix = "DB_KEY_SUFFIX_PLACEHOLDER";
			}
			DBpassword = password + suffix;
		}
	}

	/**
	 * The constructor must have run first, since the helper is built from the static context. The
	 * helper is created once, but the database is reopened with the current DBpassword on every
	 * call.
	 */
	public static synchronized DatabaseHelper open() {
		if (DBHelper == null) {
			DBHelper = new DatabaseHelper(context.getApplicationContext());
		}
		db = DBHelper.getWritableDatabase(DBpassword);
		System.gc();
		return DBHelper;
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public void rekey(String newKey) {
		// Single quotes are doubled so the key stays one SQL string literal: "a'b" becomes 'a''b'.
		// The database must already be open, because this method does not go through openGuard.
		db.rawExecSQL(String.format("PRAGMA rekey = '%s'", String.valueOf(newKey).replace("'", "''")));
		System.gc();
	}

	public void close() {}

	/**
	 * Every data method calls this first, so the database is opened lazily. It throws
	 * SQLiteException when a reopen still leaves it closed.
	 */
	private void openGuard() {
		if (!isOpen()) {
			open();
			if (!isOpen()) {
				throw new SQLiteException("Could not open database");
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, widened to double.
	 */
	public double insertNewWall(String item_id, String item_table, String item_title, String item_description, String item_change, String item_owner, int modified, String modified_by, String deleted){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("item_id", item_id);
		values.put("item_table", item_table);
		values.put("item_title", item_title);
		values.put("item_description", item_description);
		values.put("item_change", item_change);
		values.put("item_owner", item_owner);
		values.put("modified",modified);
		values.put("modified_by", modified_by);
		values.put("deleted", deleted);
		String logTag = "Los valores del muro a insertar son: " + values;
		return db.insert("wall_table", null, values);
	}

	/**
	 * True when at least one row was removed.
	 */
	public boolean deleteWallItem(long rowId){
		openGuard();
		return  db.delete("wall_table", "id_wall" + "=" + rowId, null) > 0;	
	}

	public Cursor getAllWallItems(){
		openGuard();
		return  db.query("wall_table", new String[] {"id_wall", "item_id", "item_table", "item_title", "item_description", "item_change", "item_owner", "modified", "modified_by", "deleted"}, null, null, null, null, null);

	}

	/**
	 * The cursor comes back already on its first row. When nothing matches, it is empty, so check
	 * getCount() before reading. The caller closes it.
	 */
	public Cursor getWallItem(long rowId){
		openGuard();
		Cursor mCursor = db.query(true, "wall_table", new String[] { "item_id", "item_table", "item_title", "item_description", "item_change", "item_owner", "modified", "modified_by", "deleted" }, "id_wall" + "=" + rowId, null, null, null, null, null);

		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Upsert keyed by id_correo. It returns the new row id on insert (-1 on failure) and the
	 * number of updated rows otherwise, so a caller cannot tell which path ran from the value
	 * alone.
	 */
	public double insertNewPP(String correo, String ppID){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM pp_table WHERE id_correo= ?",
				new String[] { String.valueOf(correo) });
		cursor.moveToLast();
		double val;
		if (cursor.getCount() == 0) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("id_correo", correo);
			values.put("pp_id", ppID);
			String logTag = "Los valores del PP a insertar son: " + values;
			cursor.close();
			return db.insert("pp_table", null, values);
		}else{
			ContentValues values = new ContentValues();
			values.put("pp_id", ppID);
			String logTag = "Los valores del PP a actualizar son: " + values;
			cursor.close();
			val = db.update("pp_table", values, "id_correo = ?",
					new String[] { correo });
			return val;
		}
	}

	public boolean deletePPItem(String correo){
		openGuard();
		return db.delete("pp_table", "id_correo = ?",
				new String[] { correo }) > 0;
	}

	public Cursor getAllPPItems(){
		openGuard();
		return db.query("pp_table", new String[] {"id_correo", "pp_id"}, null, null, null, null, null);

	}

	public Cursor getPPItem(long rowId) {
		openGuard();
		Cursor cursor = db.query(true, "pp_table", new String[] { "id_correo", "pp_id" }, "id_wall" + "=" + rowId, null, null, null, null, null);

		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * True when at least one pp_table row has this id_correo; an unknown mail gives false.
	 */
	public boolean validPP(String title) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "pp_table", new String[] { "id_correo" },
				"id_correo" + " = ?", new String[] { title }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Upsert keyed by id_cliente. It returns the inserted row id or -1, or the count of rows
	 * updated when the id already exists.
	 */
	public double insertCustomer(int id_customer, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted){

		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM customer WHERE id_cliente= '"	+ id_customer + "'", null);
		cursor.moveToLast();
		double val;
		int id = cursor.getCount();
		String logTag = "El valor actual de ID_CUSTOMER es: " + id_customer;

		if (id == 0) {
			ContentValues values = new ContentValues();
			values.put("id_cliente", id_customer);
			values.put("nombre", nombre);
			values.put("contacto", contacto);
			values.put("direccion", direccion);
			values.put("correo", correo);
			values.put("telefono", telefono);
			values.put("division", division);
			values.put("deleted", deleted);
			String logTag2 = "Los valores del cliente a insertar son: " + values;
			cursor.close();
			val = db.insert("customer", null, values);
		} else {
			ContentValues values = new ContentValues();
			values.put("nombre", nombre);
			values.put("contacto", contacto);
			values.put("direccion", direccion);
			values.put("correo", correo);
			values.put("telefono", telefono);
			values.put("division", division);
			values.put("deleted", deleted);
			String logTag2 = "Los valores del cliente a actualizar son:" + values;
			cursor.close();
			val = db.update("customer", values, "id_cliente" + "=" + id_customer,
					null);
		}
		return val;

	}

	/**
	 * No id_cliente is supplied, so the key is left to the database.
	 */
	public double insertNewCustomer(String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("nombre", nombre);
		values.put("contacto", contacto);
		values.put("direccion", direccion);
		values.put("correo", correo);
		values.put("telefono", telefono);
		values.put("division", division);
		values.put("deleted", deleted);
		String logTag = "Los valores del cliente a insertar son: " + values;
		return db.insert("customer", null, values);
	}

	/**
	 * True when at least one row was removed; an id that does not exist gives false.
	 */
	public boolean deleteCustomer(long rowId) {
		openGuard();
		return db.delete("customer", "id_cliente" + "=" + rowId, null) > 0;
	}

	public Cursor getAllCustomers(){
		openGuard();
		return  db.query("customer", new String[] {"id_cliente", "nombre", "contacto", "direccion", "correo", "division", "telefono", "deleted"}, null, null, null, null, null);
	}

	public Cursor getCustomer(long rowId){
		openGuard();
		Cursor cursor = db.query(true, "customer", new String[] { "nombre", "contacto", "direccion", "correo", "division", "telefono", "deleted" }, "id_cliente" + "=" + rowId, null, null, null, null, null);

		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * collumName must name a column of customer, or the query throws. Null values come back as
	 * null entries.
	 */
	public List<String> getCustomerNames(String collumName){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{collumName}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	public List<String> getCustomerNames(){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{"nombre"}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Distinct query, so duplicate names collapse. The list is empty when the id does not exist.
	 */
	public List<String> getCustomerName(long rowId){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "nombre" }, "id_cliente" + "=" + rowId, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
				String str = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	public List<String> getCustomersNames(String columnNome){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{columnNome}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Several customers can share a name, so the list may hold more than one id; it is empty when
	 * there is no match.
	 */
	public List<String> getCustomerIdByName(String nombre){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" }, "nombre" + " = ?", new String[]{nombre}, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
				String str = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	public List<String> getCustomerNameById(int id){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "nombre" }, "id_cliente" + "=" + id, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * True only when at least one row changed, so a missing id gives false rather than an error.
	 */
	public boolean updateCustomer(int id_customer, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted) {
		openGuard();
		ContentValues args = new ContentValues();
		args.put("nombre", nombre);
		args.put("contacto", contacto);
		args.put("direccion", direccion);
		args.put("correo", correo);
		args.put("telefono", telefono);
		args.put("division", division);
		args.put("deleted", deleted);
		return db.update("customer", args, "id_cliente" + "=" + id_customer, null) > 0;
	}

	public boolean validCustomer(String data) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" },
				"id_cliente" + " = ?", new String[] { data }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}

	}

	/**
	 * Soft delete: the row stays and deleted is set to "yes". A missing id returns 1, the same
	 * value as one updated row, so callers treat it as done.
	 */
	public double markDeleteCustomer(int id){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM customer WHERE id_cliente= '"
				+ id + "'", null);
		cursor.moveToLast();
		double val;
		int secondID = cursor.getCount();
		String logTag = "El customer a marcar borrado con ID: " + id;
		if (secondID == 0) {

			cursor.close();
			return 1;
		} else {
			ContentValues values = new ContentValues();
			values.put("deleted", "yes");
			cursor.close();
			val = db.update("customer", values, "id_cliente" + " = " + id, null);
			return val;
		}

	}

	/**
	 * Distinct ids of every customer, including rows marked deleted.
	 */
	public List<String> getCustomersIds() {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" },
				null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Upsert keyed by id_permissions. On update, id_correo is overwritten too, so the row can move
	 * to another user.
	 */
	public double insertPermission(int id_permission, String correo, String edits, String editt, String edito, String views, String viewt, String viewo, String creates, String createt, String createo, String deletes, String deletet, String deleteo){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM permissions WHERE id_permissions= '"
				+ id_permission + "'", null);
		cursor.moveToLast();
		int id = cursor.getCount();
		double val;
		if (id == 0) {

			ContentValues values = new ContentValues();
			values.put("id_permissions", id_permission);
			values.put("id_correo", correo);
			values.put("editOwn", edits);
			values.put("editTeam", editt);
			values.put("editOthers", edito);
			values.put("viewOwn", views);
			values.put("viewTeam", viewt);
			values.put("viewOthers", viewo);
			values.put("createOwn", creates);
			values.put("createTeam", createt);
			values.put("createOthers", createo);
			values.put("deleteOwn", deletes);
			values.put("deleteTeam", deletet);
			values.put("deleteOthers", deleteo);
			String logTag = "Los valores del permiso a insertar son: " + values;
			cursor.close();
			val = db.insert("permissions", null, values);

		} else {
			ContentValues values = new ContentValues();
			values.put("id_correo", correo);
			values.put("editOwn", edits);
			values.put("editTeam", editt);
			values.put("editOthers", edito);
			values.put("viewOwn", views);
			values.put("viewTeam", viewt);
			values.put("viewOthers", viewo);
			values.put("createOwn", creates);
			values.put("createTeam", createt);
			values.put("createOthers", createo);
			values.put("deleteOwn", deletes);
			values.put("deleteTeam", deletet);
			values.put("deleteOthers", deleteo);
			String logTag = "Los valores del permiso a actualizar son:" + values;
			cursor.close();
			val = db.update("permissions", values, "id_permissions" + "=" + id_permission,
					null);
		}
		return val;
	}

	/**
	 * The id_permissions key is left to the database; use insertPermission to keep a known id.
	 */
	public double createPermission(String correo, String edits, String editt, String edito, String views, String viewt, String viewo, String creates, String createt, String createo, String deletes, String deletet, String deleteo){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("id_correo", correo);
		values.put("editOwn", edits);
		values.put("editTeam", editt);
		values.put("editOthers", edito);
		values.put("viewOwn", views);
		values.put("viewTeam", viewt);
		values.put("viewOthers", viewo);
		values.put("createOwn", creates);
		values.put("createTeam", createt);
		values.put("createOthers", createo);
		values.put("deleteOwn", deletes);
		values.put("deleteTeam", deletet);
		values.put("deleteOthers", deleteo);
		String logTag = "Los valores del permiso a insertar son: " + values;
		return db.insert("permissions", null, values);
	}

	public boolean deletePermission(int id_permission) {
		openGuard();
		return db.delete("permissions", "id_permissions" + "=" + id_permission, null) > 0;
	}

	/**
	 * Unlike getPermission, this also selects new_one. The cursor comes back on its first row and
	 * the caller closes it.
	 */
	public Cursor getAllPermissions(){
		openGuard();
		Cursor cursor =  db.query("permissions", new String[] {"id_permissions", "id_correo", "editOwn", "editTeam", "editOthers", "viewOwn", "viewTeam", "viewOthers", "createOwn", "createTeam", "createOthers", "deleteOwn", "deleteTeam", "deleteOthers", "new_one"}, null, null, null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Looks up by id_correo, not by id_permissions; true when any row exists for that mail.
	 */
	public boolean validPermission(String title) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "permissions", new String[] { "id_correo" },
				"id_correo" + " = ?", new String[] { title }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * rowId is matched against id_correo, not against id_permissions. The cursor comes back on its
	 * first row and is empty when the mail has no row.
	 */
	public Cursor getPermission(String rowId){
		openGuard();
		Cursor mCursor = db.query(true, "permissions", new String[] { "id_permissions", "id_correo", "editOwn", "editTeam", "editOthers", "viewOwn", "viewTeam", "viewOthers", "createOwn", "createTeam", "createOthers", "deleteOwn", "deleteTeam", "deleteOthers" }, "id_correo" + " = ?", new String[] {rowId}, null, null, null, null);
		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}


}
