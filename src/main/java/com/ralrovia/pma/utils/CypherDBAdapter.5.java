package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Encrypted database access helper. Defines the CRUD operations for the
 * progress, message and user tables.
 */

public class CypherDBAdapter {
    /**
     * Static, so every instance of this adapter shares one database handle. Each method calls
     * openGuard() before touching db; keep that call first in any new method.
     */
    private static SQLiteDatabase db;

    /**
     * One entry per row of "avance", duplicates included, with columnName used as given for the
     * projection. An empty table gives an empty list.
     */
    public List<String> getProgressNames(String columnName) {

        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query("avance", new String[]{columnName}, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Update the progress using the details provided. The progress to be updated is
     * specified using the rowId, and it is altered to use the progress details passed in
     *
     * @param rowId       is the element in the DB to update
     * @param relativeId  relative id value to set in the progress
     * @param idCorreo    email value to set is the progress
     * @param idEquipo    teamid value to set in the progress
     * @param idTarea     taskid value to set in the progress
     * @param descripcion description to set in the progress
     * @param tiempoH     time value to set in the progress
     * @param tiempoM     time value to set in the progress
     * @param avanceD     progress value to set in the progress
     * @param avanceM     progress value to set in the progress
     * @param avanceA     progress value to set in the progress
     * @param porcent     percent value to set in the progress
     * @param modifiedBy  last editor to set in the progress
     * @param createdBy   creator to set in the progress
     * @param deleted     deletion status to set in the progress
     * @return true if the progress was successfully updated, false otherwise
     */

    public boolean updateProgress(int rowId, int relativeId, String idCorreo, String idEquipo, int idTarea, String descripcion, int tiempoH, int tiempoM, int avanceD, int avanceM, int avanceA, int porcent, String modifiedBy, String createdBy, String deleted) {
        // The row is matched on id_avance, and neither id_avance nor avance_leido is changed. The
        // result is false when no row has rowId.
        openGuard();

        ContentValues newVal = new ContentValues();

        newVal.put("relative_id", relativeId);
        newVal.put("id_correo", idCorreo);
        newVal.put("id_equipo", idEquipo);
        newVal.put("id_tarea", idTarea);
        newVal.put("descripcion", descripcion);
        newVal.put("tiempo_horas", tiempoH);
        newVal.put("tiempo_minutos", tiempoM);
        newVal.put("avance_dia", avanceD);
        newVal.put("avance_mes", avanceM);
        newVal.put("avance_ano", avanceA);
        newVal.put("porcentaje", porcent);
        newVal.put("modified_by", modifiedBy);
        newVal.put("created_by", createdBy);
        newVal.put("deleted", deleted);


        return db.update("avance", newVal, "id_avance=" + rowId, null) > 0;

    }

    /**
     * True when at least one row in "avance" has this id. The list only serves to test for a
     * match.
     */
    public boolean validProgress(String avID) {
        openGuard();
        boolean result = false;

        List<String> labels = new ArrayList<String>();
        String tmp = "id_avance";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, "id_avance = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (labels.isEmpty()) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Distinct progress ids, read as strings.
     */
    public List<String> getProgressIds() {
        openGuard();

        List<String> labels = new ArrayList<String>();
        String tmp = "id_avance";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * The avance_leido values stored for this id, or an empty list when no row matches.
     */
    public List<String> getProgressByStatus(String avID) {
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "avance_leido";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, "id_avance = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Insert a message using the parameters provided, or update it if a message
     * with the same id already exists.
     *
     * @param idMensaje   - MESSAGE ID
     * @param idCorreo    - sender
     * @param nombreCompl - sender complete name
     * @param idEquipo    - team ID
     * @param idTarea     - task ID
     * @param msg         - message
     * @param tiempoH     - message hour
     * @param tiempoM     - message minute
     * @param MsgD        - message day
     * @param msgM        - message month
     * @param msgA        - message year
     * @param readed      - message read status
     * @param sendred     - message send status
     * @param delivered   - message status
     * @param deleted     - message deletion status
     * @return 0 if the message was inserted, 1 if an existing message was updated
     */

    public double insertMessage(int idMensaje, String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {

        openGuard();

        // This lookup only counts the rows with this id, to choose between insert and update.
        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + idMensaje + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newREPMEM = "El mensaje a INSERTAR con ID: " + idMensaje;

        double newMsg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_mensaje", idMensaje);
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            newVal.put("mensaje_leido", readed);
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            String dataR = "Los valores del MENSAJE a insertar son: " + newVal;

            db.insert("mensaje", null, newVal);

            // The result reports which branch ran, not whether the write succeeded: 0 after an
            // insert attempt, 1 after an update attempt.
            newMsg = 0;

        } else {
            // The update keeps id_mensaje and overwrites every other stored column, including the
            // read, sent and delivered flags.
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            newVal.put("mensaje_leido", readed);
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            String dataR = "Los valores del MENSAJE a actualizar son: " + newVal;

            db.update("mensaje", newVal, "id_mensaje = " + idMensaje, null);

            newMsg = 1;

        }
        return newMsg;
    }

    /**
     * Inserts only when no message has this id, and leaves an existing message untouched. The
     * result is the new row id (-1 if the insert fails), or 1 when the id already exists.
     */
    public double insertNewMessage(int idMensaje, String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + idMensaje + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newREPMEM = "El mensaje a INSERTAR numero: " + idMensaje;

        double newMsg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_mensaje", idMensaje);
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            // A message stored here always starts unread: "no" is written whatever readed holds.
            newVal.put("mensaje_leido", "no");
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            newMsg = db.insert("mensaje", null, newVal);

        } else {
            cursor.close();
            newMsg = 1;
        }
        return newMsg;
    }

    /**
     * Create a new message using the parameters provided. If the message is
     * successfully created return the new rowId for that message, otherwise return
     * a -1 to indicate failure.
     *
     * @param idCorreo    - sender
     * @param nombreCompl - sender complete name
     * @param idEquipo    - team ID
     * @param idTarea     - task ID
     * @param msg         - message
     * @param tiempoH     - message hour
     * @param tiempoM     - message minute
     * @param MsgD        - message day
     * @param msgM        - message month
     * @param msgA        - message year
     * @param readed      - message read status
     * @param sendred     - message send status
     * @param delivered   - message status
     * @param deleted     - message deletion status
     * @return rowId or -1 if failed
     */
    public double createNewMessage(String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {
        // Unlike insertMessage, this does not set id_mensaje.
        openGuard();

        ContentValues initialValues = new ContentValues();
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompl);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", msg);
        initialValues.put("tiempo_horas", tiempoH);
        initialValues.put("tiempo_minutos", tiempoM);
        initialValues.put("mensaje_dia", MsgD);
        initialValues.put("mensaje_mes", msgM);
        initialValues.put("mensaje_ano", msgA);
        initialValues.put("mensaje_leido", readed);
        initialValues.put("mensaje_enviado", sendred);
        initialValues.put("mensaje_entregado", delivered);
        initialValues.put("deleted", deleted);

        return db.insert("mensaje", null, initialValues);
    }

    /**
     * Mark a message as read.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markReadMessage(int rowId) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a leer con ID: " + rowId;

        double newMsg = 0;

        // A missing message also yields 1, which equals the count returned after updating one row.
        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            // Only mensaje_leido changes. With a match, the result is the number of rows the
            // update touched.
            ContentValues newVal2 = new ContentValues();
            newVal2.put("mensaje_leido", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Mark a message as deleted.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markDeleteMessage(int rowId) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a marcar borrado con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            // Only the deleted column changes, always to "yes". With a match, the result is the
            // updated row count.
            ContentValues newVal2 = new ContentValues();
            newVal2.put("deleted", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Set the deleted/archived status of a message.
     *
     * @param rowId  - message to MARK
     * @param status - value to store in the deleted column
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markArchivedMessage(int rowId, String status) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a marcar borrado con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            // The status string goes into the deleted column exactly as given. markDeleteMessage
            // writes "yes" into that same column.
            ContentValues newVal2 = new ContentValues();
            newVal2.put("deleted", status);
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Mark a message as delivered.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markDeliveredMessage(int rowId) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje enviado a marcar con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            // Only mensaje_entregado changes, to "yes". With a match, the result is the updated
            // row count.
            ContentValues newVal2 = new ContentValues();
            newVal2.put("mensaje_entregado", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Delete the message with the given rowId.
     *
     * @param rowId id of message to delete
     * @return true if deleted, false otherwise
     */

    public boolean deleteMessage(long rowId) {
        // False when no message has rowId.
        openGuard();
        return db.delete("mensaje", "id_mensaje=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all messages in the database.
     *
     * @return Cursor over all messages
     */

    public Cursor getAllMessages() {
        openGuard();
        // The projection leaves out mensaje_leido, which getMessagesByStatus reads per id. The
        // cursor is returned open, and the caller must close it.
        return db.query("mensaje", new String[]{
                        "id_mensaje",
                        "id_correo",
                        "nombre_completo",
                        "id_equipo",
                        "id_tarea",
                        "descripcion",
                        "tiempo_horas",
                        "tiempo_minutos",
                        "mensaje_dia",
                        "mensaje_mes",
                        "mensaje_ano",
                        "mensaje_enviado",
                        "mensaje_entregado",
                        "deleted",

                },
                null, null, null, null, null);
    }

    /**
     * Return a Cursor over the list of all messages in the database desc.
     *
     * @return Cursor over all messages
     */

    public Cursor getAllMessagesDesc() {
        openGuard();
        return db.query("mensaje",
                new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea", "descripcion",
                        "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "mensaje_enviado",
                        "mensaje_entregado", "deleted"},
                null, null, null, null, "id_mensaje DESC");
    }

    /**
     * Return a Cursor over the last message of the given task.
     *
     * @return Cursor over at most one message
     */

    public Cursor getLastMessageOfTask(long taskID) {
        openGuard();
        // "Last" means the highest id_mensaje for the task, not the latest day, month or year
        // fields. The limit of "1" keeps at most one row.
        return db.query("mensaje", new String[]{
                        "id_mensaje",
                        "id_correo",
                        "nombre_completo",
                        "id_equipo",
                        "id_tarea",
                        "descripcion",
                        "tiempo_horas",
                        "tiempo_minutos",
                        "mensaje_dia",
                        "mensaje_mes",
                        "mensaje_ano",
                        "mensaje_enviado",
                        "mensaje_entregado",
                        "deleted",
                },
                "id_tarea=" + taskID, null, null, null, "id_mensaje DESC", "1");

    }

    /**
     * Return a Cursor positioned at the message that matches the given rowId
     *
     * @param rowId id of message to retrieve
     * @return Cursor positioned to matching message, if found
     */
    public Cursor getMessage(long rowId) {
        openGuard();

        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_mensaje=" + rowId, null,
                        null, null, null, null);
        // The cursor comes back on its first row when one matched. If none matched it has no
        // current row, so check getCount before reading. The caller closes it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Return a Cursor over the message that matches the given rowId
     *
     * @param rowId id of message to retrieve
     * @return Cursor over matching message, if found
     */
    public Cursor getMessageList(long rowId) {
        openGuard();

        // Unlike getMessage, this cursor is not positioned: move it before reading a column. The
        // caller closes it.
        Cursor mCursor =
                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_mensaje=" + rowId, null,
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Return a Cursor over the messages that match the given taskId
     *
     * @param taskId id of the task whose messages are retrieved
     * @return Cursor over matching messages, if found
     */
    public Cursor getMessageByTaskId(long taskId) {
        // The cursor is returned unpositioned and open, and the caller must close it.
        openGuard();
        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_tarea=" + taskId, null,
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Return a Cursor over the messages sent by the given user
     *
     * @param rowId e-mail id of the user
     * @return Cursor over matching messages, if found
     */
    public Cursor getMessagesByUserId(String rowId) {
        openGuard();

        // The address is bound as an argument. The cursor is unpositioned and must be closed by
        // the caller.
        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Sender address of the message with this id, or an empty list when there is none.
     */
    public List<String> getMessageOwner(long rowId) {
        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"id_correo"}, "id_mensaje=" + rowId, null, null, null,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Delivery flag (mensaje_entregado) for this id, or an empty list when the id is unknown.
     */
    public List<String> getMessageChecked(long rowId) {
        openGuard();

        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"mensaje_entregado"}, "id_mensaje=" + rowId, null, null, null,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    public CharSequence getMessageDescs() {
        openGuard();
        return (CharSequence) db.query("mensaje", new String[]{"descripcion"}, null, null, null, null, null);
    }

    /**
     * Distinct ids of the messages sent from the given address, as strings.
     */
    public List<String> getMessageIdByOwner(String filName) {
        openGuard();

        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"id_mensaje"}, "id_correo = ?", new String[]{filName},
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Same as getProgressNames, but over the "mensaje" table.
     */
    public List<String> getMessageNames(String columnName) {

        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query("mensaje", new String[]{columnName}, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Update the message using the details provided. The message to be updated is
     * specified using the rowId, and it is altered to use the message details passed in
     *
     * @param rowId     is the element in the DB to update
     * @param idCorreo  email value to set is the message
     * @param nombreCom complete name value to set is the message
     * @param idEquipo  team id value to set in the message
     * @param idTarea   taskid value to set in the message
     * @param msg       message description to set in the message
     * @param tiempoH   hour value to set in the message
     * @param tiempoM   minute value to set in the message
     * @param MsgD      day value to set in the message
     * @param msgM      month value to set in the message
     * @param msgA      year value to set in the message
     * @param deleted   deletion status to set in the message
     * @return true if the message was successfully updated, false otherwise
     */

    public boolean updateMessage(int rowId, String idCorreo, String nombreCom, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String deleted) {
        // Only the content fields, the date fields and deleted are rewritten. mensaje_leido,
        // mensaje_enviado and mensaje_entregado keep their stored values.
        openGuard();

        ContentValues newVal = new ContentValues();

        newVal.put("id_correo", idCorreo);
        newVal.put("nombre_completo", nombreCom);
        newVal.put("id_equipo", idEquipo);
        newVal.put("id_tarea", idTarea);
        newVal.put("descripcion", msg);
        newVal.put("tiempo_horas", tiempoH);
        newVal.put("tiempo_minutos", tiempoM);
        newVal.put("mensaje_dia", MsgD);
        newVal.put("mensaje_mes", msgM);
        newVal.put("mensaje_ano", msgA);
        newVal.put("deleted", deleted);

        return db.update("mensaje", newVal, "id_mensaje=" + rowId, null) > 0;

    }

    /**
     * True when at least one message has this id, which is passed as a bound string argument.
     */
    public boolean validMessage(String avID) {
        openGuard();
        boolean result;

        List<String> labels = new ArrayList<String>();
        String tmp = "id_mensaje";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, "id_mensaje = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (labels.isEmpty()) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * True when at least one message belongs to taskId. The cursor is only counted and then closed
     * in both branches.
     */
    public boolean validMessageByTask(int taskId) {
        openGuard();
        boolean result;

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_tarea= '" + taskId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        if (count > 0) {
            cursor.close();
            result = true;
        } else {
            cursor.close();
            result = false;
        }

        return result;
    }

    /**
     * Distinct message ids, as strings. The result is empty when the table has no rows.
     */
    public List<String> getMessageIds() {
        openGuard();

        List<String> labels = new ArrayList<String>();
        String tmp = "id_mensaje";

        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return labels;
    }

    /**
     * Distinct task ids that have at least one message.
     */
    public List<String> getMessagesTasksIds() {
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "id_tarea";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Read flag (mensaje_leido) for this message id, or an empty list when no row matches.
     */
    public List<String> getMessagesByStatus(String avID) {
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "mensaje_leido";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, "id_mensaje = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Upsert keyed on id_correo. With no user at this address, the result is the new row id (-1 on
     * failure). Otherwise it is the number of rows updated.
     */
    public double insertUser(String idCorreo, String idEquipo, String nombreCom, String telefono, String password, String deleted) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        double Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            // id_correo is the key and is not rewritten. Every other listed column is overwritten,
            // including password. permission and photo keep their stored values.
            ContentValues newVal = new ContentValues();
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Same upsert as insertUser, and it also writes permission in both branches.
     */
    public double insertUserWithPermission(String idCorreo, String idEquipo, String nombreCom, String telefono, String password, String permission, String deleted) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        double Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("permission", permission);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("permission", permission);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Sets only the photo. If the user does not exist yet, a row holding just id_correo and photo
     * is created, and the other columns take the table defaults. Returns the row id (or -1) after
     * an insert, or the updated row count.
     */
    public long insertUserPhoto(String idCorreo, String photo) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        long Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("photo", photo);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("photo", photo);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Same pattern as insertUserPhoto, applied to the permission column.
     */
    public long insertUserPermission(String idCorreo, String permission) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        long Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("permission", permission);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("permission", permission);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * True when at least one user with this address was removed.
     */
    public boolean deleteUser(String rowId) {
        openGuard();
        return db.delete("usuario", "id_correo = ?", new String[]{rowId}) > 0;
    }

    public Cursor getAllUsers() {
        openGuard();
        // The projection includes password but not photo or permission, and getUserPhoto reads the
        // photo. The cursor is on the first row when any exist, and the caller must close it.
        Cursor mCursor = db.query("usuario", new String[]{
                        "id_correo",
                        "id_equipo",
                        "nombre_completo",
                        "telefono",
                        "password",
                        "deleted",
                },
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public Cursor getUser(String rowId) {
        openGuard();
        // The address is bound as an argument. The cursor is positioned like the one from
        // getAllUsers and must be closed by the caller.
        Cursor mCursor =
                db.query(true, "usuario", new String[]{
                                "id_correo",
                                "id_equipo",
                                "nombre_completo",
                                "telefono",
                                "password",
                                "deleted",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public Cursor getUserPhoto(String rowId) {
        openGuard();
        // On a match the cursor is on the single-column row, so the photo is column 0. The caller
        // closes the cursor.
        Cursor mCursor =
                db.query(true, "usuario", new String[]{
                                "photo",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
}
