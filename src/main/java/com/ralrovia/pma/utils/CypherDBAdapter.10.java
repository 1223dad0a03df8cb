package com.ralrovia.pma.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data access for the offline tables proyecto_offline, mensaje_offline and customer_offline in a
 * SQLCipher database. Every public method calls openGuard() before it touches db.
 */
public class CypherDBAdapter {

    /**
     * Static, so all instances share one database handle.
     */
    private static SQLiteDatabase db;

    // *** PROJECT_TEMPORAL_METHODS ***
    public double insertProjectTemp(String idEquipo, int idCliente, String titulo, String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes, int finAno, int avance, String prioridad, String estado, String modifiedBy, String createdby, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        Cursor c2 = db.rawQuery("SELECT * FROM proyecto_offline ", null);
        c2.moveToLast();
        // getCount() counts every stored row, including rows whose deleted column is set, so they
        // still move the next relative_id forward.
        int num = c2.getCount();
        // The offline relative id is the next position after the rows already stored
        int offPos = num + 1;

        String nameMessage = "El proyecto offline" + " se LLAMA: " + titulo;

        // Example: with 3 rows stored this is 4, and on an empty table it is 1. It follows the row
        // count only and does not read any relative_id values already stored.
        initialValues.put("relative_id", offPos);


        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_cliente", idCliente);
        initialValues.put("titulo", titulo);
        initialValues.put("descripcion", descripcion);
        initialValues.put("inicio_dia", inicioDia);
        initialValues.put("inicio_mes", inicioMes);
        initialValues.put("inicio_ano", inicioAno);
        initialValues.put("fin_dia", finDia);
        initialValues.put("fin_mes", finMes);
        initialValues.put("fin_ano", finAno);
        initialValues.put("avance", avance);
        initialValues.put("prioridad", prioridad);
        initialValues.put("estado", estado);
        initialValues.put("modified_by", modifiedBy);
        initialValues.put("created_by", createdby);
        initialValues.put("deleted", deleted);
        // Rows added here are always flagged as new. The update path takes new_one from the caller
        // instead.
        initialValues.put("new_one", "yes");

        // The return is SQLiteDatabase.insert's row id widened to double, and -1 when the insert
        // fails.
        return db.insert("proyecto_offline", null, initialValues);

    }

    //**Method to Update Project**
    public double updateProjectTemp(int idProject, int offUid, String idEquipo, int idCliente, String titulo, String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes, int finAno, int avance, String prioridad, String estado, String modifiedBy, String createdBy, String deleted, String newOne) {
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM proyecto_offline WHERE id_proyecto= '" + idProject + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El ID de PROYECTO a actualizar es: " + idProject;
        String nameMessage = "El PROYECTO"+ " SE LLAMA: " + titulo;

        double update;
        // Zero rows means the project is not stored offline yet, so it is inserted rather than
        // updated.
        if (num == 0) {

            ContentValues projectValues = new ContentValues();

            projectValues.put("id_proyecto", idProject);
            projectValues.put("relative_id", offUid);


            projectValues.put("id_equipo", idEquipo);
            projectValues.put("id_cliente", idCliente);
            projectValues.put("titulo", titulo);
            projectValues.put("descripcion", descripcion);
            projectValues.put("inicio_dia", inicioDia);
            projectValues.put("inicio_mes", inicioMes);
            projectValues.put("inicio_ano", inicioAno);
            projectValues.put("fin_dia", finDia);
            projectValues.put("fin_mes", finMes);
            projectValues.put("fin_ano", finAno);
            projectValues.put("avance", avance);
            projectValues.put("prioridad", prioridad);
            projectValues.put("estado", estado);
            projectValues.put("modified_by", modifiedBy);
            projectValues.put("created_by", createdBy);
            projectValues.put("deleted", deleted);
            projectValues.put("new_one", newOne);
            c.close();
            // In this branch the result is the new row id, or -1 on failure.
            update = db.insert("proyecto_offline", null, projectValues);
        } else {
            ContentValues projectValues2 = new ContentValues();
            projectValues2.put("relative_id", offUid);

            projectValues2.put("id_equipo", idEquipo);
            projectValues2.put("id_cliente", idCliente);
            projectValues2.put("titulo", titulo);
            projectValues2.put("descripcion", descripcion);
            projectValues2.put("inicio_dia", inicioDia);
            projectValues2.put("inicio_mes", inicioMes);
            projectValues2.put("inicio_ano", inicioAno);
            projectValues2.put("fin_dia", finDia);
            projectValues2.put("fin_mes", finMes);
            projectValues2.put("fin_ano", finAno);
            projectValues2.put("avance", avance);
            projectValues2.put("prioridad", prioridad);
            projectValues2.put("estado", estado);
            projectValues2.put("modified_by", modifiedBy);
            projectValues2.put("created_by", createdBy);
            projectValues2.put("deleted", deleted);
            projectValues2.put("new_one", newOne);
            c.close();
            // In this branch the result is the number of rows changed, so a caller cannot tell it
            // from a row id of the same value.
            update = db.update("proyecto_offline", projectValues2, "id_proyecto" + " = " + idProject, null);
        }
        return update;
    }


