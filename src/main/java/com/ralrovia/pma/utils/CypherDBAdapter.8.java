package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database adapter. This section covers the temporary (offline) tables for
 * notes, teams, users, user photos and permissions.
 */
public class CypherDBAdapter 
{
	/**
	 * Every instance of the adapter shares this handle. Each method calls openGuard before using
	 * it.
	 */
	private static SQLiteDatabase db;
	
	
	// TABLA NOTE_TEMP
	
	/**
     * Create a new note if the note does not already exist and update data
     *
     * @return rowId of the new note, or the number of updated rows
     */
	public long insertNoteEventTemp(long NOTA_ID, String FECHA_INICIO, String FECHA_FIN, long event_id, int calendar_id,String alarm_enable, long alarm_time) 
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + NOTA_ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		// The row count alone picks insert or update. Any count above zero takes the update
		// branch, which then writes every row with this id_nota.
		if (aux==0)
		{
			ContentValues values = new ContentValues();
			values.put("id_nota", NOTA_ID);
			values.put("fecha_inicio", FECHA_INICIO);
			values.put("fecha_fin", FECHA_FIN);
			values.put("event_id", event_id);
			values.put("calendar_id", calendar_id);
			values.put("alarm_enable",alarm_enable);
			values.put("alarm_time",alarm_time);
			// The lookup cursor is closed in both branches before the write runs, so it is already
			// closed if the write throws.
			mensaje.close();
			// The insert branch returns the new rowId, or -1 if the insert fails. The update
			// branch returns a row count. A result of 1 can therefore mean rowId 1 or one updated
			// row.
			return db.insert("nota_offline", null, values);
		}
		else
		{
			// The update writes only the date, event and alarm columns. Sharing and author columns
			// written by insertNoteDetailsTemp on the same row keep their values, so the two
			// methods can run in either order.
			ContentValues values = new ContentValues();
			values.put("fecha_inicio", FECHA_INICIO);
			values.put("fecha_fin", FECHA_FIN);
			values.put("event_id", event_id);
			values.put("calendar_id", calendar_id);
			values.put("alarm_enable",alarm_enable);
			values.put("alarm_time",alarm_time);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(NOTA_ID)});
		}
	}
	
	/**
     * Create a new note if the note does not already exist and update data
     *
     * @return rowId of the new note, or the number of updated rows
     */
	public long insertNoteDetailsTemp(long NOTA_ID, String SHARED_ENABLE,int SHARED_GROUP, long SOURCE_ID,int SHARED_PERMISSION, String MODIFIED_BY_ID, String MODIFIED_BY_NAME,String CREATED_BY_ID,String CREATED_BY_NAME) 
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + NOTA_ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues values = new ContentValues();
			values.put("id_nota", NOTA_ID);
			values.put("shared_enable", SHARED_ENABLE);
			values.put("shared_group", SHARED_GROUP);
			values.put("shared_permission", SHARED_PERMISSION);
			values.put("source_id", SOURCE_ID);
			values.put("modified_by_id", MODIFIED_BY_ID);
			values.put("modified_by_name", MODIFIED_BY_NAME);
			values.put("created_by_id", CREATED_BY_ID);
			values.put("created_by_name",CREATED_BY_NAME);
			mensaje.close();
			return db.insert("nota_offline", null, values);
		}
		else
		{
			// The update writes only the sharing and author columns. Date, event and alarm columns
			// written by insertNoteEventTemp on the same row keep their values.
			ContentValues values = new ContentValues();
			values.put("shared_enable", SHARED_ENABLE);
			values.put("shared_group", SHARED_GROUP);
			values.put("shared_permission", SHARED_PERMISSION);
			values.put("source_id", SOURCE_ID);
			values.put("modified_by_id", MODIFIED_BY_ID);
			values.put("modified_by_name", MODIFIED_BY_NAME);
			values.put("created_by_id", CREATED_BY_ID);
			values.put("created_by_name",CREATED_BY_NAME);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(NOTA_ID)});
		}
	}
	
	
	/**
	 * Delete the note with the given rowId.
	 *
	 * @param rowId	a unique id for note
	 *
	 * @return true if deleted note, else false
	 */
	public boolean deleteNoteTemp(long rowId) 
	{
		openGuard();
		// Returns true only when at least one row was removed.
		int rowDeleted = db.delete("nota_offline", "id_nota" + "=" + rowId, null);
		if(rowDeleted > 0) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}

	/**
	 * Return a Cursor over the list of all notes in the database
	 *
	 * @return Cursor over all notes
	 */
	public Cursor getAllNotesTemp() 
	{
		openGuard();
		// Rows come back ordered by relative_id ascending. The caller owns the cursor and must
		// close it.
		return db.query("nota_offline", new String[] { "id_nota", "id_correo", "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo", "prioridad", "event_id", "calendar_id","alarm_enable", "alarm_time", "created", "modified", "fecha_inicio", "fecha_fin","shared_enable","shared_group","shared_permission","source_id","modified_by_id","modified_by_name","created_by_id","created_by_name","note_color", "relative_id","deleted", "new_one", "estado" }, null, null, null, null,"relative_id" + " ASC");
	}

	/**
	 * Return a Cursor positioned at the note that matches the given rowId
	 *
	 * @param rowId
	 *
	 * @return Cursor positioned to matching note if found
	 */
	public Cursor getNoteTemp(long rowId) 
	{
		openGuard();
		Cursor mCursor =
			db.query(true, "nota_offline", new String[] { "id_nota", "id_correo", "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo", "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time", "created", "modified", "fecha_inicio", "fecha_fin","shared_enable","shared_group","shared_permission","source_id","modified_by_id","modified_by_name","created_by_id","created_by_name","note_color", "relative_id","deleted", "new_one", "estado" }, "id_nota" + " = ?", new String[] { String.valueOf(rowId)} , null, null, null,null);
		// The cursor is left on the first row. When no note matches it is empty and moveToFirst
		// fails, so callers check getCount or the move result before reading. The caller closes
		// the cursor.
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public boolean validNoteTemp(String Id_Nota) 
	{
		List<String> id = new ArrayList<String>();

		openGuard();
		Cursor mCursor =
			db.query(true, "nota_offline", new String[] { "id_nota"}, "id_nota" + " = ?", new String[] { Id_Nota}, null, null, null,null);
		  // Returns true when at least one row has this id_nota. The id is bound as a string
		  // parameter.
		  if (mCursor.moveToFirst()) 
		  {
		       do 
		       {
		        id.add(mCursor.getString(0));
		       }while (mCursor.moveToNext());
		     }
		  
		      mCursor.close();
		      if(id.isEmpty())
		      {
		    	  return false;
		      }
		      else
		      {
		    	  return true;
		      }
		     
	}
	
	public double markNoteColorTemp(long ID, int NOTE_COLOR)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a marcar color con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			// When no note has this id nothing is written and 1 is returned. That is the same
			// value as a successful update of one row, so the result alone cannot tell a missing
			// note from a changed one. The int row count widens to double, so one updated row
			// gives 1.0.
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("note_color", NOTE_COLOR);
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	public double markArchivedNoteTemp(int ID, String DELETED)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "La nota a marcar archivada con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			// Same rule as markNoteColorTemp. A missing note returns 1, which is also the value
			// for one archived row.
			return 1;
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("deleted", DELETED);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(ID)});
		}
		
	}
	
	public double markNoteRelativeIdTemp(long ID, int NUEVO_RELATIVE_ID)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a cambiar relative con TEMP_ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			// Same rule as markNoteColorTemp. A missing note returns 1, which is also the value
			// for one row whose relative_id was changed.
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("relative_id", NUEVO_RELATIVE_ID);
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	public int getNoteRelativeIdTemp(long NOTA_ID)
	{
		int valor = 0;
		openGuard();
		Cursor mCursor = db.query(true, "nota_offline", new String[] { "relative_id" }, "id_nota" + "=" + NOTA_ID, null, null, null,null, null);
		// Returns 0 when no note matches, so 0 is also the answer for a missing note.
		if (mCursor.moveToFirst())
		{
			valor = mCursor.getInt(0);
		}
		mCursor.close();
		return valor;		
	}

	public double markDeleteNoteTemp(long ID)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a marcar borrada con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			// Same rule as markNoteColorTemp. A missing note returns 1, which is also the value
			// for one row marked deleted.
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			// This is a soft delete: the row stays and deleted becomes "yes". getAllNotesTemp
			// still returns such rows, so readers filter on the deleted column.
			args.put("deleted", "yes");
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	
	//METODOS PARA LA TABLA EQUIPO_TEMP
	
	/**
     * Create a new Team if the team does not already exist and update data
     *
     * @return rowId of the new team, or the number of updated rows
     */
	public double insertTeamTemp(String teamId, String teamName, String manager, String email, String phone, String division, String deleted)
	{
		openGuard();
		//Metodo para agregar un equipo a la base de datos de consultas
		Cursor mensaje = db.rawQuery("SELECT * FROM equipo_offline WHERE id_equipo= ?", new String[] {String.valueOf(teamId)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "El valor actual de ID_TEAM es: "+aux;
		
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", teamId);
			initialValues.put("nombre_equipo", teamName);
			initialValues.put("responsable", manager);
			initialValues.put("correo", email);
			initialValues.put("telefono", phone);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			// new_one is forced to "yes" in both branches. updateTeamTemp takes it from the caller
			// instead.
			initialValues.put("new_one", "yes");
			mensaje.close();
			return db.insert("equipo_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("nombre_equipo", teamName);
			initialValues.put("responsable", manager);
			initialValues.put("correo", email);
			initialValues.put("telefono", phone);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", "yes");
			mensaje.close();
			// id_equipo is not rewritten. The result is the number of rows updated.
			return db.update("equipo_offline", initialValues,"id_equipo" + " = ?", new String[] {teamId});
		}
	}

	/**
     * Create a new Team if the team does not already exist and update data
     *
     * @return rowId of the new team, or the number of updated rows
     */
	public double updateTeamTemp(String id_equipo, String nombre_equipo, String responsable, String correo, String telefono, String division,String deleted,String newOne) 
	{
		openGuard();
		//Metodo para agregar un equipo a la base de datos de consultas
		Cursor mensaje = db.rawQuery("SELECT * FROM equipo_offline WHERE id_equipo= ?", new String[] {String.valueOf(id_equipo)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "El valor actual de ID_TEAM es: "+aux;
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_equipo", nombre_equipo);
			initialValues.put("responsable", responsable);
			initialValues.put("correo", correo);
			initialValues.put("telefono", telefono);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", newOne);
			mensaje.close();
			return db.insert("equipo_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("nombre_equipo", nombre_equipo);
			initialValues.put("responsable", responsable);
			initialValues.put("correo", correo);
			initialValues.put("telefono", telefono);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", newOne);
			mensaje.close();
			return db.update("equipo_offline", initialValues,"id_equipo" + " = ?", new String[] {id_equipo});
		}

	}
	
	/**
	 * Delete the team with the given id
	 *
	 * @param id_equipo the id of the team to delete
	 *
	 * @return true if deleted team, false otherwise
	 */
	public boolean deleteTeamTemp(String id_equipo) 
	{
		//Metodo para eliminar un equipo de la base de datos de consultas
		openGuard();
		// Returns true only when at least one row was removed.
		return db.delete("equipo_offline", "id_equipo" + " = ?", new String[] { id_equipo }) > 0;
	}

	/**
	 * Return a Cursor positioned at the team with the given id
	 *
	 * @return Cursor over the matching team
	 */
	public Cursor getTeamTemp(String id_equipo)
	{
		openGuard();
		// new_one is not selected here, although getAllTeamsTemp includes it. The caller closes
		// the cursor.
		Cursor mCursor = db.query(true, "equipo_offline", new String[] { "id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division", "deleted" }, "id_equipo" + " = ?", new String[] { id_equipo }, null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a Cursor over the list of all teams in the database
	 *
	 * @return Cursor over all teams
	 */
	public Cursor getAllTeamsTemp() 
	{
		openGuard();
		// There is no ORDER BY, so row order is not fixed. The caller closes the cursor.
		return db.query("equipo_offline", new String[] { "id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division", "new_one", "deleted" },null, null, null, null, null);
	}

	//METODOS RELACIONADOS A LA TABLA USUARIOS_TEMP 
	
	/**
     * Return data about user with given ID
     */
	public Cursor getUserTemp(String id_usuario)
	{
		openGuard();
		// The selection includes the password column. The cursor is empty when no user matches,
		// and the caller closes it.
		Cursor mCursor = db.query(true, "usuario_offline", new String[] {"id_correo","id_equipo", "nombre_completo", "telefono","password","deleted" }, "id_correo" + " = ?", new String[] { id_usuario }, null, null, null, null);
		  
		     if (mCursor != null) 
		     {
		    	 mCursor.moveToFirst();
		     }
		 
		     return mCursor;	
	}
	
	/**
     * Create a new user avoiding duplicates - This function is for the creation and edit of all the data of the user
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double updateUserTemp(String id_correo,String id_equipo, String nombre_completo, String telefono,String pwd,String permission,String new_pwd,String new_photo,String deleted,String newOne)
	{
				openGuard();
				Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{

					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("id_equipo", id_equipo);
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.insert("usuario_offline", null, initialValues);
				}
				
				else
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_equipo", id_equipo);					
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
				}
	}
	
	/**
	 * Writes the same columns under the same insert-or-update rule as updateUserTemp.
	 */
	public double updateUserPwdTemp(String id_correo,String id_equipo, String nombre_completo, String telefono,String pwd,String permission,String new_pwd,String new_photo,String deleted,String newOne)
	{
				openGuard();
				Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{

					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("id_equipo", id_equipo);
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.insert("usuario_offline", null, initialValues);
				}
				
				else
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_equipo", id_equipo);					
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
				}
	}
	
	/**
     * Create a new user avoiding duplicates - This function is for the creation and edit of all the data of the user
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double createUserTemp(String id_correo,String id_equipo,String nombre,String pwd, String telefono, String new_pwd,String permission,String photo,String deleted)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{

			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("permission", permission);
			// new_one is forced to "yes" in both branches. updateUserTemp and updateUserPwdTemp
			// take it from the caller instead.
			initialValues.put("new_one", "yes");
			initialValues.put("new_pwd", new_pwd);
			initialValues.put("new_photo", photo);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);					
			initialValues.put("nombre_completo", nombre);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("new_one", "yes");
			initialValues.put("new_pwd", new_pwd);
			initialValues.put("permission", permission);
			initialValues.put("new_photo", photo);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
		}
	}
	
	
	public long insertUserPhotoTemp(String email, String foto)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM profiles_temp WHERE id_correo= ?", new String[] {String.valueOf(email)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", email);
			initialValues.put("photo", foto);
			// new_photo is set to "yes" on both insert and update. profiles_temp rows are keyed by
			// id_correo.
			initialValues.put("new_photo", "yes");
			mensaje.close();
			return db.insert("profiles_temp", null, initialValues);
		}
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("photo", foto);
			initialValues.put("new_photo", "yes");
			mensaje.close();
			return db.update("profiles_temp", initialValues,"id_correo" + " = ?", new String[] {email});
		}	
	}
	
	public Cursor getUserPhotoTemp(String id_usuario)
	{
		openGuard();
		// Matches on id_correo. The cursor is empty when no row matches, and the caller closes it.
		Cursor mCursor = db.query(true, "usuario_offline", new String[] { "photo" },"id_correo" + " = ?",new String[] { id_usuario }, null, null, null, null);
		  
	     if (mCursor != null) 
	     {
	    	 mCursor.moveToFirst();
	     }
	     return mCursor;	
	}

	
	public long insertUserPermissionTemp(String email, String permission)
	{
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(email)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{

			// A new row gets only id_correo and permission, and every other column is left to the
			// table default. The update branch changes permission only.
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", email);
			initialValues.put("permission", permission);
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("permission", permission);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {email});
		}
		
	
	}
	
	/**
     * Update User information avoiding duplicates
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double insertUserWithPermissionTemp(String id_correo,String id_equipo, String nombre_completo, String telefono, String pwd, String permission, String deleted)
	{
		openGuard();
		// The existence check runs on the "usuario" table, the write goes to "usuario_offline"
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
		mensaje.moveToLast();
		// If usuario holds this id but usuario_offline does not, the update below matches no row
		// and returns 0.
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre_completo);
			initialValues.put("telefono", telefono);
			initialValues.put("permission", permission);
			initialValues.put("password", pwd);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre_completo);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("permission", permission);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
		}
	}
	
	//METODOS RELACIONADOS A LA TABLA PERMISSIONS TEMP
	

	public double insertPermissionTemp(String id_correo, String editOwn,String editTeam, String editOthers, String viewOwn,String viewTeam, String viewOthers, String createOwn, String createTeam,String createOthers, String deleteOwn, String deleteTeam, String deleteOthers, String newOne) 
	{
			openGuard();
			Cursor mensaje = db.rawQuery("SELECT * FROM permissions_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
			mensaje.moveToLast();
			int aux = mensaje.getCount();
			if (aux==0)
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_correo", id_correo);
				initialValues.put("editOwn",editOwn);
				initialValues.put("editTeam", editTeam);
				initialValues.put("editOthers", editOthers);
				initialValues.put("viewOwn", viewOwn);
				initialValues.put("viewTeam",viewTeam);
				initialValues.put("viewOthers", viewOthers);
				initialValues.put("createOwn", createOwn);
				initialValues.put("createTeam",createTeam);
				initialValues.put("createOthers", createOthers);
				initialValues.put("deleteOwn", deleteOwn);
				initialValues.put("deleteTeam",deleteTeam);
				initialValues.put("deleteOthers", deleteOthers);
				initialValues.put("new_one", newOne);
				String valor= "Los valores del permiso a insertar son: "+ initialValues;
				mensaje.close();
				return db.insert("permissions_offline", null, initialValues);
			}
			
			else
			{
				
				// The update also writes id_correo with the same value it was matched on, so the
				// key of the row does not change.
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_correo", id_correo);
				initialValues.put("editOwn",editOwn);
				initialValues.put("editTeam", editTeam);
				initialValues.put("editOthers", editOthers);
				initialValues.put("viewOwn", viewOwn);
				initialValues.put("viewTeam",viewTeam);
				initialValues.put("viewOthers", viewOthers);
				initialValues.put("createOwn", createOwn);
				initialValues.put("createTeam",createTeam);
				initialValues.put("createOthers", createOthers);
				initialValues.put("deleteOwn", deleteOwn);
				initialValues.put("deleteTeam",deleteTeam);
				initialValues.put("deleteOthers", deleteOthers);
				initialValues.put("new_one", newOne);
				String valor= "Los valores del permiso a actualizar son:" +initialValues;
				mensaje.close();
				return db.update("permissions_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
			}

	}
	
	/**
	 * Delete the permission with the given id
	 *
	 * @param id_permission the id of the permission to delete
	 *
	 * @return true if deleted permission, false otherwise
	 */
	public boolean deletePermissionTemp(int id_permission) 
	{
		openGuard();
		// Matches on id_permissions, not on id_correo.
		return db.delete("permissions_offline", "id_permissions" + "=" + id_permission, null) > 0;
	}
	
	public double updatePermissionTemp(int idPermissions, String id_correo,String editOwn,String editTeam, String editOthers, String viewOwn,String viewTeam, String viewOthers, String createOwn,String createTeam,String createOthers, String deleteOwn, String deleteTeam, String deleteOthers) 
	{
				openGuard();
				// This method is keyed on id_permissions, while insertPermissionTemp is keyed on
				// id_correo. The insert branch stores the given id_permissions explicitly instead
				// of letting the table assign one.
				Cursor mensaje = db.rawQuery("SELECT * FROM permissions_offline WHERE id_permissions= '" + idPermissions + "'", null);
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_permissions", idPermissions);
					initialValues.put("id_correo", id_correo);
					initialValues.put("editOwn",editOwn);
					initialValues.put("editTeam", editTeam);
					initialValues.put("editOthers", editOthers);
					initialValues.put("viewOwn", viewOwn);
					initialValues.put("viewTeam",viewTeam);
					initialValues.put("viewOthers", viewOthers);
					initialValues.put("createOwn", createOwn);
					initialValues.put("createTeam",createTeam);
					initialValues.put("createOthers", createOthers);
					initialValues.put("deleteOwn", deleteOwn);
					initialValues.put("deleteTeam",deleteTeam);
					initialValues.put("deleteOthers", deleteOthers);
					// new_one is forced to "no" in both branches. insertPermissionTemp takes it
					// from the caller instead.
					initialValues.put("new_one", "no");
					String valor= "Los valores del permiso a insertar son: "+ initialValues;
					mensaje.close();
					return db.insert("permissions_offline", null, initialValues);
				}
				
				else
				{
					
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("editOwn",editOwn);
					initialValues.put("editTeam", editTeam);
					initialValues.put("editOthers", editOthers);
					initialValues.put("viewOwn", viewOwn);
					initialValues.put("viewTeam",viewTeam);
					initialValues.put("viewOthers", viewOthers);
					initialValues.put("createOwn", createOwn);
					initialValues.put("createTeam",createTeam);
					initialValues.put("createOthers", createOthers);
					initialValues.put("deleteOwn", deleteOwn);
					initialValues.put("deleteTeam",deleteTeam);
					initialValues.put("deleteOthers", deleteOthers);
					initialValues.put("new_one", "no");
					String valor= "Los valores del permiso a actualizar son:" +initialValues;
					mensaje.close();
					return db.update("permissions_offline", initialValues,"id_permissions" + "=" + idPermissions, null);
				}

	}
	
	/**
	 * Return a Cursor over the list of all permission in the temp database
	 *
	 * @return Cursor over all permissions
	 */
	public Cursor getAllPermissionsTemp() 
	{
		openGuard();
		Cursor mCursor = db.query("permissions_offline", new String[] { "id_permissions","id_correo", "editOwn", "editTeam","editOthers", "viewOwn","viewTeam", "viewOthers", "createOwn","createTeam", "createOthers", "deleteOwn", "deleteTeam","deleteOthers","new_one" }, null,null, null, null, null);
		if(mCursor != null)
		{
			// The cursor is left on the first row. Read that row before calling moveToNext, for
			// example with a do-while loop, or the first permission is skipped.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * Delete the profile with the given email
	 *
	 * @param COR the email of the profile
	 *
	 * @return true if deleted profile, false otherwise
	 */
	public boolean deleteProfileTemp(String COR) 
	{
		openGuard();
		// Returns true only when at least one profile row was removed.
		return db.delete("profiles_temp", "id_correo"  + " = ?", new String[] { COR }) > 0;
	}
	
	
}
