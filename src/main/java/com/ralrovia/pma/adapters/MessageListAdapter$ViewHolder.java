/*
 * Holds the child views of one message row, which MessageListAdapter.getView looks up once and
 * stores as the row's tag so that recycled rows skip repeated findViewById calls.
 */
package com.ralrovia.pma.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageListAdapter$ViewHolder {
   TextView id_real;
   RelativeLayout chkBody;
   TextView owner;
   TextView description;
   TextView time_header;
   RelativeLayout text_layout;
   ImageView msg_arrow;
   RelativeLayout user_photo_layout;
   ImageView user_photo_image;
   RelativeLayout msg_header;
   TextView msg_header_text;
   ImageView msg_sent;
   ImageView msg_delivered;
}
