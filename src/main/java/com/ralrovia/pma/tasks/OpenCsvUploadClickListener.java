/*
 * Opens CsvFileChooser in upload mode for a result, passing the text form of isServerOk and the
 * activity's last_activity; the result returns under request code 1040.
 */
package com.ralrovia.pma.tasks;

import android.content.Intent;
import android.view.View;

class OpenCsvUploadClickListener  implements View.OnClickListener
{
	final ViewTasksActivity activity;
	OpenCsvUploadClickListener(ViewTasksActivity activity){this.activity=activity;}

	@Override
	public void onClick(View v) {	

		Intent cp = new Intent(activity, CsvFileChooser.class);
		cp.putExtra("upload_intent", true);
		cp.putExtra("internet_status",String.valueOf(activity.isServerOk));
		cp.putExtra("last_activity",activity.last_activity);
		activity.startActivityForResult(cp, 1040);

	}
}
