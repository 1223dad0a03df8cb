/*
 * Holds the child views of one file row so a recycled row can reuse them without looking each view
 * up again.
 */
package com.ralrovia.pma.box;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileArrayAdapter$ViewHolder {
	TextView nameText;
	TextView dataText;
	TextView dateText;
	CheckBox checkbox;
	ImageView fileIcon;
}
