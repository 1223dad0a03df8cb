package com.ralrovia.pma.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

//ViewHolder class
public class MessagesUniversalAdapter$ViewHolder{
	/**
	 * One holder per inflated row, kept in its tag so getView skips repeated findViewById lookups.
	 */
	RelativeLayout chkBody; //The Top internal container that handles the background image(single line)
	
	TextView Description, UserName, subtitleHeader, time_text; //The Main Description and UserName of the item
		TextView progress_date, progress, progress_icon; //The Start_date and Advance % of the item
		TextView medidum_priority, low_priority, high_priority; //The priority color identifier and it's value identifier
		TextView header_2, lvTaskName; //The header and Task Name identifiers
		TextView lateral_label, id_title, id_item;
		
		View lateralShape;  //The lateral bar colored by priority
		TextView list_header;
	}
