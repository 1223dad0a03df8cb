/*
 * Deletes every row of one local table, or of all of them, through a CypherDBAdapter opened with a
 * fixed password. The table argument is compared case-insensitively with seven table names, and
 * "dropAll" satisfies every check, so all blocks then run in this order: tasks, progress,
 * messages, projects, customers, users, teams. Each block opens the database, reads that table's
 * ids, deletes the rows one by one and closes the database again.
 */
package com.ralrovia.pma.utils;

import android.app.Activity;

import java.util.List;

public class DBdrop{
	private static String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	private static Activity activity;
	private static CypherDBAdapter db;

	/**
	 * A name that matches no block deletes nothing, though the adapter is still created. The
	 * Activity is only needed to reach the application context, and the static reference is
	 * cleared right after that.
	 */
	public static void validateTable(Activity activity, String table){
		DBdrop.activity = activity;
		db = new CypherDBAdapter(DBpwd, DBdrop.activity.getApplicationContext());
		DBdrop.activity = null;

		if(table.equalsIgnoreCase("tarea") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getTaskIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_tarea = arrayTmp.get(i);
				// Ids come back as strings, and the numeric tables parse them here, so an id that
				// is not a number throws NumberFormatException and stops the remaining deletions.
				db.deleteTask(Integer.parseInt(id_tarea));
			}
			db.close();
		}
		if(table.equalsIgnoreCase("avance") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getProgressIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_avance = arrayTmp.get(i);
				db.deleteProgress(Integer.parseInt(id_avance));
			}
			db.close();
		}
		if(table.equalsIgnoreCase("mensaje") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getMessageIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_mensaje = arrayTmp.get(i);
				db.deleteMessage(Integer.parseInt(id_mensaje));
			}
			db.close();
		}
		if(table.equalsIgnoreCase("proyecto") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getProjectsIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_proyecto = arrayTmp.get(i);
				db.deleteProject(Integer.parseInt(id_proyecto));
			}
			db.close();
		}
		if(table.equalsIgnoreCase("customer") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getCustomersIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String clienteID = arrayTmp.get(i);
				db.deleteCustomer(Integer.parseInt(clienteID));
			}
			db.close();
		}
		if(table.equalsIgnoreCase("usuario") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getUserIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_correo = arrayTmp.get(i);
				// Users and teams are deleted by their string id with no parsing, unlike the
				// numeric tables above.
				db.deleteUser(id_correo);
			}
			db.close();
		}
		if(table.equalsIgnoreCase("equipo") || table.equalsIgnoreCase("dropAll")){
			db.open();
			List<String> arrayTmp = db.getTeamsIds();
			for (int i = 0; i < arrayTmp.size(); i++) {
				String id_equipo = arrayTmp.get(i);
				db.deleteTeam(id_equipo);
			}
			db.close();
		}
	}

}
