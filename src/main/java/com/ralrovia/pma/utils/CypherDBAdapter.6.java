package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Single access point for the usuario, logins and proyecto tables. The database handle is static,
 * so every instance of this adapter reads and writes through the same connection.
 */
public class CypherDBAdapter {

    private static SQLiteDatabase db;

    //---get all users---
    public Cursor getUserNames() {
        openGuard();
        Cursor cursor = db.query("usuario", new String[]{ "nombre_completo" }, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    //---get all users---
    public Cursor getUserNamesAndMails() {
        openGuard();
        Cursor cursor = db.query("usuario", new String[]{ "id_correo", "nombre_completo" }, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    //---get all users---
    public List<String>  getUserNames(String colum_Get) {

        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query("usuario", new String[]{ colum_Get }, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning lables
        return list_user;
    }

    //---get the teams of a user---
    public List<String> getUserTeam(String user_id) {

        openGuard();
        List<String> teams = new ArrayList<String>();
        Cursor team_reads = db.query( true, "usuario", new String[]{ "id_equipo" },
                "id_correo = ?",
                new String[]{ user_id }, null, null, null, null);
        if ( team_reads.moveToFirst() ) {
            do {
                teams.add( team_reads.getString(0) );
            } while ( team_reads.moveToNext() );
        }
        // closing cursor
        team_reads.close();
        // returning lables
        return teams;
    }

    //---get the roles of a user---
    public List<String> getUserAssignedRole(String user_id) {

        openGuard();
        List<String> team_roles = new ArrayList<String>();
        Cursor roles_reads = db.query( true, "usuario", new String[]{ "permission" },
                "id_correo = ?",
                new String[]{ user_id }, null, null, null, null);
        if ( roles_reads.moveToFirst() ) {
            do {
                team_roles.add( roles_reads.getString(0) );
            } while ( roles_reads.moveToNext() );
        }
        // closing cursor
        roles_reads.close();
        // returning lables
        return team_roles;
    }

    //---get a user---
    public List<String> getUserIdByName(String user_name) {

        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query( true, "usuario", new String[]{ "id_correo" },
                "nombre_completo = ?", new String[]{ user_name }, null, null, null, null );
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return user_id;
    }

    //---get a user---
    public List<String> getUserNameByID(String user_ID) {

        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "usuario", new String[]{"nombre_completo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---get the users of a team---
    public List<String> getUserNamesByTeam(String user_ID) {

        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "usuario", new String[]{ "nombre_completo" },
                "id_equipo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---get a user---
    public List<String> getUserPassByID(String user_ID) {

        openGuard();
        List<String> list_pass = new ArrayList<>();
        Cursor user_pass = db.query(true, "usuario", new String[]{ "password" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_pass.moveToFirst() ) {
            do {
                list_pass.add( user_pass.getString(0) );
            } while ( user_pass.moveToNext() );
        }
        user_pass.close();
        return list_pass;
    }

    //---get a user---
    public boolean existUser(String user_ID) {

        openGuard();
        //si no se devuelve ningún elemento = No existe el ID, si hay alguno = Sí existe ese ID.
        boolean exist = false;
        List<String> user_pass = new ArrayList<String>();
        Cursor user_reads = db.query( true, "usuario", new String[]{ "password" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_reads.moveToFirst() ) {
            do {
                user_pass.add( user_reads.getString(0) );
            } while ( user_reads.moveToNext() );
        }
        // closing cursor
        user_reads.close();

        if (!user_pass.isEmpty()){
            exist = true;
        }

        return exist;
    }

    //---get a user---
    public boolean validUser(String user_ID) {

        openGuard();
        //si no se devuelve ningún elemento = No existe el ID, si hay alguno = Sí existe ese ID.
        boolean valid = false;
        List<String> user_id = new ArrayList<String>();
        Cursor user_reads = db.query( true, "usuario", new String[]{ "id_correo" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_reads.moveToFirst() ) {
            do {
                user_id.add( user_reads.getString(0) );
            } while ( user_reads.moveToNext() );
        }
        // closing cursor
        user_reads.close();

        if (!user_id.isEmpty()){
            valid = true;
        }

        return valid;
    }



    //---update a user---
    public boolean updateUser(String idEquipo, String nombreEquipo, String responsable) {

        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("nombre_equipo", nombreEquipo);
        args_team.put("responsable", responsable);
        return db.update("usuario", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---mark a user as deleted---
    public boolean markDeleteUser(String idUsuario) {

        openGuard();
        boolean estado = false;
        Cursor user_c = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?",
                new String[]{String.valueOf(idUsuario)});
        user_c.moveToLast();
        int n_users = user_c.getCount();
        String text_sql = "El usuario a marcar borrado con ID: " + idUsuario;
        if (n_users==0){
            user_c.close();
        } else{
            ContentValues args_team = new ContentValues();
            args_team.put("deleted", "yes");
            user_c.close();
            if ( db.update("usuario", args_team, "id_correo = ?", new String[]{idUsuario})>0){
                estado = true;
            }

        }
        return estado;

    }

    //---get all users---
    public List<String> getUserIds() {

        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "usuario", new String[]{ "id_correo" }, null, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning ids
        return user_id;
    }

    //---insert or update a login---
    public double insertLogin(String idLogin, String idEquipo, String nombre, String password,
                              String pwdhashLogin, String codeLogin, String signaturePhoto) {

        openGuard();
        double estado;
        Cursor login_c = db.rawQuery("SELECT * FROM logins WHERE id_correo= ?",
                new String[]{String.valueOf(idLogin)});
        login_c.moveToLast();
        if (login_c.getCount()==0){
            ContentValues args_team = new ContentValues();
            args_team.put("id_correo", idLogin);
            args_team.put("id_equipo", idEquipo);
            args_team.put("nombre_completo", nombre);
            args_team.put("telefono", password);
            args_team.put("pwdhash", pwdhashLogin);
            args_team.put("password", codeLogin);
            args_team.put("signature", signaturePhoto);
            String text_sql = "Los argumentos del INSERT USER son: " + args_team;

            // The lookup cursor is closed before the write in both branches, so it never stays
            // open past this method.
            login_c.close();
            estado = (db.insert("logins", null, args_team));
        } else{

            // id_correo is left out here because it is the key of the update and stays as it is.
            ContentValues args_team = new ContentValues();
            args_team.put("id_equipo", idEquipo);
            args_team.put("nombre_completo", nombre);
            args_team.put("telefono", password);
            args_team.put("pwdhash", pwdhashLogin);
            args_team.put("password", codeLogin);
            args_team.put("signature", signaturePhoto);
            String text_sql = "Los argumentos del UPDATE USER son: " + args_team;

            login_c.close();
            estado = (db.update("logins", args_team, "id_correo = ?", new String[]{idLogin}));
        }
        return estado;

    }

    //---set the code of a login---
    public double markLogin(String idLogin, String code) {

        openGuard();
        double estado;
        Cursor login_c = db.rawQuery("SELECT * FROM logins WHERE id_correo= ?",
                new String[]{String.valueOf(idLogin)});
        login_c.moveToLast();
        int n_logins = login_c.getCount();
        String text_sql = "El login a marcar con ID: " + idLogin;
        if (n_logins==0){
            login_c.close();
            estado = 1.0;
        } else{
            ContentValues args_team = new ContentValues();
            args_team.put("code", code);
            login_c.close();
            estado = (db.update("logins", args_team, "id_correo = ?", new String[]{idLogin}));

        }
        return estado;

    }

    //---delete a login---
    public boolean deleteLogin(String rowId) {

        openGuard();
        return db.delete("logins", "id_correo = ?", new String[]{rowId}) > 0;

    }

    //---get all logins---
    public Cursor getAllLogins() {

        openGuard();
        Cursor c =  db.query("logins", new String[] {
                        "id_correo", "id_equipo", "nombre_completo",
                        "telefono", "pwdhash", "password" }, null,
                null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    //---get a login---
    public Cursor getLogin(String rowId) {

        openGuard();
        Cursor mCursor =
                db.query(true, "logins", new String[] {
                                "id_correo", "id_equipo", "nombre_completo",
                                "telefono", "pwdhash", "password" }, "id_correo = ?",
                        new String[]{rowId}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    //---get all login names---
    public Cursor getLoginNames() {

        openGuard();
        Cursor cursor_logins =db.query("logins", new String[] {
                        "nombre_completo" }, null,
                null, null, null, null);
        if (cursor_logins != null) {
            cursor_logins.moveToFirst();
        }
        return cursor_logins;
    }

    //---get all logins---
    public List<String> getLoginNames(String colum_Get) {

        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query("logins", new String[]{colum_Get}, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning lables
        return list_user;
    }

    //---get a login id by name---
    public List<String> getLoginIdByName(String user_name) {

        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{"id_correo"},
                "nombre_completo = ?", new String[]{user_name}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return user_id;
    }
    //---get a login signature by name---
    public List<String> getSignIdByName(String user_name) {

        openGuard();
        List<String> sign_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{"signature"},
                "nombre_completo = ?", new String[]{user_name}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                sign_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return sign_id;
    }

    //---get a login name by id---
    public List<String> getLoginNameByID(String user_ID) {

        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "logins", new String[]{"nombre_completo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---update a login---
    public boolean updateLogin(String idEquipo, String nombreEquipo, String responsable) {

        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("nombre_equipo", nombreEquipo);
        args_team.put("responsable", responsable);
        return db.update("logins", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---update the password of a login---
    public boolean updateLoginPassword(String idEquipo, String pwdhash, String codeLogin) {

        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("pwdhash", pwdhash);
        args_team.put("password", codeLogin);
        return db.update("logins", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---reset tables CAUTION!!
    public void resetLoginTable() {

        openGuard();
        db.delete("logins", null, null);

    }

    //---get all login ids---
    public List<String> getLoginsIds() {

        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{ "id_correo" }, null, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning ids
        return user_id;
    }

    //---get a login---
    public boolean existLogin(String user_ID) {

        openGuard();
        //si logins devuelto tiene 0 elementos = No existe el ID, si tiene 1 elemento = Sí ese ID.
        boolean exist = true;
        Cursor login_reads = db.query(true, "logins", new String[]{"id_correo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);

        if (login_reads.getCount() == 1){
            login_reads.close();
        }else {
            login_reads.close();
            exist = false;
        }
        return exist;
    }

    //---insert a project---
    public double insertProject(int idProject, int assignedID, String idEquipo, int idCustomer, String titulo,
                                String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia,
                                int finMes, int finAno, int avance, String prioridad, String estado,
                                String modifiedTimeProject, String createdProject, String deleted) {

        openGuard();
        double estado_;
        Cursor project_c = db.rawQuery("SELECT * FROM proyecto WHERE id_proyecto= '" + idProject + "'", null);
        project_c.moveToLast();
        int n_projects = project_c.getCount();

        String text_sql = "El PROYECTO A INSERTAR VALE: " + idProject;

        String text_sql2 = "El PROYECTO SE LLAMA: " + titulo;

        if (n_projects==0){

            ContentValues args_project = new ContentValues();
            args_project.put("id_proyecto", idProject);
            args_project.put("relative_id", assignedID);
            args_project.put("id_equipo", idEquipo);
            args_project.put("id_cliente", idCustomer);
            args_project.put("titulo", titulo);
            args_project.put("descripcion", descripcion);
            args_project.put("inicio_dia", inicioDia);
            args_project.put("inicio_mes", inicioMes);
            args_project.put("inicio_ano", inicioAno);
            args_project.put("fin_dia", finDia);
            args_project.put("fin_mes", finMes);
            args_project.put("fin_ano", finAno);
            args_project.put("avance", avance);
            args_project.put("prioridad", prioridad);
            args_project.put("estado", estado);
            args_project.put("modified_by", modifiedTimeProject);
            args_project.put("created_by", createdProject);
            args_project.put("deleted", deleted);
            project_c.close();
            estado_ = (db.insert("proyecto", null, args_project));

        } else {
            // id_proyecto is left out because it is the key being matched, and every other column
            // is overwritten.
            ContentValues args_project = new ContentValues();
            args_project.put("relative_id", assignedID);
            args_project.put("id_equipo", idEquipo);
            args_project.put("id_cliente", idCustomer);
            args_project.put("titulo", titulo);
            args_project.put("descripcion", descripcion);
            args_project.put("inicio_dia", inicioDia);
            args_project.put("inicio_mes", inicioMes);
            args_project.put("inicio_ano", inicioAno);
            args_project.put("fin_dia", finDia);
            args_project.put("fin_mes", finMes);
            args_project.put("fin_ano", finAno);
            args_project.put("avance", avance);
            args_project.put("prioridad", prioridad);
            args_project.put("estado", estado);
            args_project.put("modified_by", modifiedTimeProject);
            args_project.put("created_by", createdProject);
            args_project.put("deleted", deleted);
            project_c.close();
            estado_ = (db.update("proyecto", args_project, "id_proyecto = " + idProject, null));
        }
        return estado_;

    }

    //---insert a project---
    public double createNewProject(String idEquipo, int idCustomer, String titulo, String descripcion,
                                int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes,
                                int finAno, int avance, String prioridad, String estado,
                                String modifiedTimeProject, String createdProject, String deleted) {

        openGuard();

        // The count covers every row in proyecto, including rows with deleted set, so with 4 rows
        // the new relative_id is 5.
        Cursor project_c = db.rawQuery("SELECT * FROM proyecto ", null);
        project_c.moveToLast();
        // the new project's relative id is the current row count plus one
        int n_projects = project_c.getCount() + 1;

        String text_sql = "proyecto a crear con relative_id: " + String.valueOf(n_projects);

        ContentValues args_project = new ContentValues();
        args_project.put("relative_id", n_projects);
        args_project.put("id_equipo", idEquipo);
        args_project.put("id_cliente", idCustomer);
        args_project.put("titulo", titulo);
        args_project.put("descripcion", descripcion);
        args_project.put("inicio_dia", inicioDia);
        args_project.put("inicio_mes", inicioMes);
        args_project.put("inicio_ano", inicioAno);
        args_project.put("fin_dia", finDia);
        args_project.put("fin_mes", finMes);
        args_project.put("fin_ano", finAno);
        args_project.put("avance", avance);
        args_project.put("prioridad", prioridad);
        args_project.put("estado", estado);
        args_project.put("modified_by", modifiedTimeProject);
        args_project.put("created_by", createdProject);
        args_project.put("deleted", deleted);
        project_c.close();
        return db.insert("proyecto", null, args_project);
    }


    //---delete a project---
    public boolean deleteProject(long rowId) {
        openGuard();

        return db.delete("proyecto", "id_proyecto=" + rowId, null) > 0;

    }

    //---get all projects---
    public Cursor getAllProjects() {

        openGuard();
        return db.query("proyecto", new String[] {
                "id_proyecto", "id_equipo", "id_cliente",
                "titulo", "relative_id", "descripcion", "inicio_dia",
                "inicio_mes", "inicio_ano", "fin_dia",
                "fin_mes", "fin_ano", "avance", "prioridad",
                "estado", "modified_by",
                "created_by", "deleted" }, null, null, null, null, null);

    }

    //---get a project---
    public List<String> getProject(long rowId) {

        openGuard();
        List<String> projects = new ArrayList<String>();
        Cursor project = db.query( true, "proyecto",
                new String[]{
                        "id_equipo", "id_cliente",
                        "titulo", "relative_id", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted"
                },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( project.moveToFirst() ) {
            do {
                projects.add(project.getString(0));
            } while ( project.moveToNext() );
        }
        // closing cursor
        project.close();
        // returning lables
        return projects;
    }

    //---get a project---
    public Cursor getProjectById(long rowId) {

        openGuard();
        Cursor cursor_logins =db.query(true, "proyecto", new String[] {
                        "id_proyecto", "relative_id", "id_equipo", "id_cliente",
                        "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted" }, "id_proyecto=" + rowId,
                null, null, null, null, null);
        if (cursor_logins != null) {
            cursor_logins.moveToFirst();
        }
        return cursor_logins;
    }

    //---get all projects of a team---
    public Cursor getProjectsByTeam(String idTeam) {

        openGuard();
        Cursor cursor_projects = db.query(true, "proyecto", new String[] {
                        "id_proyecto", "relative_id", "id_equipo", "id_cliente",
                        "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted" }, "id_equipo = ?",
                new String[]{idTeam}, null, null, null, null);
        if (cursor_projects != null) {
            cursor_projects.moveToFirst();
        }
        return cursor_projects;
    }

    //---get a project---
    public List<String> getProjectName(long rowId) {

        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "titulo" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }

    //---get a project---
    public List<String> getProjectNameByCustomerId(long customerId) {

        openGuard();
        List<String> projects = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "titulo" },
                "id_cliente=" + customerId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                projects.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return projects;
    }

    //---get a project---
    public List<String> getProjectCustomerId(long rowId) {

        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "id_cliente" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }


    //---get a project---
    public List<String> getProjectDesc(long rowId) {

        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "descripcion" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }

    //---get all project ids---
    public List<String> getProjectIDs() {

        openGuard();
        List<String> projects_id = new ArrayList<String>();
        Cursor project_elem = db.query(true, "proyecto", new String[]{"id_proyecto"}, null, null, null, null, null, null);
        if ( project_elem.moveToFirst() ) {
            do {
                projects_id.add( project_elem.getString(0) );
            } while ( project_elem.moveToNext() );
        }
        // closing cursor
        project_elem.close();
        String text_ids = projects_id.toString();

        // returning lables
        return projects_id;
    }

    //---get a project id by name---
    public List<String> getProjectIdByName(String proyect_name) {

        openGuard();
        List<String> project_id = new ArrayList<String>();
        Cursor project_elem = db.query( true, "proyecto", new String[]{ "id_proyecto" },
                "titulo = ?", new String[]{ proyect_name }, null, null, null, null);
        if ( project_elem.moveToFirst() ) {
            do {
                project_id.add( project_elem.getString(0) );
            } while ( project_elem.moveToNext() );
        }
        project_elem.close();
        return project_id;
    }

    //---get all projects names---
    public List<String> getProjectsNames( String columnGet) {

        openGuard();
        List<String> projects = new ArrayList<String>();
        // Select All Query
        Cursor cursor = db.query("proyecto", new String[] {columnGet}, null,
                null, null, null, null);
        // looping through all rows and adding to list
        if ( cursor.moveToFirst() ) {
            do {
                projects.add( cursor.getString(0) );
            } while ( cursor.moveToNext() );
        }
        // closing cursor
        cursor.close();
        // returning lables
        return projects;
    }

    //---get all projects names---
    public List<String> getProjectsNames() {

        openGuard();
        List<String> projects = new ArrayList<String>();
        // Select All Query
        Cursor cursor = db.query("proyecto", new String[] {"titulo"}, null,
                null, null, null, null);
        // looping through all rows and adding to list
        if ( cursor.moveToFirst() ) {
            do {
                projects.add( cursor.getString(0) );
            } while ( cursor.moveToNext() );
        }
        // closing cursor
        cursor.close();
        // returning lables
        return projects;
    }

    //---update a project---
    public boolean updateProject(int idProject, int assignedID, String idEquipo, int idCustomer, String titulo,
                                 String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia,
                                 int finMes, int finAno, int avance, String prioridad, String estado,
                                 String modifiedTimeProject, String createdProject, String deleted) {

        openGuard();
        ContentValues args_project = new ContentValues();
        args_project.put("relative_id", assignedID);
        args_project.put("id_equipo", idEquipo);
        args_project.put("id_cliente", idCustomer);
        args_project.put("titulo", titulo);
        args_project.put("descripcion", descripcion);
        args_project.put("inicio_dia", inicioDia);
        args_project.put("inicio_mes", inicioMes);
        args_project.put("inicio_ano", inicioAno);
        args_project.put("fin_dia", finDia);
        args_project.put("fin_mes", finMes);
        args_project.put("fin_ano", finAno);
        args_project.put("avance", avance);
        args_project.put("prioridad", prioridad);
        args_project.put("estado", estado);
        args_project.put("deleted", deleted);
        return db.update("proyecto", args_project, "id_proyecto=" + idProject, null) > 0;
    }

    //---update a project---
    public boolean updateProjectProgress(int idProject, int avance) {

        openGuard();
        ContentValues args_project = new ContentValues();
        args_project.put("avance", avance);
        return db.update("proyecto", args_project, "id_proyecto=" + idProject, null) > 0;
    }


}
