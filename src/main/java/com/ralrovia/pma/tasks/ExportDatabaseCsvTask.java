/*
 * Writes every task in the database to a new CSV file in the folder being shown, off the UI thread
 * and with a progress dialog. doInBackground builds the file name and writes a localized header
 * row. It then writes one row per task, turning stored project, team and customer ids into names
 * through db lookups. Any IOException or RuntimeException makes it return false, and onPostExecute
 * then shows the failure toast. In both cases the list is refreshed afterwards.
 */
package com.ralrovia.pma.tasks;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.AsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

class ExportDatabaseCsvTask extends AsyncTask<String, Void, Boolean> {
	final CsvFileChooser activity;
	private final ProgressDialog dialog;
	File csvOutFile;

	 ExportDatabaseCsvTask(CsvFileChooser csvFileChooser) {
		activity = csvFileChooser;
		dialog = new ProgressDialog(activity);
	}

	// can use UI thread here
	protected void onPreExecute() {
		this.dialog.setMessage(activity.getResources().getString(R.string.exporting_tasks_database));
		this.dialog.show();
	}

	// automatically done on worker thread (separate from UI thread)
	protected Boolean doInBackground(final String... args) {

		// Keeps the last six digits of the millisecond clock. A clock reading ending in 482913
		// gives "exported_tasks_482913.csv".
		String timeStamp = String.valueOf(System.currentTimeMillis());
		timeStamp = timeStamp.substring(timeStamp.length()-6, timeStamp.length()); 


		// The export goes to currentDir, so it appears in the folder the user is viewing.
		File dbFile = activity.currentDir;


		// Only the language code is compared, so any "es" locale gets the Spanish file name and
		// header.
		String locale = Locale.getDefault().getLanguage();
		boolean spanishLang = locale.equals("es");

		if(spanishLang){
			csvOutFile = new File(dbFile, "tareas_exportadas_"+timeStamp+".csv");

		}else{
			csvOutFile = new File(dbFile, "exported_tasks_"+timeStamp+".csv");
		}

		CSVWriter csvWrite = null;
		Cursor curCSV = null;
		try
		{

			// createNewFile returns false without error when the file already exists, and the
			// FileWriter below then writes over it.
			csvOutFile.createNewFile();
			csvWrite = new CSVWriter(new FileWriter(csvOutFile));
			// Header row of the CSV file
			String arrStr1[] = null;

			// The first header names are the "TituloTarea" and "TaskTitle" values that readCsv
			// skips as header rows.
			if(spanishLang){
				arrStr1 = new String[]{"TituloTarea","DescripcionTarea", "NombreProyecto", "NombreInteresado",
						"NombreEquipo", "PersonaAsignada","fecha_inicio", "fecha_termino","aprox_horas", 
						"avance_tarea", "prioridad_tarea", "estado_tarea", "tarea_padre"};
			}else{
				arrStr1 = new String[]{"TaskTitle","TaskDescription", "ProjectName", "StakeHolderName",
						"TeamName", "AssignedPerson","begin_date", "end_date","aprox_hours", 
						"task_progress", "task_priority", "tasks_status", "parent_task"};
			}
			csvWrite.writeNext(arrStr1);

			curCSV = activity.db.getAllTasks();

			if(curCSV != null){
				// getAllTasks hands the cursor back on its first row; step back so the loop writes it too.
				curCSV.moveToPosition(-1);

				// Each row is written in the column order readCsv reads, indexes 0 to 12.
				while(curCSV.moveToNext())
				{
					String id_task_Str = curCSV.getString(curCSV.getColumnIndex("id_tarea"));

					String relative_id = curCSV.getString(curCSV.getColumnIndex("relative_id"));

					String id_customer = curCSV.getString(curCSV.getColumnIndex("id_cliente"));
					String id_projectString = curCSV.getString(curCSV.getColumnIndex("id_proyecto"));
					String id_UserString = curCSV.getString(curCSV.getColumnIndex("id_correo"));
					String id_TeamString = curCSV.getString(curCSV.getColumnIndex("id_equipo"));

					String titulo = curCSV.getString(curCSV.getColumnIndex("titulo")); 
					String descripcion = curCSV.getString(curCSV.getColumnIndex("descripcion"));

					String inicio_dia = curCSV.getString(curCSV.getColumnIndex("inicio_dia")); 
					String inicio_mes = curCSV.getString(curCSV.getColumnIndex("inicio_mes"));
					String inicio_ano = curCSV.getString(curCSV.getColumnIndex("inicio_ano")); 

					String fin_dia = curCSV.getString(curCSV.getColumnIndex("fin_dia")); 
					String fin_mes = curCSV.getString(curCSV.getColumnIndex("fin_mes"));
					String fin_ano = curCSV.getString(curCSV.getColumnIndex("fin_ano")); 

					String avance = curCSV.getString(curCSV.getColumnIndex("avance")); 
					String prioridad = curCSV.getString(curCSV.getColumnIndex("prioridad")); 
					String task_status = curCSV.getString(curCSV.getColumnIndex("estado")); 

					String aprox_hours = curCSV.getString(curCSV.getColumnIndex("estimado_horas")); 
					String tarea_padre = curCSV.getString(curCSV.getColumnIndex("tarea_padre")); 

					// Each id is turned back into a name by taking the first match. An empty
					// lookup throws, and the export then fails.
					String ProjectString = activity.db.getProjectName(Integer.valueOf(id_projectString)).get(0);
					String TeamString = activity.db.getTeamName(id_TeamString).get(0);
					String userName = activity.db.getUserNameByID(id_UserString).get(0);
					String customerName = activity.db.getCustomerName(Integer.valueOf(id_customer)).get(0);

					// Both dates are written as day/month/year with "/" separators, built from the
					// stored day, month and year columns.
					String arrStr[] ={titulo, descripcion, ProjectString, customerName, TeamString, id_UserString, 
							inicio_dia+"/"+inicio_mes+"/"+inicio_ano, fin_dia+"/"+fin_mes+"/"+fin_ano,
							aprox_hours, avance, prioridad, task_status, tarea_padre};

					csvWrite.writeNext(arrStr);

				}	
				csvWrite.close();
			}

			curCSV.close();
			return true;
		}
		catch(IOException exe)
		{
			exe.getMessage();
			return false;
		}
		catch(RuntimeException exe)
		{
			return false;
		}
		finally
		{
			if(curCSV != null){
				curCSV.close();
			}
			if(csvWrite != null){
				try {
					csvWrite.close();
				} catch (IOException e) {
					e.getMessage();
				}
			}
		}
	}

	// can use UI thread here
	protected void onPostExecute(final Boolean success) {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		if (success) {
			Toast.makeText(activity, activity.getResources().getString(R.string.exported_tasks_saved_ok)+" "+ csvOutFile.getName(), Toast.LENGTH_SHORT).show();


		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.exported_tasks_failed), 
					Toast.LENGTH_SHORT).show();
		}

		csvOutFile.setReadable(true, false);
		csvOutFile.setWritable(true);
		activity.fileUtils.scanFile(csvOutFile.getAbsolutePath());

		//Debo repoblar el listview
		activity.fill(activity.currentDir);
	}
}
