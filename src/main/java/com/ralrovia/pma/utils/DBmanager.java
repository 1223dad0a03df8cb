/*
 * Reconciles local tables with freshly received data by deleting each locally stored id that has
 * no match in the incoming rows; nothing is inserted or updated here. The table name selects one
 * block. Each block reads the local ids and closes the database, then for each local id scans
 * dataParam for a map whose value under the id column's key equals it, ignoring case. The database
 * is opened and closed again around each deletion. Context, adapter and data are held in static
 * fields, so every call replaces them and concurrent calls share them.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBmanager{
	private static String TAG = "DBManager ";
	private static String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	private static Context context;
	private static CypherDBAdapter db;
	private static ArrayList<HashMap<String, String>> data;

	/**
	 * dataParam must not be null. Each map should carry the id key for the chosen table, because a
	 * missing key gives null, which never matches, so that local row is deleted. For example,
	 * local task ids 1, 2 and 3 with incoming maps holding id_tarea "1" and "3" delete only task
	 * 2. An empty dataParam deletes every row of the chosen table, and an unknown table name
	 * deletes nothing.
	 */
	public static void validateTable(Context context, String table, ArrayList<HashMap<String, String>> dataParam){
		DBmanager.context = context;
		db = new CypherDBAdapter(DBpwd, DBmanager.context);
		data = dataParam;

		if(table.equalsIgnoreCase("tarea")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			// The id list is read once up front, so deletions made inside the loop do not change
			// the list being walked.
			List<String> arrayTmp = db.getTaskIds();
			db.close();
			int cantTareasEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_tarea = arrayTmp.get(i);
				Boolean existId = false;
				// Linear scan of the incoming rows for each local id, stopping at the first match.
				for (int j = 0; j < cantTareasEntrantes; j++) {
					if(id_tarea.equalsIgnoreCase(data.get(j).get("id_tarea"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteTask(Integer.parseInt(id_tarea));

					// Removing a task also removes its messages and progress entries. They are
					// looked up by the task id after the task row itself is gone, and each child
					// is deleted by the value in its id_mensaje or id_avance column.
					Cursor cursor = db.getMessageByTaskId(Integer.parseInt(id_tarea));
					int numMensaje=cursor.getCount();
					for(int k=0; k<numMensaje; k++){
						cursor.moveToPosition(k);
						db.deleteMessage(cursor.getInt(cursor.getColumnIndex("id_mensaje")));
					}
					cursor.close();
					// The same cursor variable is reused for the progress query once the message
					// cursor is closed.
					cursor = db.getProgressByTaskId(Integer.parseInt(id_tarea));
					int numAvance=cursor.getCount();
					for(int k=0; k<numAvance; k++){
						cursor.moveToPosition(k);
						db.deleteProgress(cursor.getInt(cursor.getColumnIndex("id_avance")));
					}
					cursor.close();
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("avance")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getProgressIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_avance = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_avance.equalsIgnoreCase(data.get(j).get("id_avance"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteProgress(Integer.parseInt(id_avance));
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("mensaje")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getMessageIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_mensaje = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_mensaje.equalsIgnoreCase(data.get(j).get("id_mensaje"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteMessage(Integer.parseInt(id_mensaje));
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("proyecto")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getProjectsIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_proyecto = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_proyecto.equalsIgnoreCase(data.get(j).get("id_proyecto"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteProject(Integer.parseInt(id_proyecto));
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("usuario")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getUserIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_correo = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_correo.equalsIgnoreCase(data.get(j).get("id_correo"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					// Users and teams are matched and deleted by string id, while customers and
					// permissions parse theirs with Integer.valueOf, so a non-numeric id there
					// throws before the delete.
					db.deleteUser(id_correo);
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("equipo")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getTeamsIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_equipo = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_equipo.equalsIgnoreCase(data.get(j).get("id_equipo"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteTeam(id_equipo);
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("customer")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getCustomersIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_cliente = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_cliente.equalsIgnoreCase(data.get(j).get("id_cliente"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deleteCustomer(Integer.valueOf(id_cliente));
					db.close();
				}
			}
		}
		if(table.equalsIgnoreCase("permissions")){
			HashMap<String,String> map=new HashMap<String,String>();

			db.open();
			List<String> arrayTmp = db.getPermissionsIds();
			db.close();
			int cantAvanceEntrantes = data.size();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_permissions = arrayTmp.get(i);
				Boolean existId = false;
				for (int j = 0; j < cantAvanceEntrantes; j++) {
					if(id_permissions.equalsIgnoreCase(data.get(j).get("id_permissions"))){
						existId = true;
						break;
					}
				}
				if(!existId){
					db.open();
					db.deletePermission(Integer.valueOf(id_permissions));
					db.close();
				}
			}
		}
	}

}
