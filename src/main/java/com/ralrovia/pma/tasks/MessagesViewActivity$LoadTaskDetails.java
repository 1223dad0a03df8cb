/*
 * Reads one task by the activity's taskid from the local database, resolves the names of its team,
 * client, assigned user, project and parent, and stores them in fields of MessagesViewActivity
 * during doInBackground. onPostExecute then passes those fields to the activity's loaders and text
 * widgets, so it relies on doInBackground having filled them first.
 */
package com.ralrovia.pma.tasks;

import android.database.Cursor;

import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.StringUtils;

import java.util.List;

class MessagesViewActivity$LoadTaskDetails
        extends AsyncTask<String, String, String> {

    final MessagesViewActivity activity;

    MessagesViewActivity$LoadTaskDetails(MessagesViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * loading Task from the local database
     * */
    protected String doInBackground(String... args) {
        // get task from database local
        Cursor c = activity.db.getTask(Integer.parseInt(activity.taskid));
        // Moves to the first row, so the task id must exist locally; reading columns from an empty
        // cursor throws.
        c.moveToPosition(0);

        // The assigned user's email, which is also used below to look up that user's full name.
        activity.act_assignedID = c.getString(c.getColumnIndex("id_correo"));
        String.valueOf(c.getCount());

        String responsable_correo = activity.act_assignedID;
        String id_correo = c.getString(c.getColumnIndex("id_correo"));
        String id_equipo = c.getString(c.getColumnIndex("id_equipo"));
        int id_proyecto = c.getInt(c.getColumnIndex("id_proyecto"));
        int id_cliente = c.getInt(c.getColumnIndex("id_cliente"));

        activity.titulo_actividad = c.getString(c.getColumnIndex("titulo"));
        activity.descripcion = c.getString(c.getColumnIndex("descripcion"));
        final int inicio_dia = c.getInt(c.getColumnIndex("inicio_dia"));
        final int inicio_mes = c.getInt(c.getColumnIndex("inicio_mes"));
        final int inicio_ano = c.getInt(c.getColumnIndex("inicio_ano"));
        final int fin_dia = c.getInt(c.getColumnIndex("fin_dia"));
        final int fin_mes = c.getInt(c.getColumnIndex("fin_mes"));
        final int fin_ano = c.getInt(c.getColumnIndex("fin_ano"));
        activity.avance = c.getInt(c.getColumnIndex("avance"));
        activity.priority = c.getString(c.getColumnIndex("prioridad"));
        activity.estado = c.getString(c.getColumnIndex("estado"));
        activity.estimado_horas = c.getInt(c.getColumnIndex("estimado_horas"));
        // Parent task id; 0 stands for no parent, as tested below.
        int tarea_padre = c.getInt(c.getColumnIndex("tarea_padre"));

        // Closed once every column is read; the later lookups use their own cursors and lists.
        c.close();

        String id_tarea = activity.taskid;
        String prioridad = activity.priority;
        List<String> teams = activity.db.getTeamName(id_equipo);
        String name_teams = teams.toString();


        // get customer by id (client)
        List<String> customers = activity.db.getCustomerName(id_cliente);

        //get name
        Cursor d = activity.db.getUser(id_correo);
        activity.user_name = d.getString(d.getColumnIndex("nombre_completo"));
        String name = activity.user_name;

        // get project
        List<String> projects = activity.db.getProjectName(id_proyecto);
        String name_projects = projects.toString();

        d.close();

        // A parent id of 0 means the task has no parent.
        // the parent may be a task made offline too; a deleted parent shows as none
        List<String> parentNames = activity.db.getTaskNameWithTemp(String.valueOf(tarea_padre));
        // A parent name is used only when the id is non-zero and a name was found; otherwise the
        // resource label is used.
        if (tarea_padre != 0 && !parentNames.isEmpty()) {
            activity.tarea_padre_nombre = parentNames.get(0);
        }else{
            // label shown when the task has no parent
            activity.tarea_padre_nombre = activity.getResources().getString(2131231773).toString();
            String n = activity.tarea_padre_nombre;
        }

        // put values in memory to keep fulfilled desc widgets
        activity.proyecto = projects.get(0);
        String project_name = activity.proyecto;

        activity.cliente = customers.get(0);
        String customer_name = activity.cliente;

        // responsable holds the team name, while the assigned user's name stays in user_name.
        activity.responsable = teams.get(0);
        String team = activity.responsable;

        // Start and end dates are kept as separate day, month and year values on the activity.
        activity.beginYear = inicio_ano;
        activity.beginMonth = inicio_mes;
        activity.beginDay = inicio_dia;

        activity.endYear = fin_ano;
        activity.endMonth = fin_mes;
        activity.endDay = fin_dia;

        // Status and priority are converted to display text last, after the raw priority was
        // copied into prioridad, so the loaders in onPostExecute receive the localized strings.
        activity.estado = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.estado);
        activity.priority = StringUtils.stringToLocalLaguange(activity.getApplicationContext(), activity.priority);

        return null;
    }

    /**
     * onPostExecute
     * **/
    @Override
    protected void onPostExecute(String errormsg) {

        // Each loader gets a value set in doInBackground; calling them before that step finishes
        // would pass stale or null fields.
        activity.loadPriorityData(activity.priority);
        activity.loadTeamNameData(activity.responsable);
        activity.loadAssignedUserData(activity.user_name);
        activity.loadTaskStatusData(activity.estado);

        // refresh the end date display
        activity.updateEndDisplay();

        activity.s_taskTitle.setText(activity.titulo_actividad);
        activity.s_taskDescription.setText(activity.descripcion);
        activity.s_estimatedTime.setText(String.valueOf(activity.estimado_horas));

        // Copies the title from the widget, so it must come after the setText call above.
        activity.actionBar.setTitle(activity.s_taskTitle.getText());
    }
}
