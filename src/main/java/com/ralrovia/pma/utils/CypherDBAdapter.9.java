package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

public class CypherDBAdapter {

	/**
	 * This is static, so every instance reads and writes through the same database handle.
	 */
	private static SQLiteDatabase db;

	// ###############################################
	// #### TABLA USUARIO_OFFLINE ####
	// ###############################################

	public boolean deleteUserTemp(String id_correo) {
		// Every public method calls openGuard() before touching db.
		openGuard();
		// Returns true only if at least one row with this id_correo was removed. The id is bound
		// as an argument rather than concatenated.
		return db.delete("usuario_offline", "id_correo = ?", new String[]{id_correo}) > 0;
	}

	/**
	 * The returned cursor is already on its first row when any rows exist. On an empty table it
	 * stays before the first row, so check getCount() before reading. The caller owns the cursor
	 * and must close it.
	 */
	public Cursor getAllUsersTemp() {
		openGuard();
		String[] columns = new String[]{"id_correo", "id_equipo", "nombre_completo", "telefono",
				"password", "photo", "new_one", "new_pwd", "new_photo", "deleted"};
		Cursor c = db.query("usuario_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Same as getAllUsersTemp plus the permission column, which sits at index 10.
	 */
	public Cursor getAllUsersTempFull() {
		openGuard();
		String[] columns = new String[]{"id_correo", "id_equipo", "nombre_completo", "telefono",
				"password", "photo", "new_one", "new_pwd", "new_photo", "deleted", "permission"};
		Cursor c = db.query("usuario_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getProfilesTemp() {
		openGuard();
		String[] columns = new String[]{"id_correo", "photo", "new_photo"};
		// Reads profiles_temp, not usuario_offline.
		Cursor c = db.query("profiles_temp", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// ###############################################
	// #### TABLA TAREA_OFFLINE ####
	// ###############################################

	public double insertTaskTemp(String id_correo, String id_equipo,
			int id_proyecto, int id_cliente, String titulo, String descripcion,
			int inicio_dia, int inicio_mes, int inicio_ano, int fin_dia,
			int fin_mes, int fin_ano, int avance, String prioridad,
			String estado, int estimado_horas, int tarea_padre,
			String modified_by, String created_by, String deleted) {
		openGuard();
		
			// Creamos un ID relativo que este se maneje como si fuera una tabla SQlite en la red
			
			String sql = "SELECT * FROM tarea_offline ";
			// The relative id is the current row count plus one, so with 3 rows already in
			// tarea_offline the new task gets relative_id 4. It depends only on the count, not on
			// any existing relative_id value.
			Cursor c = db.rawQuery(sql, null);
			c.moveToLast();
			int records = c.getCount() + 1;
			int idRelativo = records;
			
			ContentValues initialValues = new ContentValues();
			// The new record gets the next relative id
			initialValues.put("relative_id", idRelativo);
			
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("id_proyecto", id_proyecto);
			initialValues.put("id_cliente", id_cliente);
			initialValues.put("titulo", titulo);
			initialValues.put("descripcion", descripcion);
			initialValues.put("inicio_dia", inicio_dia);
			initialValues.put("inicio_mes", inicio_mes);
			initialValues.put("inicio_ano", inicio_ano);
			initialValues.put("fin_dia", fin_dia);
			initialValues.put("fin_mes", fin_mes);
			initialValues.put("fin_ano", fin_ano);
			initialValues.put("avance", avance);
			initialValues.put("prioridad", prioridad);
			initialValues.put("estado", estado);
			initialValues.put("estimado_horas", estimado_horas);
			initialValues.put("tarea_padre", tarea_padre);
			initialValues.put("modified_by", modified_by);
			initialValues.put("created_by", created_by);
			initialValues.put("deleted", deleted);
			// Locally created tasks are flagged new_one "yes". The update paths below set it from
			// the caller or to "no".
			initialValues.put("new_one", "yes");
			
			// Cerramos el cursor
			c.close();
			// Returns the new row id widened to double. SQLiteDatabase.insert gives -1 when the
			// insert fails.
			return db.insert("tarea_offline", null, initialValues);
	}

	public double updateTaskTemp(int id_tarea, int idRelativo, String id_correo,
			String id_equipo, int id_proyecto, int id_cliente, String titulo,
			String descripcion, int inicio_dia, int inicio_mes,
			int inicio_ano, int fin_dia, int fin_mes, int fin_ano,
			int avance, String prioridad, String estado, int estimado_horas,
			int tarea_padre, String modified_by, String created_by, String deleted, String newOne) {

		openGuard();
		
		double result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		
		// This is an upsert keyed on id_tarea. The result is the new row id (or -1) on insert, but
		// the number of updated rows on update, so its meaning depends on which branch ran.
		if(c.getCount() == 0) {
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("relative_id", idRelativo);
			over.put("id_correo", id_correo);
			over.put("id_equipo", id_equipo);
			over.put("id_proyecto", id_proyecto);
			over.put("id_cliente", id_cliente);
			over.put("titulo", titulo);
			over.put("descripcion", descripcion);
			over.put("inicio_dia", inicio_dia);
			over.put("inicio_mes", inicio_mes);
			over.put("inicio_ano", inicio_ano);
			over.put("fin_dia", fin_dia);
			over.put("fin_mes", fin_mes);
			over.put("fin_ano", fin_ano);
			over.put("avance", avance);
			over.put("prioridad", prioridad);
			over.put("estado", estado);
			over.put("estimado_horas", estimado_horas);
			over.put("tarea_padre", tarea_padre);
			over.put("modified_by", modified_by);
			over.put("created_by", created_by);
			over.put("deleted", deleted);
			over.put("new_one", newOne);
			
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		} else {
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			// id_tarea is written back with its own value, so the WHERE key does not change.
			overwriteValues.put("id_tarea", id_tarea);
			overwriteValues.put("relative_id", idRelativo);
			overwriteValues.put("id_correo", id_correo);
			overwriteValues.put("id_equipo", id_equipo);
			overwriteValues.put("id_proyecto", id_proyecto);
			overwriteValues.put("id_cliente", id_cliente);
			overwriteValues.put("titulo", titulo);
			overwriteValues.put("descripcion", descripcion);
			overwriteValues.put("inicio_dia", inicio_dia);
			overwriteValues.put("inicio_mes", inicio_mes);
			overwriteValues.put("inicio_ano", inicio_ano);
			overwriteValues.put("fin_dia", fin_dia);
			overwriteValues.put("fin_mes", fin_mes);
			overwriteValues.put("fin_ano", fin_ano);
			overwriteValues.put("avance", avance);
			overwriteValues.put("prioridad", prioridad);
			overwriteValues.put("estado", estado);
			overwriteValues.put("estimado_horas", estimado_horas);
			overwriteValues.put("tarea_padre", tarea_padre);
			overwriteValues.put("modified_by", modified_by);
			overwriteValues.put("created_by", created_by);
			overwriteValues.put("deleted", deleted);
			overwriteValues.put("new_one", newOne);
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}
	
	public long insertTaskEventTemp(int id_tarea, String fecha_inicio,
			String fecha_fin, long event_id, int calendar_id,
			String alarm_enable, int alarm_time) {

		openGuard();
		
		long result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		
		// If no task row exists, this creates a row that holds only the id and the calendar/event
		// columns. Otherwise it rewrites just those columns and leaves the task data as it is.
		if(c.getCount() == 0){
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("fecha_inicio", fecha_inicio);
			over.put("fecha_fin", fecha_fin);
			over.put("event_id", event_id);
			over.put("calendar_id", calendar_id);
			over.put("alarm_enable", alarm_enable);
			over.put("alarm_time", alarm_time);
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		}else{
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("fecha_inicio", fecha_inicio);
			overwriteValues.put("fecha_fin", fecha_fin);
			overwriteValues.put("event_id", event_id);
			overwriteValues.put("calendar_id", calendar_id);
			overwriteValues.put("alarm_enable", alarm_enable);
			overwriteValues.put("alarm_time", alarm_time);
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}

	public double updateTaskProgressTemp(int id_tarea, int avance) {
		openGuard();
		
		double result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
	
		// Both branches force new_one to "no". A row created here carries only id_tarea, avance
		// and new_one.
		if(c.getCount() == 0){
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("avance", avance);
			over.put("new_one", "no");
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		}else{
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("avance", avance);
			overwriteValues.put("new_one", "no");
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}

	public boolean deleteTaskTemp(long RowId) {
		openGuard();
		// Returns true only if at least one row matched id_tarea.
		return db.delete("tarea_offline", "id_tarea=" + RowId, null) > 0;
	}

	public Cursor getAllTasksTemp() {
		openGuard();
		// Callers read columns by position. id_cliente appears twice, at index 2 and index 6, so
		// later indices are shifted by one.
		String[] columns = new String[]{"id_tarea", "relative_id", "id_cliente", "id_correo",
				"id_equipo", "id_proyecto", "id_cliente", "titulo", "descripcion",
				"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
				"fin_ano", "avance", "prioridad", "estado", "estimado_horas",
				"fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable",
				"alarm_time", "modified_by", "created_by", "deleted","tarea_padre", "new_one"};
		Cursor c = db.query("tarea_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public List<String> getTasksNamesByProjectTemp(long idProject) {
		openGuard();
		List<String> listTasks = new ArrayList<String>();
		// DISTINCT means tasks that share a title in the same project yield a single entry.
		Cursor c = db.query(true,"tarea_offline", new String[] { "titulo" }, "id_proyecto=" + idProject,
				null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				
				listTasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return listTasks;
	}

	public Cursor getTasksOfUserTemp(String id_user) {
		openGuard();
		// Unlike the other cursor getters, this one is returned without moveToFirst. The caller
		// must position it and close it.
		Cursor c = db.query(
						true, "tarea_offline",
						new String[] {"id_tarea", "relative_id", "id_correo", "id_equipo",
								"id_proyecto", "id_cliente", "titulo", "descripcion",
								"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
								"fin_ano", "avance", "prioridad", "estado",
								"estimado_horas", "tarea_padre", "fecha_inicio", "fecha_fin", "event_id",
								"calendar_id", "alarm_enable", "alarm_time", "modified_by",
								"created_by", "deleted"},
						"id_correo = ?", new String[] { id_user },
						null, null, null, null);
		return c;
	}

	/**
	 * variable is used as the column name, and only the first column is read, as a string.
	 */
	public List<String> getTaskNamesTemp(String variable) {
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor c = db.query("tarea_offline",
				new String[] { variable }, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			do {
				taskNames.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return taskNames;
	}

	/**
	 * Positioned on the first row when the id exists. An unknown id gives an empty cursor.
	 */
	public Cursor getTaskTemp(long RowId) {
		openGuard();
		Cursor c = db.query(
				true, "tarea_offline",
				new String[] { "id_tarea", "relative_id", "id_correo", "id_equipo",
						"id_proyecto", "id_cliente", "titulo", "descripcion",
						"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
						"fin_ano", "avance", "prioridad", "estado",
						"estimado_horas", "tarea_padre", "fecha_inicio", "fecha_fin", "event_id",
						"calendar_id", "alarm_enable", "alarm_time", "modified_by",
						"created_by", "deleted" }, "id_tarea=" + RowId, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public List<String> getTasksOfProjectTemp(long idProyecto) {
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		Cursor c = db.query(
				true, "tarea_offline", new String[] { "id_tarea" },
				"id_proyecto=" + idProyecto, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				taskIds.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return taskIds;
	}

	public boolean validTaskTemp(String idTarea) {
		openGuard();
		List<String> tasks = new ArrayList<String>();
		Cursor c = db.query(
				true, "tarea_offline", new String[] { "id_tarea" },
				"id_tarea = ?", new String[] { idTarea }, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();

		// True when at least one row has this id_tarea.
		return tasks.isEmpty() ? false : true;
	}

	// ###############################################
	// #### TABLA AVANCE_OFFLINE ####
	// ###############################################

	public double insertProgressTemp(String id_correo, String id_equipo, int id_tarea,
			String descripcion, int tiempo_horas, int tiempo_minutos,
			int avance_dia, int avance_mes, int avance_ano, int porcentaje,
			String modified_by, String created_by, String deleted) {
		openGuard();
		
			// Creamos un ID relativo que este se maneje como si fuera una tabla SQlite en la red
			
			Cursor c = db.query(
					true, "avance_offline",
					new String[] { "id_avance" }, null, null, null, null, null, null);
			// The relative id counts distinct id_avance values, not rows. Rows sharing an
			// id_avance are counted once, and DISTINCT groups all null ids into one value. For
			// example, ids 5 and 7 give relative_id 3.
			int records = c.getCount();

			// Cerramos el cursor
			c.close();
			
			int idRelativo = records + 1;
			
			String m = "El avance a crear con relative_id numero: " + String.valueOf(idRelativo);
			
			ContentValues values = new ContentValues();
			values.put("id_correo", id_correo);
			values.put("id_equipo", id_equipo);
			values.put("id_tarea", id_tarea);
			values.put("relative_id", idRelativo);
			values.put("descripcion", descripcion);
			values.put("tiempo_horas", tiempo_horas);
			values.put("tiempo_minutos", tiempo_minutos);
			values.put("avance_dia", avance_dia);
			values.put("avance_mes", avance_mes);
			values.put("avance_ano", avance_ano);
			values.put("porcentaje", porcentaje);
			values.put("deleted", deleted);
			// New progress entries start with new_one "yes".
			values.put("new_one", "yes");
			values.put("modified_by", modified_by);
			values.put("created_by", created_by);
			values.put("deleted", deleted);

			return db.insert("avance_offline", null, values);
	}
	public double updateProgressTemp(int id_avance, int idRelativo, String id_correo, String id_equipo, int id_tarea,
			String descripcion, int tiempo_horas, int tiempo_minutos,
			int avance_dia, int avance_mes, int avance_ano, int porcentaje,
			String avance_leido, String modified_by, String created_by, String deleted, String newOne) {

		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		// Only the count is needed, so the cursor is closed before either branch writes.
		int cantidadExiste = c.getCount();
		// Cerramos el cursor
		c.close();
		
		if(cantidadExiste == 0){
			// El avance no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_avance", id_avance);
			over.put("relative_id", idRelativo);
			over.put("id_correo", id_correo);
			over.put("id_equipo", id_equipo);
			over.put("id_tarea", id_tarea);
			over.put("descripcion", descripcion);
			over.put("tiempo_horas", tiempo_horas);
			over.put("tiempo_minutos", tiempo_minutos);
			over.put("avance_dia", avance_dia);
			over.put("avance_mes", avance_mes);
			over.put("avance_ano", avance_ano);
			over.put("porcentaje", porcentaje);
			over.put("avance_leido", avance_leido);
			over.put("deleted", deleted);
			over.put("new_one", newOne);
			over.put("modified_by", modified_by);
			over.put("created_by", created_by);
			over.put("deleted", deleted);
			result = db.insert("avance_offline", null, over);
		}
		else{
			// El avance existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("relative_id", idRelativo);
			overwriteValues.put("id_correo", id_correo);
			overwriteValues.put("id_equipo", id_equipo);
			overwriteValues.put("id_tarea", id_tarea);
			overwriteValues.put("descripcion", descripcion);
			overwriteValues.put("tiempo_horas", tiempo_horas);
			overwriteValues.put("tiempo_minutos", tiempo_minutos);
			overwriteValues.put("avance_dia", avance_dia);
			overwriteValues.put("avance_mes", avance_mes);
			overwriteValues.put("avance_ano", avance_ano);
			overwriteValues.put("porcentaje", porcentaje);
			overwriteValues.put("avance_leido", avance_leido);
			overwriteValues.put("deleted", deleted);
			// Unlike the insert branch, an existing row always gets new_one "no" here, ignoring
			// the newOne argument.
			overwriteValues.put("new_one", "no");
			overwriteValues.put("modified_by", modified_by);
			overwriteValues.put("created_by", created_by);
			overwriteValues.put("deleted", deleted);
			
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double updateProgressTemp(int id_avance, int porcentaje) {
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		// Cerramos el cursor
		c.close();
	
		// A missing row is created with only id_avance, porcentaje and new_one "no". An existing
		// row keeps all its other columns.
		if(cantidadExiste == 0){
			// El avance no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_avance", id_avance);
			over.put("porcentaje", porcentaje);
			over.put("new_one", "no");
			result = db.insert("avance_offline", null, over);
		}else{
			// El avance existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("porcentaje", porcentaje);
			overwriteValues.put("new_one", "no");
			
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public boolean deleteProgressTemp(long RowId) {
		String m = String.valueOf(RowId);
		openGuard();
		// Returns true only if a row with this id_avance was deleted.
		return db.delete("avance_offline", "id_avance=" + RowId, null) > 0;
	}

	/**
	 * The returned cursor is on the first row when rows exist, and the caller closes it. new_one
	 * is at index 12, ahead of the audit columns.
	 */
	public Cursor getAllProgressTemp() {
		openGuard();
		String[] columns = new String[]{"id_avance", "relative_id", "id_correo", "id_equipo",
				"id_tarea", "descripcion", "tiempo_horas", "tiempo_minutos",
				"avance_dia", "avance_mes", "avance_ano", "porcentaje", "new_one", "modified_by", "created_by", "deleted"};
		Cursor c = db.query(
				"avance_offline", columns, null,
				null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * Rows are filtered by id_correo and the cursor is returned on the first match. Unlike
	 * getAllProgressTemp, this omits new_one.
	 */
	public Cursor getProgressByUserIdTemp(String id_user) {
		openGuard();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo", 
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted" }, "id_correo = ?",
				new String[] { id_user }, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public List<String> getProgressByStatusTemp(String estado) {
		openGuard();
		List<String> progress = new ArrayList<String>();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "avance_leido" }, "id_avance = ?", new String[] { estado }, null,
				null, null, null);
		if (c.moveToFirst()) {
			do {
				progress.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		
		return progress;
	}

	public double markArchivedProgressTemp(int id_avance, String deleted) {
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a marcar archivado con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como archivado
			c.close();
			// Returns 1 when the row is missing, which is the same value a one-row update returns.
			// Callers cannot tell the two cases apart by the result.
			result = 1;
		}else{
			// El avance existe, hacer un UPDATE, marcarlo como MARCADO
			ContentValues overwriteValues = new ContentValues();
			// Only the deleted column changes, and it is set to whatever the caller passes.
			overwriteValues.put("deleted", deleted);
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double markReadProgressTemp(int id_avance) {
		openGuard();
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a marcar leido con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como leido
			c.close();
			// A missing row returns 1, the same value as a successful one-row update.
			result = 1;
		}else{
			// El avance existe, hacer un UPDATE, marcarlo como LEIDO
			ContentValues overwriteValues = new ContentValues();
			// Sets avance_leido to "yes" on the row with this id_avance only.
			overwriteValues.put("avance_leido", "yes");
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double markSentProgressTemp(int id_avance) {
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a leer con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como leido
			c.close();
			result = 1;
		}else{
			// Marca como leidos los avances con deleted = "yes"
			ContentValues overwriteValues = new ContentValues();
			// The id only decides whether this update runs at all. The update itself sets
			// avance_leido to "yes" on every row whose deleted column is "yes", whatever its
			// id_avance.
			overwriteValues.put("avance_leido", "yes");
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"deleted = ?",
					new String[] { "yes" });
		}
		return result;
	}

	public Cursor getProgressTemp(long RowId) {
		openGuard();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo",
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted"}, "id_avance=" + RowId, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Returns every progress row for the task, with the cursor on the first one when any exist.
	 */
	public Cursor getProgressTempByTaskID(long taskID) {
		openGuard();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo",
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted"}, "id_tarea=" + taskID, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public boolean validProgressTemp(String idAvance) {
		openGuard();
		List<String> tasks = new ArrayList<String>();
		Cursor c = db.query(
				true, "avance_offline", new String[] { "id_avance" },
				"id_avance = ?", new String[] { idAvance }, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		// True when at least one row has this id_avance.
		return tasks.isEmpty() ? false : true;
	}
}
