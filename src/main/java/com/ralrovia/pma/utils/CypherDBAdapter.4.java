package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access layer over the encrypted SQLite tables tarea and avance. Every public method calls
 * openGuard() before touching db.
 */
public class CypherDBAdapter {

	/**
	 * This field is static, so every instance of the adapter shares one database handle.
	 */
	private static SQLiteDatabase db;

	/**
	 * Metodo que recoge los nombres de las tareas asociadas a un cliente concreto
	 */
	public List<String> getTaskNamesByCustomer(long customerId) {
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		// distinct=true collapses equal titles: two tasks of the same customer both titled "A"
		// yield a single "A". An unknown customer gives an empty list, never null.
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_cliente=" + customerId, null, null, null, null, null);
		// moveToFirst returns false on an empty result, so the do-while body never runs on a null
		// row.
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		// The cursor is closed before returning; the list holds copied strings, not the cursor.
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los nombres de las tareas asociadas a un proyecto concreto
	 */
	public List<String> getTaskNamesByProject(int projectId) {
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_proyecto=" + projectId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los nombres de las tareas de un cliente concreto
	 */
	public List<String> getTaskIncustomer(long customerId) {
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		// This builds the same query as getTaskNamesByCustomer and gives the same result for the
		// same id.
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_cliente=" + customerId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los ID de las tareas que terminan en la fecha indicada
	 */
	public List<String> getTaskByEndDate(String day, String month, String year) {
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		// There is no distinct flag here, so every matching row contributes its id. The three
		// values are bound as parameters and compared to the stored end-date columns.
		Cursor cursor = db.query("tarea", new String[] { "id_tarea" }, "fin_dia = ? AND fin_mes = ? AND fin_ano = ?", new String[] { day, month, year }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}

	/**
	 * Metodo que recoge los ID de las tareas que terminan en el mes y año indicados
	 */
	public List<String> getTaskByEndMonth(String month, String year) {
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		// Only month and year are matched, so tasks ending on any day of that month are returned.
		Cursor cursor = db.query("tarea", new String[] { "id_tarea" }, "fin_mes = ? AND fin_ano = ?", new String[] { month, year }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}

	/**
	 * Devolvemos el avance de la tarea con el id especificado
	 */
	public List<String> getTaskProgress(long taskId) {
		openGuard();
		List<String> taskProgress = new ArrayList<String>();
		// With distinct=true, several rows sharing the id yield one entry per distinct avance
		// value. An unknown id gives an empty list.
		Cursor cursor = db.query(true, "tarea", new String[] { "avance" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskProgress.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskProgress;
	}

	/**
	 * Devolvemos la prioridad de la tarea con el id especificado
	 */
	public List<String> getTaskPriority(long taskId) {
		openGuard();
		List<String> taskPriority = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "prioridad" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskPriority.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskPriority;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado
	 */
	public List<String> getTaskStatus(long taskId) {
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "estado" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado dentro de un proyecto
	 */
	public List<String> getTaskStatusByProject(String taskId, String projectId) {
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		// The ids are bound as strings. A task outside the given project yields an empty list
		// rather than its status.
		Cursor cursor = db.query("tarea", new String[] { "estado" }, "id_tarea = ? AND id_proyecto = ?", new String[] { taskId, projectId }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado dentro de un cliente
	 */
	public List<String> getTaskStatusByCustomer(String taskId, String customerId) {
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		// This returns a status only when the task belongs to the given customer; otherwise the
		// list is empty.
		Cursor cursor = db.query("tarea", new String[] { "estado" }, "id_tarea = ? AND id_cliente = ?", new String[] { taskId, customerId }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el id del proyecto de la tarea especificada
	 */
	public List<String> getTaskProjectID(long taskId) {
		openGuard();
		List<String> projectIds = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_proyecto" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					projectIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return projectIds;
	}

	/**
	 * Devolvemos el id del cliente de la tarea especificada
	 */
	public List<String> getTaskCustomerID(long taskId) {
		openGuard();
		List<String> customerIds = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_cliente" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					customerIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return customerIds;
	}

	/**
	 * Obtenemos todos los titulos de las tareas de la base de datos
	 */
	public CharSequence getTaskNames() {
		openGuard();
		return (CharSequence) db.query("tarea", new String[] { "titulo" }, null, null, null, null, null);
	}

	/**
	 * Metodo que recoge el Id correspondiente a cada tarea guardada en la base de datros y las asocia con los nombres dados
	 */
	public List<String> getTaskIdByName(String task) {
		openGuard();
		List<String> taskId = new ArrayList<String>();
		// Titles are matched exactly through a bound parameter. Several tasks with the same title
		// return all their ids.
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "titulo = ?" , new String[] { task }, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskId.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskId;
	}
	


	/** Listado de tareas en un dia concreto por su ID*/
		public List<String> getTaskIdByDay(long day){
			/* Abrimos la base de datos */
			openGuard();
			List<String> getTasksOfDay = new ArrayList<String>();
			// Only the start day is compared: day 5 matches tasks starting on the 5th of any month
			// and any year.
			Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea"}, "inicio_dia=" +day, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfDay.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfDay;
		}
		
		/** Listado de tareas en un mes concreto por su ID*/
		public List<String> getTasksOfMonth(long month){
			/* Abrimos la base de datos */
			openGuard();
			List<String> getTasksOfMonth = new ArrayList<String>();
			// Only the start month is compared, so tasks from every year that start in that month
			// are returned.
			Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "inicio_mes=" +month, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfMonth.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfMonth;
		}
	
	/**
	 * Metodo que recoge los ID de las tareas asociadas a un proyecto concreto
	 */
		public List<String> getTasksOfProject(long idProject){
		openGuard();
		List<String> getTasksOfProject = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "id_proyecto=" +idProject, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				getTasksOfProject.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return getTasksOfProject;
		}
		
		/**
		 * Metodo que recoge los nombres de las tareas asociadas a un proyecto concreto
		 */	
		public List<String> getTasksNamesByProject(long idProject){
			openGuard();
			List<String> getTasksOfProject = new ArrayList<String>();
			Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_proyecto=" +idProject, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfProject.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfProject;
			}
	
	/**
	 * Obtenemos todos los ID de las tareas de la base de datos
	 */
	public List<String> getTaskIds() {
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		// Every task id is returned, including tasks marked deleted, since no filter on the
		// deleted column is applied.
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, null, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}
	
	/**
	 * Obtenemos todos los valores de la columna indicada de las tareas de la base de datos
	 */
	 public List<String> getTaskNames(String columnName) {
		 openGuard();
	     List<String> taskNames = new ArrayList<String> ();
	     // columnName is inserted as a projection column, so it must name a column of tarea.
	     // Without distinct, duplicate values are kept.
	     Cursor cursor = db.query("tarea", new String[] {columnName}, null, null, null, null, null);
	        if(cursor.moveToFirst()){
		        do {    	
		            taskNames.add(cursor.getString(0));
		         }while(cursor.moveToNext());
	        }
	        cursor.close();
	        return taskNames;
	    }


	/**
	 * Marcamos como borrada la tarea con el id especificado
	 */
	public double markDeleteTask(int taskId) {
		openGuard();
		double doneMigration = 0;
		
		Cursor cursor = db.rawQuery( "SELECT * FROM tarea WHERE id_tarea= '" + taskId +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
		String logMessage = "La tarea a marcar borrada con ID: "+ taskId;
		/*Si no hay tareas con el identificador concreto, no se modifica nada */
		if(count == 0) {
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos la tarea como borrada */
			ContentValues args = new ContentValues();
			// This is a soft delete: the task row remains and is still returned by getTaskIds and
			// validTask.
			args.put("deleted", "yes");
			cursor.close();
			// Actualizamos la tarea con ese id
			doneMigration = db.update("tarea", args, "id_tarea = " + taskId, null);
		}
		return doneMigration;
	}


	/**
	 * Actualizamos la tarea con los datos de la BD remota
	 */
	public boolean updateTask(int id, int relative_id, String owner, String team, int projectID, int customerID, String taskName, String taskDesc, int taskInitDay,
			int taskInitMonth, int taskInitYear, int taskEndDay, int taskEndMonth, int taskEndYear, int taskAdvance, String priority, String taskStatus, int taskHours, int taskParentId,
			String userId, String createdBy, String deleted) {
		/* Abrimos la base de datos */
		openGuard();
		/* Seteamos los datos recibidos */
		ContentValues args = new ContentValues();
		args.put("relative_id", relative_id);
		args.put("id_correo", owner);
		args.put("id_equipo", team);
		args.put("id_proyecto", projectID);
		args.put("id_cliente", customerID);
		args.put("titulo", taskName);
		args.put("descripcion", taskDesc);
		args.put("inicio_dia", taskInitDay);
		args.put("inicio_mes", taskInitMonth);
		args.put("inicio_ano", taskInitYear);
		args.put("fin_dia", taskEndDay);
		args.put("fin_mes", taskEndMonth);
		args.put("fin_ano", taskEndYear);
		args.put("avance", taskAdvance);
		args.put("prioridad", priority);
		args.put("estado", taskStatus);
		args.put("estimado_horas", taskHours);
		args.put("tarea_padre", taskParentId);
		args.put("modified_by", userId);
		args.put("created_by", createdBy);
		args.put("deleted", deleted);
		/* Actualizamos el objeto con todos sus valores en la BD*/
		return db.update("tarea", args, "id_tarea=" + id, null) > 0;
	}
	
	/**
	 * Chequeamos si existe una tarea guardada con el identificador indicado
	 * @return valid TRUE si el id existe o FALSE si no existe
	 */
	public boolean validTask(String localTaskId) {
		boolean valid = false;
		/* Abrimos la base de datos */
		openGuard();
		List<String> taskId = new ArrayList<String>();
		// Hacemos la select de los identificadores de las tareas y comprobamos si existe alguno igual  
		Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea"}, "id_tarea = ?", new String[] { localTaskId }, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskId.add(cursor.getString(0));
					}while(cursor.moveToNext());
				}
		cursor.close();
		
		if (taskId.isEmpty())
			valid = false;
		else
			valid = true;
		
		return valid;
	}
	


	
    ///////////////////////////////        AVANCE       ///////////////////////////////////////
    

	/**
	 * Comprobamos si existe un avance de una tarea a la que va asociada
	 */
	public boolean validProgressByTask( int taskId){
		//Boolean con el que identificaremos el chequeo del avance
		boolean valid = false;
		openGuard();
		// The result is true when any avance row references the task, including rows marked
		// deleted.
		Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_tarea= '" + taskId +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
	
		if(count > 0){
			valid = true;
			cursor.close();
		}
		else{
			valid = false;
			cursor.close();
		}
		return valid;
	}
 
	
    /**
     * Insertamos o actualizamos el avance con los datos de la BD remota
     */
    public double insertProgress(int id, int relative_id, String owner, String team, int taskID, String progressDesc, 
    		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
    		String isRead, String userId, String createdBy, String deleted) {
    	double doneMigration = 0;
    	openGuard();
    	Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + id +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
		String logMessage = "El avance a INSERTAR numero: "+ id;
        /*Si no hay avances con el identificador concreto, se crea con los datos introducidos por parametros */
		if(count == 0){
        // Create a new map of values, where column names are the keys
        // Insertamos un nuevo avance con un id determinado y con los valores asociados.
            ContentValues args = new ContentValues();
        	args.put("id_avance", id);
        	args.put("relative_id", relative_id);
            args.put("id_correo", owner);
            args.put("id_equipo", team);
            args.put("id_tarea", taskID);
            args.put("descripcion", progressDesc);
            args.put("tiempo_horas", progressHours);
            args.put("tiempo_minutos", progressMinutes);
            args.put("avance_dia", progressDay);
            args.put("avance_mes", progressMonth);
            args.put("avance_ano", progressYear);
            args.put("porcentaje", progressPercent);
            args.put("avance_leido", isRead);
            args.put("modified_by", userId);
			args.put("created_by", createdBy);
			args.put("deleted", deleted);
            cursor.close();
            // db.insert returns the new row id, or -1 if the insert fails, so the result cannot be
            // read as a row count.
            doneMigration = db.insert("avance", null, args);
       
        }
		//Si el id ya existe, lo actualizamos con los datos recibidos de la BD remota
		else{
	        // Create a new map of values, where column names are the keys
	            ContentValues args = new ContentValues();
	        	args.put("relative_id", relative_id);
	            args.put("id_correo", owner);
	            args.put("id_equipo", team);
	            args.put("id_tarea", taskID);
	            args.put("descripcion", progressDesc);
	            args.put("tiempo_horas", progressHours);
	            args.put("tiempo_minutos", progressMinutes);
	            args.put("avance_dia", progressDay);
	            args.put("avance_mes", progressMonth);
	            args.put("avance_ano", progressYear);
	            args.put("porcentaje", progressPercent);
	            args.put("avance_leido", isRead);
	            args.put("modified_by", userId);
				args.put("created_by", createdBy);
				args.put("deleted", deleted);
	            cursor.close();
	            // In the update branch the result is the count of changed rows, so this method's
	            // return value means different things depending on the branch.
	            doneMigration = db.update("avance", args, "id_avance = " + id, null);
		}
        return doneMigration;
    }
    
 	
	 /**
      * Insertamos el avance con los datos de la BD remota si no existe
      */
     public double insertNewProgress(int id, int relative_id, String owner, String team, int taskID, String progressDesc, 
     		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
     		String isRead, String userId, String createdBy, String deleted) {
    	 double doneMigration = 0;
    	 openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + id +"'", null);
 		 cursor.moveToLast();
 		 int count = cursor.getCount();
 		 String logMessage = "El nuevo avance a INSERTAR con ID: "+ id;
         /*Si no hay avances con el identificador concreto, se crea con los datos introducidos por parametros */
 		if(count == 0){
	        // Create a new map of values, where column names are the keys
	        // Insertamos un nuevo avance con un id determinado y con los valores asociados.
	            ContentValues args = new ContentValues();
	        	args.put("id_avance", id);
	        	args.put("relative_id", relative_id);
	            args.put("id_correo", owner);
	            args.put("id_equipo", team);
	            args.put("id_tarea", taskID);
	            args.put("descripcion", progressDesc);
	            args.put("tiempo_horas", progressHours);
	            args.put("tiempo_minutos", progressMinutes);
	            args.put("avance_dia", progressDay);
	            args.put("avance_mes", progressMonth);
	            args.put("avance_ano", progressYear);
	            args.put("porcentaje", progressPercent);
	            args.put("avance_leido", isRead);
	            args.put("modified_by", userId);
				args.put("created_by", createdBy);
				args.put("deleted", deleted);
	            cursor.close();
	            doneMigration = db.insert("avance", null, args);
         }
 		/* En caso contrario no migramos nada*/
 		else{
 			cursor.close();
 			doneMigration = 1;
 		}
         return doneMigration;
     }
	
  /**
     * Creamos un nuevo avance con los datos recibidos
     */
    public double createNewProgress(String owner, String team, int taskID, String progressDesc, 
    		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
    		String userId, String createdBy, String deleted) {
    	double doneMigration = 0;
    	openGuard();
    	
    	  // The count covers all progress rows, so relative_id is unique across the table only
    	  // while rows are never removed with deleteProgress.
    	  Cursor cursor = db.rawQuery( "SELECT * FROM avance ", null);
  		cursor.moveToLast();
  		int count = cursor.getCount();
		String logMessage = "El avance a crear con relative_id numero: "+ String.valueOf(count);
       // Create a new map of values, where column names are the keys
       // Insertamos un nuevo avance con el siguiente relative_id y con los valores asociados.
           ContentValues args = new ContentValues();
           // relative_id is the total row count of avance plus one, counting rows marked deleted.
           // With 4 rows already stored, the new row gets relative_id 5; two calls that both count
           // before either inserts get the same value.
           args.put("relative_id", count + 1);
           args.put("id_correo", owner);
           args.put("id_equipo", team);
           args.put("id_tarea", taskID);
           args.put("descripcion", progressDesc);
           args.put("tiempo_horas", progressHours);
           args.put("tiempo_minutos", progressMinutes);
           args.put("avance_dia", progressDay);
           args.put("avance_mes", progressMonth);
           args.put("avance_ano", progressYear);
           args.put("porcentaje", progressPercent);
           // A newly created progress entry always starts unread; markReadProgress is the only
           // method here that sets it to yes.
           args.put("avance_leido", "no");
           args.put("modified_by", userId);
		   args.put("created_by", createdBy);
		   args.put("deleted", deleted);
           cursor.close();
           doneMigration = db.insert("avance", null, args);
       return doneMigration;
   }
    
    /**
     * Marcamos como leido el avance con el id especificado
     */
    public double markReadProgress(int progressId) {
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a leer con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos el avance como leido */
            ContentValues args = new ContentValues();
          	// This sets the read flag on existing entries only; the entry's other columns are not
          	// touched.
          	args.put("avance_leido", "yes");
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }

    /**
     * Marcamos como borrado el avance con el id especificado
     */
    public double markDeleteProgress(int progressId) {
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a marcar borrado con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos el avance como borrado */
            ContentValues args = new ContentValues();
          	// This is a soft delete: the row stays in avance and still counts in createNewProgress
          	// and validProgressByTask.
          	args.put("deleted", "yes");
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }
    
    /**
     * Marcamos como archivado el avance con el id especificado
     */
    public double markArchivedProgress(int progressId, String isArchived) {
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a marcar archivado con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Guardamos el valor recibido en la columna deleted */
            ContentValues args = new ContentValues();
          	// The archive flag is written into the same deleted column that markDeleteProgress
          	// sets to yes, so the two states share one column and the last write wins.
          	args.put("deleted", isArchived);
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }
    
    /** BORRAR AVANCES POR SU ID*/
    public boolean deleteProgress(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	// This physically removes the row, unlike markDeleteProgress, which only sets deleted to
    	// yes. It returns true when at least one row was removed.
    	return db.delete("avance", "id_avance=" + id, null) > 0;
    }
        
    /**
     * Devolvemos todos los avances de la base de datos.
     */
    public Cursor getAllProgress() {
    	/* Abrimos la base de datos */
    	openGuard();
    	// avance_leido is not in the column list, so read state cannot be taken from this cursor.
    	// The caller owns the cursor and must close it.
    	Cursor res = db.query("avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                null, null, null, null, null );
        if (res != null) {
            // The cursor is handed back already on its first row. On an empty table moveToFirst
            // returns false and the cursor has no current row.
            res.moveToFirst();
        }
        return res;
    }

    /**
     * Creamos un cursor con el id del reporte especificado
     * */
    public Cursor getProgress(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id == asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_avance=" + id, null, null, null, null, null);
        if (res != null) {
            // The cursor is positioned on the first row; an unknown id leaves it empty with no
            // current row. The caller must close it.
            res.moveToFirst();
        }
        return res;
    }
    
    /**
     * Creamos un cursor con todos los datos del avance con el id especificado
     * */
    public Cursor getProgressList(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id == asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_avance=" + id, null, null, null, null, null);
        // The cursor is returned without moving, so it sits before the first row, and the caller
        // must move it before reading. The caller owns the cursor and must close it.
        return res;
    }
    
    /**
     * Devolvemos el dueño concreto del avance
     * */
    public List<String> getProgressOwner(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	List<String>progressOwner = new ArrayList<String>();
    	/*Creamos un cursor con el dueño del avance con el id asociado*/
    	Cursor cursor = db.query(true, "avance", new String[] { "id_correo" }, "id_avance=" + id, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					progressOwner.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return progressOwner;
    }
    
    /**
     * Creamos un cursor con todos los datos de los avances de cada tarea
     * */
    public Cursor getProgressByTaskId(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id de tarea asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_tarea=" + id, null, null, null, null, null);
        // The cursor is returned before its first row, unlike getProgressTaskID, which has the
        // same query but moves to the first row. The caller closes it.
        return res;
    }
    
    /**
     * Devolvemos el dueño concreto de cada avance de una tarea
     * */
    public List<String> getProgressOwnerByTask(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	List<String>progressOwner = new ArrayList<String>();
    	/*Creamos un cursor con los dueños de los avances de la tarea asociada*/
    	Cursor cursor = db.query(true, "avance", new String[] { "id_correo" }, "id_tarea=" + id, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					progressOwner.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.moveToLast();
		cursor.close();
		return progressOwner;
    }
    
    /**
     * Creamos un cursor con el id de la tarea especificado
     * */
    public Cursor getProgressTaskID(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id de tarea asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea", 
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_tarea=" + id, null, null, null, null, null);
        if (res != null) {
            res.moveToFirst();
        }
        return res;
    }
    
    /**
     * Creamos un cursor con los avances filtrados por el owner especificado
     */
    public Cursor getProgressByUserId(String owner) {
    	/* Abrimos la base de datos */
    	openGuard();
    	/*Creamos un cursor con todos los elementos de la tabla avance, filtrados por el usuario asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor cursor = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea", 
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_correo = ?", new String[] { owner }, null, null, null, null);
    	if (cursor != null) {
            // The cursor is positioned on its first row when any match exists. The owner is bound
            // as a parameter, so only exact matches on id_correo are returned.
            cursor.moveToFirst();
        }
		return cursor;
    }
    
    /**
     * Obtenemos los ID de los avances del dueño especificado
     */
    public List<String> getProgressIdByOwner(String owner) {
    	/* Abrimos la base de datos */
    	openGuard();
    	List<String> progressId = new ArrayList<String>();
    	/*Creamos un cursor con todos los elementos de la tabla avances, filtrados por el dueño propiedad. Con el query obtenemos los datos q se solicitan*/
    	Cursor cursor = db.query(true, "avance", new String[] {"id_avance"}, "id_correo = ?", new String[] { owner }, null, null, null, null);
    	if(cursor.moveToFirst()){
			do{
				//Añadimos el id del avance a la lista
				progressId.add(cursor.getString(0));
            }while(cursor.moveToNext());
         }
         cursor.close();
         return progressId;
     }
    
    /**
     * Obtenemos todas las descripciones de los avances de la base de datos
     */
    public CharSequence getProgressDescs() {
    	/* Abrimos la base de datos */
    	openGuard();
    	return (CharSequence) db.query("avance", new String[] { "descripcion" }, null, null, null, null, null);    
    	}
}
