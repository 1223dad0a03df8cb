/*
 * Caches the child views of one note row so getView can rebind a recycled row without searching
 * its layout again.
 */
package com.ralrovia.pma.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder
{
    RelativeLayout chkBody;
    TextView description;
    TextView note_title;
    ImageView time_icon;
    TextView time_text;
    TextView id_real;

    ImageView note_image;

    TextView item_status;
    TextView item_color;
}
