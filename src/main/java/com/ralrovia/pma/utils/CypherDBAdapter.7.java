package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads and writes the proyecto, update_table, version_table, ads_table, libreta, nota and
 * nota_offline tables through one SQLCipher database handle. Write methods return row ids or
 * changed-row counts as double or long.
 */
public class CypherDBAdapter {

    /**
     * This field is static, so every CypherDBAdapter instance works through the one shared handle.
     * Setting it from any instance changes it for all of them.
     */
    private static SQLiteDatabase db;

    // ///////////////////////////////////////////////////
    //
    // OPERATIONS ON PROYECTO TABLE *
    //
    // ///////////////////////////////////////////////////
    public double markDeleteProject(int projectId) {
        // This is a soft delete: deleted is set to "yes" and the row stays in place.
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM proyecto WHERE id_proyecto= '" + projectId + "'", null);
        // The branch below uses only the row count, which does not depend on where the cursor
        // stands.
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "El proyecto a marcar borrado con ID: "
                    + projectId;

            hola.close();

            // With no matching project nothing is written and 1 is returned. A one-row update also
            // returns 1, so the result alone does not tell a missing project from a marked one.
            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", "yes");

            hola.close();

            // update returns the number of rows changed. It is 0 if the row is gone by the time of
            // the write.
            double pln = db.update("proyecto", newValues, "id_proyecto = "
                    + projectId, null);
            return pln;
        }
    }

    /**
     * Returns true when at least one proyecto row has this id.
     */
    public boolean validProject(String identifier){
        openGuard();
        boolean validate;
        List<String> labels = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "id_proyecto"}, "id_proyecto = ?",
                new String[]  { identifier }, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                labels.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        if (labels.isEmpty()){
            validate = false;
        }else {
            validate = true;
        }
        return validate;
    }

    /**
     * Returns distinct project ids as strings, or an empty list when the table has no rows.
     */
    public List<String> getProjectsIds(){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "id_proyecto" }, null, null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    /**
     * Returns the distinct estado values for the project. An empty list means no such project.
     */
    public List<String> getProjectStatus(long project_id){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "estado" }, "id_proyecto=" + project_id , null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    // ///////////////////////////////////////////////////
    //
    // OPERATIONS ON UPDATE_TABLE TABLE *
    //
    // ///////////////////////////////////////////////////

    public double insertUpdate(String id_table, String datetime) {
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM update_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        // This is an upsert keyed on id_table: a new row is inserted when none exists, otherwise
        // only datetime is overwritten. The insert branch returns the new row id, or -1 on
        // failure. The update branch returns the count of changed rows, so the number means
        // different things per branch.
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del INSERT UPDATE son: "
                    + newValues;
            hola.close();

            double pln = db.insert("update_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del UPDATE TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("update_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    public double insertVersion(String id_table, String version){
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM version_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        // Same upsert as insertUpdate, on version_table, with version in place of datetime.
        if (hola.getCount() == 0){
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("version", version);

            message = "" + "Los argumentos del INSERT UPDATE son: "
                    + newValues;
            hola.close();

            double pln = db.insert("version_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("version", version);

            message = "" + "Los argumentos del UPDATE TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("version_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    public double insertAds(String id_table, String datetime) {
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM ads_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        // Same upsert as insertUpdate, on ads_table.
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del INSERT AD son: "
                    + newValues;
            hola.close();

            double pln = db.insert("ads_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del AD TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("ads_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    /**
     * Returns every distinct datetime stored for id_table. With the one row per id that
     * insertUpdate keeps, this is at most one entry.
     */
    public List<String> getUpdateByName(String id_table) {
        openGuard();
        String update;
        List<String> kms = new ArrayList<>();
        Cursor c = db.query(true, "update_table", new String[] { "datetime"}, "id_table = ?",
                new String[] {id_table },
                null,
                null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                update = c.getString(0);
                kms.add(update);
            } while (c.moveToNext());
        }
        c.close();
        return kms;
    }

    /**
     * Same lookup as getUpdateByName, on version_table, returning version values.
     */
    public List<String> getVersionByName(String id_table) {
        openGuard();
        String update;
        List<String> kms = new ArrayList<>();
        Cursor c = db.query(true, "version_table", new String[] { "version"}, "id_table = ?",
                new String[] {id_table },
                null,
                null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                update = c.getString(0);
                kms.add(update);
            } while (c.moveToNext());
        }
        c.close();
        return kms;
    }

    public boolean validUpdate(String id_table) {
        openGuard();
        boolean valid;
        Cursor valida = db.query(true, "update_table", new String[] {
                        "id_table" }, "id_table = ?", new String[] { id_table },
                null, null, null, null);
        // The query is DISTINCT over the matched column, so it yields at most one row. A count of
        // 1 means id_table is present.
        if (valida.getCount() == 1) {
            valida.close();
            valid = true;
        } else {
            valida.close();
            valid = false;
        }
        return valid;
    }

    public boolean validVersion(String id_table) {
        openGuard();
        boolean valid;
        Cursor valida = db.query(true, "version_table", new String[] {
                        "id_table" }, "id_table = ?", new String[] { id_table },
                null, null, null, null);
        // Same check as validUpdate, on version_table.
        if (valida.getCount() == 1) {
            valida.close();
            valid = true;
        } else {
            valida.close();
            valid = false;
        }
        return valid;
    }

    public boolean validTable(String table) {
        openGuard();
        String message;
        // table is placed into the SQL text unchanged, so it must be a bare table name.
        try {
            // SELECT * FROM (se debe de poner el nombre de la tabla)
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            // Si el cursor tiene registros, la tabla es válida
            if (cursor != null) {
                // Only a table that exists and has at least one row counts as valid. An empty
                // table, and any SQLException such as a missing table, both end in false.
                if (cursor.getCount() > 0) {
                    message = "The table " + table + " is correct :)";
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (SQLException e) {
            // La tabla no existe
        }
        message = "The table " + table + " doesn't exist :(((";
        return false;
    }

    /**
     * The cursor is returned already on its first row, and the caller must close it. On an empty
     * table moveToFirst fails and the cursor comes back with no current row.
     */
    public Cursor getAllUpdates() {
        openGuard();
        Cursor mCursor = db
                .query("update_table", new String[] { "id_table",
                                "datetime" }, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON LIBRETA TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public long getTableSize(String tableName){
        // This is the only method that does not call openGuard first, so db must already have been
        // set by an earlier call on this class.
        return DatabaseUtils.queryNumEntries(db, tableName);
    }

    public double insertNotebook(long id_libreta, String id_correo, String nombre_completo ,
                                      String libreta_titulo, String libreta_compartida, String libreta_colaboradores,
                                      long created, long modified, String deleted) {
        String message;
        openGuard();
        // query to check if notebooks with that id exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM libreta WHERE id_libreta= '" + id_libreta + "'", null);
        hola.moveToLast();

        message = "" + "Las notas encontradas son: "
                + hola.getCount();
        // Same upsert pattern, keyed on id_libreta. The update branch rewrites every column except
        // the id, created included.
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_libreta", id_libreta);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("libreta_compartida", libreta_compartida);
            newValues.put("libreta_colaboradores", libreta_colaboradores);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("deleted", deleted);

            hola.close();

            double pln = db.insert("libreta", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("libreta_compartida", libreta_compartida);
            newValues.put("libreta_colaboradores", libreta_colaboradores);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("libreta", newValues, "id_libreta = " + id_libreta,
                    null);
            return pln;
        }
    }

    /**
     * No id_libreta is put here. The result is the new row id, or -1 when the insert fails.
     */
    public double insertNewNotebook( String id_correo, String nombre_completo ,
                                 String libreta_titulo, String libreta_compartida, String libreta_colaboradores,
                                 int created, int modified, String deleted) {
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo", nombre_completo);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("libreta_compartida", libreta_compartida);
        newValues.put("libreta_colaboradores", libreta_colaboradores);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("deleted", deleted);

        double pln = db.insert("libreta", null, newValues);
        return pln;
    }

    /**
     * Returns true only when at least one row was removed; an unknown id gives false.
     */
    public boolean deleteNotebook(long rowId) {
        openGuard();
        return db.delete("libreta", "id_libreta" + "=" + rowId, null) > 0;
    }

    /**
     * The cursor is returned unpositioned, and the caller must close it.
     */
    public Cursor getAllNotebooks() {
        openGuard();
        return db.query("libreta", new String[] { "id_libreta", "id_correo",
                        "nombre_completo", "libreta_titulo", "libreta_compartida",
                        "libreta_compartida", "created", "modified", "deleted"},
                null, null, null, null, null);
    }

    /**
     * The cursor is on its first row when the notebook exists. The caller must check the count
     * before reading and close the cursor afterwards.
     */
    public Cursor getNotebook(long id_libreta) {
        Cursor mCursor;
        openGuard();
        mCursor = db.query(true, "libreta", new String[] { "id_libreta", "id_correo",
                        "nombre_completo", "libreta_titulo", "libreta_compartida",
                        "libreta_compartida", "created", "modified", "deleted"},
                "id_libreta" + "=" + id_libreta, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Returns the distinct titles for this id. An empty list means no such notebook.
     */
    public List<String> getNotebookName(long rowId){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        Cursor c = db.query(true, "libreta", new String[] { "libreta_titulo" }, "id_libreta" + "=" + rowId , null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON NOTAS TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public double insertNote(long id_nota, String id_correo, String nombre_completo, int id_libreta ,
                              String libreta_titulo, String nota_titulo, String nota_cuerpo,
                              String prioridad, long created, long modified, String estado, String deleted) {
        String message;
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        message = "" + "Las notas encontradas son: "
                + hola.getCount();
        int sizeNotes = hola.getCount();
        // relative_id is the number of rows already holding this id_nota, plus one. It counts only
        // this note, not the rest of the table. So an inserted note always gets 1, and a note with
        // one existing row is rewritten to 2.
        int relativeId = sizeNotes + 1;
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("relative_id", relativeId);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);

            hola.close();

            double pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            // The update branch overwrites every column except id_nota with the values passed in,
            // created included.
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relativeId);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    /**
     * Inserts without id_nota and without relative_id. Returns the new row id, or -1 on failure.
     */
    public double insertNewNote( String id_correo, String nombre_completo, int id_libreta ,
                                  String libreta_titulo, String nota_titulo, String nota_cuerpo,
                                  String prioridad, int created, int modified, String estado, String deleted) {
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo",nombre_completo);
        newValues.put("id_libreta", id_libreta);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("nota_titulo", nota_titulo);
        newValues.put("nota_cuerpo", nota_cuerpo);
        newValues.put("prioridad", prioridad);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("estado", estado);
        newValues.put("deleted", deleted);

        double pln = db.insert("nota", null, newValues);
        return pln;
    }

    public long insertNoteEvent(long id_nota, String fecha_inicio, String fecha_final,
                                 long event_id, int calendar_id, String alarm_enable, long alarm_time) {
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("fecha_inicio", fecha_inicio);
            newValues.put("fecha_fin", fecha_final);
            newValues.put("calendar_id", calendar_id);
            newValues.put("event_id", event_id);
            newValues.put("alarm_enable", alarm_enable);
            newValues.put("alarm_time", alarm_time);

            hola.close();

            // With no nota row for id_nota, this creates a new nota row holding only id_nota and
            // these event columns. Title, body and the other note columns are left unset.
            long pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("fecha_inicio", fecha_inicio);
            newValues.put("fecha_fin", fecha_final);
            newValues.put("calendar_id", calendar_id);
            newValues.put("event_id", event_id);
            newValues.put("alarm_enable", alarm_enable);
            newValues.put("alarm_time", alarm_time);
            hola.close();

            // update
            long pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }


    public long insertNoteDetails(long id_nota, String shared_enable, int shared_group, long source_id,
                                 int shared_permission, String modified_by_id, String modified_by_name,
                                  String created_by_id, String created_by_name) {
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("shared_enable", shared_enable);
            newValues.put("shared_group", shared_group);
            newValues.put("shared_permission",shared_permission);
            newValues.put("source_id", source_id);
            newValues.put("modified_by_id",modified_by_id);
            newValues.put("modified_by_name", modified_by_name);
            newValues.put("created_by_id", created_by_id);
            newValues.put("created_by_name", created_by_name);

            hola.close();

            // As with events, a missing note produces a nota row carrying only id_nota and the
            // sharing and author columns.
            long pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("shared_enable", shared_enable);
            newValues.put("shared_group", shared_group);
            newValues.put("shared_permission",shared_permission);
            newValues.put("source_id", source_id);
            newValues.put("modified_by_id",modified_by_id);
            newValues.put("modified_by_name", modified_by_name);
            newValues.put("created_by_id", created_by_id);
            newValues.put("created_by_name", created_by_name);
            hola.close();

            // update
            long pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public boolean deleteNote(long rowId) {
        openGuard();
        return db.delete("nota", "id_nota" + "=" + rowId, null) > 0;
    }

    /**
     * Rows are ordered by relative_id ascending, the value set by insertNote and
     * markNoteRelativeId. The caller must close the cursor.
     */
    public Cursor getAllNotes() {
        openGuard();
        return db.query("nota", new String[] { "id_nota", "id_correo",
                        "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo",
                        "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time","created",
                        "modified", "fecha_inicio", "fecha_fin", "shared_enable", "shared_group",
                        "shared_permission", "source_id", "modified_by_id", "modified_by_name",
                        "created_by_id", "created_by_name", "note_color" ,"relative_id", "deleted"},
                null, null, null, null, "relative_id ASC");
    }

    /**
     * The cursor is returned on its first row, or with no current row if the note is unknown. The
     * caller must close it.
     */
    public Cursor getNote(long id_nota) {
        Cursor mCursor;
        openGuard();
        mCursor = db.query(true, "nota", new String[] {"id_nota","id_correo",
                        "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo",
                        "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time","created",
                        "modified", "fecha_inicio", "fecha_fin", "shared_enable", "shared_group",
                        "shared_permission", "source_id", "modified_by_id", "modified_by_name",
                        "created_by_id", "created_by_name", "note_color" ,"relative_id", "deleted"},
                "id_nota = ?", new String[] { String.valueOf(id_nota) },null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public double markNoteColor(long id_nota, int note_color) {
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a marcar color con ID: "
                    + id_nota;
            hola.close();

            // If the note is missing, nothing is written and 1 is returned, the same value a
            // one-row update gives. The same rule holds in markArchivedNote, markNoteRelativeId
            // and markDeleteNote.
            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("note_color", note_color);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    /**
     * Stores the caller's deleted value as given, whereas markDeleteNote always writes "yes".
     */
    public double markArchivedNote(int id_nota, String deleted) {
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "La nota a marcar archivada con ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public double markNoteRelativeId(long id_nota,int relative_id){
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a cambiar relative con NOTE_ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relative_id);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    /**
     * Returns 0 when the note does not exist. Only the first matching row is read.
     */
    public int getNoteRelativeId(long id_nota) {
        openGuard();
        int email = 0;
        Cursor c = db.query(true, "nota", new String[] { "relative_id" }, "id_nota" + "=" + id_nota,
                null, null, null, null, null);
        if (c.moveToFirst()) {
            // Pasamos el valor obtenido a nuestra variable
            email = c.getInt(0);
        }
        c.close();
        return email;
    }

    /**
     * This is a soft delete on nota: the row stays and deleted becomes "yes".
     */
    public double markDeleteNote(long id_nota) {
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a marcar borrada con ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", "yes");

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    /**
     * Returns true when at least one nota row has this id.
     */
    public boolean validNote(String identifier){
        openGuard();
        boolean validate;
        List<String> labels = new ArrayList<>();
        Cursor c = db.query(true, "nota", new String[] { "id_nota"}, "id_nota = ?",
                new String[]  { identifier }, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                labels.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        if (labels.isEmpty()){
            validate = false;
        }else {
            validate = true;
        }
        return validate;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON NOTAS_OFFLINE TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public double insertNoteTemp(long id_nota, int relative_id, String id_correo, String nombre_completo,
                                  int id_libreta , String libreta_titulo,
                                  String nota_titulo, String nota_cuerpo,
                                 String prioridad, long created, long modified, String estado,
                                 String deleted, String new_one) {
        // This is an upsert into nota_offline keyed on id_nota. Unlike insertNote, relative_id
        // comes from the caller, and new_one is stored as well.
        String message;
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota_offline WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        message = "" + "Las notas offline encontradas son: "
                + hola.getCount();
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("relative_id", relative_id);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);
            newValues.put("new_one", new_one);

            hola.close();

            double pln = db.insert("nota_offline", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relative_id);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);
            newValues.put("new_one", new_one);

            hola.close();

            // update
            double pln = db.update("nota_offline", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    /**
     * Inserts into nota_offline without id_nota. Returns the new row id, or -1 on failure.
     */
    public double insertNewNoteTemp( String id_correo, String nombre_completo,
                                 int id_libreta , String libreta_titulo, String nota_titulo,
                                 String nota_cuerpo, String prioridad, long created,
                                 long modified, String estado, String deleted, String new_one) {
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo",nombre_completo);
        newValues.put("id_libreta", id_libreta);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("nota_titulo", nota_titulo);
        newValues.put("nota_cuerpo", nota_cuerpo);
        newValues.put("prioridad", prioridad);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("estado", estado);
        newValues.put("deleted", deleted);
        newValues.put("new_one", new_one);

        double pln = db.insert("nota_offline", null, newValues);
        return pln;
    }
}
