/*
 * Holds the title view of one recycled header row for getHeaderView.
 */
package com.ralrovia.pma.adapters;

import android.widget.TextView;

public class MessagesUniversalAdapter$ViewHeaderHolder{ 
	TextView header_title; 
	}
