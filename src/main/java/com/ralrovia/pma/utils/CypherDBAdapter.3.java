package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Wraps the encrypted database held in db. Every public method calls openGuard() before touching
 * db. Methods that return a List close their cursor themselves; methods that return a Cursor leave
 * it open, and the caller must close it.
 */
public class CypherDBAdapter {

	/**
	 * Static, so every instance of this adapter shares the same database handle.
	 */
	private static SQLiteDatabase db;

    /**
     * Returns the distinct permission ids stored for one mail, or an empty list when there are
     * none.
     */
    public List<String> getPermissionIdByMail(String mail){
        openGuard();
        List<String> permission_ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "permissions", new String[]{"id_permissions"}, "id_correo = ?" ,  new String[] { mail } , null,null,null,null);
        if(cursor.moveToFirst()){
            do{
                String permission_Id = cursor.getString(0);
                permission_ids.add(permission_Id);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return permission_ids;
    }
    /**
     * Distinct permission ids across all mails; repeated ids appear once.
     */
    public  List<String> getPermissionsIds(){
        openGuard();
        List<String> permission_ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "permissions", new String[]{"id_permissions"}, null ,  null , null,null,null,null);
        if(cursor.moveToFirst()){
            do{
                String permission_Id = cursor.getString(0);
                permission_ids.add(permission_Id);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return permission_ids;
    }

    /** Inserts the team, or updates it when a team with that id already exists. */
    public double insertTeam(String idE,String nameE,String nombreResponsable,String mailTeam, String phoneTeam,
                                String division, String deleted){
        openGuard();
        double resultado;
        // Looking the id up first decides between insert and update. The result is then either the
        // new row id (-1 if the insert fails) or the number of updated rows, widened to double.
        Cursor product = db.rawQuery("SELECT * FROM equipo WHERE id_equipo= ?", new String[]{String.valueOf(idE)});
        product.moveToLast();
        // Only the row count decides the branch; the rows' contents are never read.
        int size= product.getCount();
        if(size==0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_equipo", idE);
            initialValues.put("nombre_equipo", nameE);
            initialValues.put("responsable", nombreResponsable);
            initialValues.put("correo", mailTeam);
            initialValues.put("telefono", phoneTeam);
            initialValues.put("division", division);
            initialValues.put("deleted",deleted);
            product.close();
            resultado = db.insert("equipo", null, initialValues);
        }else {
            // id_equipo is left out so the key of the existing row is never rewritten.
            ContentValues initialValues = new ContentValues();
            initialValues.put("nombre_equipo", nameE);
            initialValues.put("responsable", nombreResponsable);
            initialValues.put("correo", mailTeam);
            initialValues.put("telefono", phoneTeam);
            initialValues.put("division", division);
            initialValues.put("deleted",deleted);
            product.close();
            resultado = db.update("equipo", initialValues, "id_equipo = ?", new String[] {idE});
        }

        return resultado;
    }

    /**
     * Inserts with no lookup first, so a repeated id is handled only by the table's own
     * constraints. The row id is returned, or -1 if the insert fails.
     */
    public double insertNewTeam(String idE,String nameE,String nombreResponsable,String mailTeam, String phoneTeam,
                             String division, String deleted){
        openGuard();
                ContentValues initialValues = new ContentValues();
                initialValues.put("id_equipo", idE);
                initialValues.put("nombre_equipo", nameE);
                initialValues.put("responsable", nombreResponsable);
                initialValues.put("correo", mailTeam);
                initialValues.put("telefono", phoneTeam);
                initialValues.put("division", division);
                initialValues.put("deleted",deleted);
                return db.insert("equipo", null, initialValues);

    }

    /**
     * Removes the row itself, unlike markDeleteTeam. Returns false when no team has that id.
     */
    public boolean deleteTeam(String id){
        openGuard();
        return db.delete("equipo", "id_equipo = ?", new String[] { id}) > 0;
    }

    /**
     * The returned cursor is positioned before the first row.
     */
    public Cursor getAllTeams()
    {
        openGuard();
        return db.query("equipo", new String[] {"id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division",
                "deleted"}, null, null, null, null, null);

    }

    public Cursor getTeam(String idT)
    {
        openGuard();
        // If no team matches, moveToFirst fails and the caller gets an empty cursor, so check
        // getCount or the move result before reading. The columns start at nombre_equipo; the id
        // is not returned.
        Cursor cursor = db.query(true, "equipo", new String[]{"nombre_equipo", "responsable", "correo", "telefono", "division",
                "deleted"}, "id_equipo = ?", new String[]{idT}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /** Returns every value of the given column of the team table. */
    public List<String> getTeamNames(String user){
        openGuard();
        List<String> names = new ArrayList<String>();
        // The argument is used as the column to read, not as a filter. For example, "correo"
        // returns every team's mail. No distinct is applied, so repeated values are kept.
        Cursor cursor = db.query("equipo", new String[] {user}, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }


    public List<String> getTeamName(String id){
        openGuard();
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo",
                new String[]{"nombre_equipo"}, "id_equipo = ?",
                new String[]{id}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String name = cursor.getString(0);
                names.add(name);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    public List<String> getTeamID(){
        openGuard();
        List<String> ids = new ArrayList<String>();
        // Same result as getTeamsIds.
        Cursor cursor = db.query(true, "equipo", new String[] {"id_equipo"}, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        ids.toString();
        return ids;
    }

    public List<String> getTeamIdByName (String name){
        openGuard();

        List<String> ids = new ArrayList<String>();

        // Reads column 0 of SELECT *, so the result is whichever column comes first in the table
        // definition. Reordering the table's columns changes what this returns.
        Cursor cursor = db.rawQuery("SELECT * from equipo WHERE nombre_equipo= ? ", new String[]{name});

        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Only updates; a missing id inserts nothing and returns false, unlike insertTeam.
     */
    public boolean updateTeam(String idT,String nameI,String leaderT,String mailT, String phoneT,
                              String divisionT, String delete){
        openGuard();
        ContentValues args = new ContentValues();
        args.put("nombre_equipo", nameI);
        args.put("responsable", leaderT);
        args.put("correo", mailT);
        args.put("telefono", phoneT);
        args.put("division", divisionT);
        args.put("deleted", delete);

        return db.update("equipo", args, "id_equipo = ?", new String[] { idT}) > 0;

    }

    /**
     * Soft delete: the row stays and only deleted becomes "yes", so the team still shows up in
     * getAllTeams and the id lists. Returns false when the id does not exist.
     */
    public boolean markDeleteTeam (String idT) {

        boolean result = false;

        openGuard();
        Cursor cursorTeamById = db.rawQuery("SELECT * FROM equipo WHERE id_equipo= ?",
                new String[]{String.valueOf(idT)});

        cursorTeamById.moveToLast();
        int sizeTeamById = cursorTeamById.getCount();
        if (sizeTeamById == 0) {

            cursorTeamById.close();

        } else {
            ContentValues args = new ContentValues();
            args.put("deleted", "yes");
            cursorTeamById.close();
            if (db.update("equipo", args, "id_equipo = ?", new String[] { idT}) > 0) {
                result = true;
            }

        }

        return result;
    }


    /**
     * True when at least one row carries this id; the collected ids are used only to test for
     * emptiness.
     */
    public boolean validTeam(String team){
        boolean result = true;
        openGuard();
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo",
                new String[]{"id_equipo"}, "id_equipo = ?",
                new String[]{team}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();

        if(ids.isEmpty()){
            result = false;
        }
        return result;
    }
    public List<String> getTeamsIds(){
        openGuard();
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo", new String[] {"id_equipo"}, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Upsert keyed by id_tarea. An existing row gets ready and the box fields replaced and keeps
     * its id. Returns the row id or the updated row count, as double.
     */
    public double insertBoxTask(int taskID,String ready,String boxTaskID, String boxTaskName){
        openGuard();
        double result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM box_tasks WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("ready", ready);
            initialValues.put("box_task_id", boxTaskID);
            initialValues.put("box_task_name",boxTaskName);
            cursorTask.close();

            result =  db.insert("box_tasks", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ready", ready);
            initialValues.put("box_task_id", boxTaskID);
            initialValues.put("box_task_name",boxTaskName);
            cursorTask.close();

            result = db.update("box_tasks", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Creates a row with ready "no" only when none exists for the task. An existing row keeps all
     * its values. box_task_id and box_task_name are not set here.
     */
    public void initBoxTask(int taskID){
        openGuard();

        Cursor cursorTask = db.rawQuery("SELECT * FROM box_tasks WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("ready", "no");
            cursorTask.close();

             db.insert("box_tasks", null, initialValues);

        } else {
            cursorTask.close();
        }

    }

    /**
     * Distinct ready values for the task; the list is empty when initBoxTask or insertBoxTask has
     * never run for it.
     */
    public List<String> getBoxTaskReady(long taskID) {

        openGuard();
        List<String> boxReady = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"ready"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxReady.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxReady;

    }

    /**
     * Distinct box_task_id values for the task; it may hold a null element when the row came from
     * initBoxTask.
     */
    public List<String> getBoxTaskId(long taskID) {

        openGuard();
        List<String> boxTaskID = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"box_task_id"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxTaskID.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxTaskID;

    }


    /**
     * Distinct box_task_name values for the task; it may hold a null element when the row came
     * from initBoxTask.
     */
    public List<String> getBoxTaskName(long taskID) {

        openGuard();
        List<String> boxTaskName = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"box_task_name"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxTaskName.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxTaskName;

    }
    /**
     * taskID is the key id_tarea, while idTask is stored in relative_id. The update branch
     * rewrites every listed column except the key. fecha_inicio, fecha_fin, event_id, calendar_id
     * and the alarm columns are not in the list, so values set by insertTaskDate or
     * insertTaskEvent survive an update.
     */
    public double insertTask(int taskID,int idTask, String mail,String idEquipo, int idPro, int idClient,
                          String titulo, String desTask, int dayInicio, int moInicio,
                          int yeInicio, int dayFin, int moFin, int yeFin, int avance,
                          String prioritys, String states, int estH, int father,String modify,String create, String delete){
        openGuard();
        double result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * No id_tarea is supplied, so the key comes from the table definition. The insert's row id is
     * returned, or -1 on failure.
     */
    public double createNewTask(String mail,String idEquipo, int idPro, int idClient,
                             String titulo, String desTask, int dayInicio, int moInicio,
                             int yeInicio, int dayFin, int moFin, int yeFin, int avance,
                             String prioritys, String states, int estH, int father,String modify,String create, String delete){
        openGuard();

        // All task rows are read only to count them.
        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea ", null);


        cursorTask.moveToLast();
        int idTask;
        int sizeTask = cursorTask.getCount();
        // relative_id is the current row count plus one; with 4 rows in tarea the new task gets 5.
        idTask = sizeTask+1;


            ContentValues initialValues = new ContentValues();
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            return db.insert("tarea", null, initialValues);

    }

    /**
     * When no row exists, this creates a task row holding only the id and the two dates, with
     * every other column left unset. The update branch touches only fecha_inicio and fecha_fin.
     */
    public long insertTaskDate(int taskID,String inc, String fin){
        openGuard();
        long result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("fecha_inicio", inc);
            initialValues.put("fecha_fin", fin);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("fecha_inicio", inc);
            initialValues.put("fecha_fin", fin);
            cursorTask.close();

            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Same pattern as insertTaskDate, also writing event_id, calendar_id and the alarm settings. A
     * missing task produces a row with only these columns filled.
     */
    public long insertTaskEvent(int taskID, String start, String end, long eventID, int calendarID, String alarm, int timeAlarm) {
        openGuard();
        long result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("fecha_inicio", start);
            initialValues.put("fecha_fin", end);
            initialValues.put("event_id", eventID);
            initialValues.put("calendar_id", calendarID);
            initialValues.put("alarm_enable", alarm);
            initialValues.put("alarm_time",timeAlarm);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("fecha_inicio", start);
            initialValues.put("fecha_fin", end);
            initialValues.put("event_id", eventID);
            initialValues.put("calendar_id", calendarID);
            initialValues.put("alarm_enable", alarm);
            initialValues.put("alarm_time",timeAlarm);
            cursorTask.close();

            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Removes the row outright; tasks have no soft-delete path here, although a deleted column is
     * stored.
     */
    public boolean deleteTask(long rowID)
    {
        openGuard();
        return db.delete("tarea", "id_tarea="  + rowID, null) > 0;
    }

    public Cursor getAllTasks()
    {
        openGuard();
        // The cursor is moved to the first row and is empty if the table has no rows.
        Cursor cursor = db.query("tarea", new String[] {"id_tarea", "relative_id","id_cliente","id_correo","id_equipo", "id_proyecto","titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre", "fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getTask(long idTask)
    {
        openGuard();
        // The column order differs from getAllTasks: the date and event columns sit between
        // fin_dia and fin_mes. Read columns by name, or follow this exact order.
        Cursor cursor = db.query(true, "tarea", new String[]{"id_tarea","relative_id","id_correo", "id_equipo", "id_proyecto", "id_cliente",
                "titulo", "descripcion", "inicio_dia", "inicio_mes", "inicio_ano", "fin_dia",
                "fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time", "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "estimado_horas",
                "tarea_padre", "modified_by","created_by","deleted"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getTaskList(long idTask)
    {
        openGuard();
        // Unlike getTask, this omits calendar_id and leaves the cursor before the first row, so
        // the caller must move it before reading.
        Cursor cursor = db.query(true, "tarea", new String[]{"id_tarea","relative_id", "id_correo", "id_equipo", "id_proyecto", "id_cliente",
                "titulo", "descripcion", "inicio_dia", "inicio_mes", "inicio_ano", "fin_dia",  "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "estimado_horas",
                "tarea_padre","fecha_inicio", "fecha_fin", "event_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by","deleted"}, "id_tarea=" + idTask, null, null, null, null, null);
        return cursor;
    }

    public List<String> getTaskOwner(long idTask){
        openGuard();
        List<String> names = new ArrayList<String>();

        // Distinct owner mails of the task; the list is empty when the id is unknown.
        Cursor cursor = db.query(true, "tarea", new String[] {"id_correo"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor.moveToFirst()){

            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    public Cursor getAllTasksByProject(long idProject)
    {
        openGuard();
        // The cursor is returned unpositioned; the caller moves it and closes it.
        Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_proyecto=" + idProject, null, null, null, null, null);
        return cursor;
    }

    /**
     * Distinct rows whose id_correo equals mail, returned unpositioned.
     */
    public Cursor getTasksOfUser(String mail){
        openGuard();
        Cursor cursor =  db.query(true, "tarea", new String[] {"id_tarea", "relative_id","id_correo", "id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_correo = ?", new String[] {mail},null,null,null,null);
        return cursor;
    }

    /**
     * Distinct rows for one team, returned unpositioned.
     */
    public Cursor getTasksOfTeam(String idTeam){
        openGuard();
        Cursor cursor = db.query(true,"tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_equipo = ?", new String[] {idTeam},null,null,null,null);
        return cursor;
    }

    public Cursor getTasksOfUserByProject(String mail,String project){
        openGuard();
        // Order matches the placeholders: mail binds to id_correo, project to id_proyecto.
        String args[] = {mail,project};
        Cursor cursor =  db.query("tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_correo = ? AND id_proyecto = ?", args,null,null,null);
        return cursor;
    }

    public Cursor getTasksOfTeamByProject(String idTeam, String idProject){
        openGuard();
        // Order matches the placeholders: idTeam binds to id_equipo, idProject to id_proyecto.
        String args[]={idTeam,idProject};
        Cursor cursor = db.query("tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_equipo = ? AND id_proyecto = ?", args,null,null,null);
        return cursor;
    }

    /**
     * Distinct titles for the task id; the list is empty when no task matches.
     */
    public List<String> getTaskName(long idTask){
        openGuard();
        List<String> names = new ArrayList<String>();

        Cursor cursor = db.query(true, "tarea", new String[] {"titulo"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor.moveToFirst()){

            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return names;
    }

}