    //**Method to Update Progress to ProjectTemporal DB**
    public boolean updateProjectProgressTemp(int idProject, int progressUpdate) {
        openGuard();
        ContentValues projectValues = new ContentValues();

        projectValues.put("avance", progressUpdate);

        return db.update("proyecto_offline", projectValues, "id_proyecto" + "=" + idProject, null) > 0;
    }

    //**Method to Delete a Project**
    public boolean deleteProjectTemp(long idProject) {
        openGuard();
        // True when at least one row was removed.
        return db.delete("proyecto_offline", "id_proyecto" + "=" + idProject, null) > 0;
    }

    //**Method to Retrieve all Projects
    public Cursor getAllProjectsTemp() {
        openGuard();
        return db.query("proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "modified_by", "created_by", "new_one", "deleted"}, null, null, null, null, null);

    }

    //*Method to Retrieve all Projects from one Team
    public Cursor getProjectsByTeamTemp(String idEquipo) {
        openGuard();
        Cursor mCursor =
                db.query(true, "proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                                "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                                "prioridad", "estado", "modified_by", "created_by", "deleted"}, "id_equipo" + " = ?", new String[]{idEquipo}, null,
                        null, null, null);
        // The cursor is moved to its first row before it is returned, so callers read it without
        // moving it. On an empty result there is no current row.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }


    //**Methos to Retrieve one specific PROJECT**
    public Cursor getProjectTemp(long idProject) {
        openGuard();
        Cursor mCursor =

                db.query(true, "proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                        "prioridad", "estado", "modified_by", "created_by", "deleted"}, "id_proyecto" + "=" + idProject, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    //*Method to validate Project at Temporal DB
    public boolean validProjectTemp(String idProyecto) {
        openGuard();
        List<String> validateList = new ArrayList<>();

        Cursor mCursor =
                db.query(true, "proyecto_offline", new String[]{"id_proyecto"}, "id_proyecto" + " = ?", new String[]{idProyecto}, null,
                        null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                validateList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return !validateList.isEmpty();

    }

    // *** TEMP MESSAGE_METHODS ***
    public double insertMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);
    }

    /**
     * Same columns as insertMessageTemp, except that new_one comes from the caller.
     */
    public double insertNewMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted, String newOne) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);


        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);

        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);

        initialValues.put("new_one", newOne);
        return db.insert("mensaje_offline", null, initialValues);

    }

    //**Method to create a new MESSAGE with a given id**
    public double insertMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea,
                                    String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                    String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", idMensaje);
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);

    }

    /**
     * Stores the same columns as the id-taking insertMessageTemp. mensaje_leido is taken from the
     * caller.
     */
    public double insertReadMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea,
                                        String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                        String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", idMensaje);
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);

    }

    // Stores a new unread message flagged as new
    public double insertNewMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion,
                                       int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                       String mensajeEnviado, String mensajeEntregado, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);


        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", "no");
        initialValues.put("mensaje_enviado", mensajeEnviado);

        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);

        initialValues.put("new_one", "yes");

        return db.insert("mensaje_offline", null, initialValues);

    }

    //**Method to Update MESSAGES**

    public double updateMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a INSERTAR offline numero: " + idMensaje;
        int offPosition;

        // With no stored row, the caller's idMensaje becomes the row's id_mensaje.
        if (num == 0) {

            ContentValues initialValues = new ContentValues();
            offPosition = idMensaje;
            initialValues.put("id_mensaje", offPosition);
            initialValues.put("id_correo", idCorreo);
            initialValues.put("nombre_completo", nombreCompleto);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_tarea", idTarea);
            initialValues.put("descripcion", descripcion);
            initialValues.put("tiempo_horas", tiempoHoras);
            initialValues.put("tiempo_minutos", tiempoMinutos);
            initialValues.put("mensaje_dia", mensajeDia);
            initialValues.put("mensaje_mes", mensajeMes);
            initialValues.put("mensaje_ano", mensajeAno);
            initialValues.put("mensaje_leido", mensajeLeido);
            initialValues.put("mensaje_enviado", mensajeEnviado);
            initialValues.put("mensaje_entregado", mensajeEntregado);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", "yes");
            c.close();
            return db.insert("mensaje_offline", null, initialValues);
        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_correo", idCorreo);
            initialValues.put("nombre_completo", nombreCompleto);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_tarea", idTarea);
            initialValues.put("descripcion", descripcion);
            initialValues.put("tiempo_horas", tiempoHoras);
            initialValues.put("tiempo_minutos", tiempoMinutos);
            initialValues.put("mensaje_dia", mensajeDia);
            initialValues.put("mensaje_mes", mensajeMes);
            initialValues.put("mensaje_ano", mensajeAno);
            initialValues.put("mensaje_leido", mensajeLeido);
            initialValues.put("mensaje_enviado", mensajeEnviado);
            initialValues.put("mensaje_entregado", mensajeEntregado);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", "yes");
            c.close();
            // Returns the count of rows changed, while the insert branch returns a row id.
            return db.update("mensaje_offline", initialValues, "id_mensaje" + " = " + idMensaje, null);
        }//Ends if-else

    }


    //**Method to Delete a MESSAGE**
    public boolean deleteMessageTemp(long idMensaje) {
        openGuard();
        // True when at least one row was removed.
        return db.delete("mensaje_offline", "id_mensaje" + "=" + idMensaje, null) > 0;
    }

    //**Method to RETRIEVE ALL MESSAGES**
    public Cursor getAllMessagesTemp() {
        openGuard();
        return db.query("mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "new_one", "mensaje_enviado", "mensaje_entregado", "deleted"}, null, null, null, null, null);
    }

    //**Method to RETRIEVE MESSAGE FOR ID_USER
    public Cursor getMessagesByUserIdTemp(String idCorreo) {
        openGuard();
        return db.query(true, "mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes",
                        "mensaje_ano", "mensaje_enviado", "mensaje_entregado", "deleted"}, "id_correo" + " = ?", new String[]{idCorreo}, null, null,
                null, null);
    }

    //**Method to RETRIEVE MESSAGE FOR idTAREA
    public Cursor getMessageByTaskIdTemp(long idTarea) {
        openGuard();

        return db.query(true, "mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes",
                        "mensaje_ano", "mensaje_enviado", "mensaje_entregado", "deleted"}, "id_tarea" + "=" + idTarea,
                null, null, null, null, null);

    }

    //**Method to checkl if Mensaje de Leido
    public List<String> getMessagesByStatusTemp(String idMensaje) {
        openGuard();

        List<String> validateList = new ArrayList<>();
        Cursor mCursor = db.query(true, "mensaje_offline", new String[]{"mensaje_leido"}, "id_mensaje" + " = ?", new String[]{idMensaje}, null, null,
                null, null);
        if (mCursor.moveToFirst()) {
            do {
                validateList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());

        }
        mCursor.close();

        return validateList;

    }

    //**Method to RETRIEVE LAST MESSAGE OF A TASK**

    public Cursor getLastMessageOfTaskTemp(long idTarea) {
        openGuard();
        return db.query("mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "mensaje_enviado",
                        "mensaje_entregado", "deleted"}, "id_tarea" + "=" + idTarea, null, null, null,
                "id_mensaje" + " " + "DESC", "1");
    }


    //*Method to Validate Message UID *
    public boolean validMessageTempByUID(int idMensaje) {
        openGuard();

        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);
        c.moveToLast();
        int num = c.getCount();
        boolean flag;

        if (num > 0) {
            flag = true;
            c.close();

        } else {
            flag = false;
            c.close();
        }
        return flag;

    }

    //*Method to Validate Message idTareaT *
    public boolean validMessageTempByTaskId(int idTarea) {
        openGuard();

        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_tarea= '" + idTarea + "'", null);
        c.moveToLast();
        int num = c.getCount();
        boolean flag;

        if (num > 0) {
            flag = true;
            c.close();

        } else {
            flag = false;
            c.close();
        }
        return flag;

    }

    //**Method to Mark Archivado a message
    public double markArchivedMessageTemp(int idMensaje, String deleted) {
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a marcar archivado con ID: " + idMensaje;
        double markArchived;

        // A missing message is not inserted here. Only an existing row gets its deleted column
        // changed.
        if (num == 0) {
            c.close();
            markArchived = 1;


        } else {


            ContentValues messageValues = new ContentValues();

            messageValues.put("deleted", deleted);
            c.close();
            markArchived = db.update("mensaje_offline", messageValues, "id_mensaje" + " = " + idMensaje, null);
        }
        return markArchived;

    }

    //**Method to Mark Leido a messages
    public double markReadMessageTemp(int idMensaje) {
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a leer con ID: " + idMensaje;
        double markRead;

        // A missing message is left absent. Only an existing row is marked read.
        if (num == 0) {
            c.close();
            markRead = 1;


        } else {


            ContentValues messageValues = new ContentValues();

            // Read state is stored as the string "yes", and the new-message insert writes "no".
            messageValues.put("mensaje_leido", "yes");
            c.close();
            markRead = db.update("mensaje_offline", messageValues, "id_mensaje" + " = " + idMensaje, null);
        }
        return markRead;

    }

    // *** CUSTOMER_METHODS ***

    public double insertCustomerTemp(String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("nombre", nombre);
        initialValues.put("contacto", contacto);
        initialValues.put("direccion", direccion);
        initialValues.put("correo", correo);
        initialValues.put("telefono", telefono);
        initialValues.put("division", division);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "yes");

        // Returns the row id widened to double, or -1 when the insert fails.
        return db.insert("customer_offline", null, initialValues);
    }

    /**
     * The cursor is moved to its first row before it is returned. On an empty result there is no
     * current row.
     */
    public Cursor getCustomerTemp(long idCliente) {
        openGuard();
        Cursor mCursor =

                db.query(true, "customer_offline", new String[]{"id_cliente", "nombre", "contacto", "direccion", "correo", "division",
                                "telefono", "deleted"}, "id_cliente" + "=" + idCliente, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Upsert keyed by id_cliente. With no matching row it inserts one carrying the given id.
     * Otherwise it rewrites every other column, with new_one taken from the caller.
     */
    public double updateCustomerTemp(int idCliente, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted, String newOne) {
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM customer_offline WHERE id_cliente= '" + idCliente + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String customerMessage = "El valor actual de ID_CUSTOMER es: " + num;

        double update;

        if (num == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_cliente", idCliente);
            initialValues.put("nombre", nombre);
            initialValues.put("contacto", contacto);
            initialValues.put("direccion", direccion);
            initialValues.put("correo", correo);
            initialValues.put("telefono", telefono);
            initialValues.put("division", division);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", newOne);
            c.close();
            update = db.insert("customer_offline", null, initialValues);
        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("nombre", nombre);
            initialValues.put("contacto", contacto);
            initialValues.put("direccion", direccion);
            initialValues.put("correo", correo);
            initialValues.put("telefono", telefono);
            initialValues.put("division", division);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", newOne);
            c.close();
            // In this branch the result is a row count, while the insert branch returns a row id.
            update = db.update("customer_offline", initialValues, "id_cliente" + "=" + idCliente, null);

        }
        return update;
    }

    /**
     * True when at least one row was removed.
     */
    public boolean deleteCustomerTemp(long idCliente) {
        openGuard();
        return db.delete("customer_offline", "id_cliente" + "=" + idCliente, null) > 0;
    }


    /**
     * This is the only customer query that also returns new_one.
     */
    public Cursor getAllCustomersTemp() {
        openGuard();
        return db.query("customer_offline", new String[]{"id_cliente", "nombre", "contacto", "direccion", "correo",
                "division", "telefono", "deleted", "new_one"}, null, null, null, null, null);
    }


}//End CypherDBAdapter Class
