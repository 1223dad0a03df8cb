/*
 * Copies the sample import CSV from the app's assets into the work folder, then refreshes the list
 * and updates the help dialog. The device language picks the file: "es" gets the Spanish sample,
 * and any other language gets the English one. Success is judged only by whether the target file
 * exists afterwards. That check sets the activity's csvExampleFile and file_ok, which
 * ShowExampleListener relies on.
 */
package com.ralrovia.pma.tasks;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

class ExampleFileListener implements View.OnClickListener {
	final CsvFileChooser activity;
	private final TextView helpText;
	private final Button showFile;

	 ExampleFileListener(CsvFileChooser csvFileChooser, TextView sample_description,
			Button show_sample_file) {
		activity = csvFileChooser;
		helpText = sample_description;
		showFile = show_sample_file;
	}

	@Override
	public void onClick(View arg0) {


		AssetManager assetManager = activity.getAssets();

		String locale = Locale.getDefault().getLanguage();
		boolean spanishLang = locale.equals("es");
		String file = "import_tasks.csv";

		if(spanishLang){
			file = "importar_tareas.csv";
		}
		InputStream inStream = null;
		OutputStream outStream = null;

		String destinationFolder = activity.fileUtils.createWorkPath("").getPath();


		// Copy errors are swallowed here, and the exists() check below decides what the dialog
		// shows.
		try{

			inStream = assetManager.open("Files/"+file);

			outStream =  new FileOutputStream(destinationFolder+"/"+file);
			activity.copyFile(inStream, outStream);
			inStream.close();
			outStream.flush();
			outStream.close();

		}catch(Exception e)
		{
			String error = e.getMessage();

		}

		activity.csvExampleFile = new File(destinationFolder, file);

		String thisPath = activity.csvExampleFile.getPath();

		// setReadable(true, false) grants read access to all users, not just the owner, so other
		// apps can read the file. scanFile then registers the path.
		boolean readable = activity.csvExampleFile.setReadable(true, false);
		activity.csvExampleFile.setWritable(true);

		activity.fileUtils.scanFile(activity.csvExampleFile.getAbsolutePath());

		//Debo repoblar el listview
		activity.fill(activity.currentDir);



		if(activity.csvExampleFile.exists()){
			helpText.setVisibility(View.GONE);
			showFile.setVisibility(View.VISIBLE);
			activity.file_ok = true;
		}else{
			helpText.setVisibility(View.VISIBLE);
			showFile.setVisibility(View.GONE);
			helpText.setText(activity.getResources().getString(R.string.CopyInternalFail));

		}

	}
}
