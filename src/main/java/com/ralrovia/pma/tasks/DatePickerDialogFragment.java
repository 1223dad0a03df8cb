package com.ralrovia.pma.tasks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ralrovia.pma.utils.DateConverter;

import java.util.Calendar;

/**
 * Date picker dialog; the picked date is written into callBackDate.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public TextView callBackDate;

	public DatePickerDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (callBackDate != null) {
			callBackDate.setText(new DateConverter().shortToMedDate(day, month + 1, year));
		}
	}
}
