/*
 * Feeds a list view with chat message rows built from string maps, one map per row, and keeps
 * per-message state that outlives recycled views. getView chooses one of two mirrored layouts for
 * each row by comparing the row's user_mail with the mail stored in the workBox preferences, then
 * sizes avatars, bubbles and arrows from the display size. Checked and delivered flags live in
 * maps keyed by message id rather than by position. generateChecked and generateDelivered fill
 * them with false for every row, and the toggle methods need those entries to exist. Date helpers
 * turn dd-MM-yyyy strings into the header text shown above a row.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ItemColor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MessageListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * This is the caller's list itself, not a copy: add() appends to it and getView reads row maps
     * from it by position. Each map needs the string keys getView reads, and id_mensaje must parse
     * as an int.
     */
    private ArrayList<HashMap<String, String>> data;
    
    /**
     * Checked flags are keyed by message id, not by list position, so a selection follows its
     * message when rows are recycled or shift.
     */
    private HashMap<Integer, Boolean> myChecked;
    /**
     * Delivered flags keyed by message id; getView sets an entry to true when a row's
     * mensaje_entregado is yes, and reads it back to show the delivered icon on the user's own
     * messages.
     */
    private HashMap<Integer, Boolean> myDelivered;
    
    /**
     * Holds the last row view drawn for each of the user's own messages, keyed by message id; only
     * the own-message branch of getView fills it.
     */
    private HashMap<Integer, View> msgPosition;
    private HashMap<Integer, Integer> unseenMsgCounter = new HashMap<Integer, Integer>();
    
    private ArrayList<String> items = new ArrayList<String>();
    
    private LayoutInflater inflater = null;
    private SharedPreferences pref;
    public ImageLoader imageLoader;
    private String userName = "";
    private String userMail = "";

    public MessageListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        // Only the stored mail decides which rows count as the user's own. getView reads both
        // values again for every row, so later changes to these preferences are picked up.
        pref = activity.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
        userName = pref.getString("user_name", "");
        userMail = pref.getString("user_mail", "");
        
        myChecked = new HashMap<Integer, Boolean>();
        myDelivered = new HashMap<Integer, Boolean>();
        msgPosition = new HashMap<Integer, View>();

    }
    
    /**
     * Resets every message in data to unchecked. Ids that repeat share one entry, and a missing or
     * non-numeric id_mensaje throws NumberFormatException.
     */
    public void generateChecked() {
    	for (HashMap<String, String> obj : data) {
    		int id_msg = Integer.parseInt(obj.get("id_mensaje"));
    		myChecked.put(id_msg, false);
    	}
    }
    
    /**
     * Does the same reset for delivered flags. It does not notify, so rows already drawn keep
     * their icons until the next redraw.
     */
    public void generateDelivered() {
    	for (HashMap<String, String> obj : data) {
    		int id_msg = Integer.parseInt(obj.get("id_mensaje"));
    		myDelivered.put(id_msg, false);
    	}
    }
    
    /**
     * The argument is used as a key in the id-keyed map, so it must be a message id that already
     * has an entry; a key with no entry yields null, and unboxing it in the if throws
     * NullPointerException. The list is redrawn afterwards.
     */
    public void toggleChecked(int position) {
        if (myChecked.get(position)) {
        	myChecked.put(position, false);
        } else {
        	myChecked.put(position, true);
        }
    	notifyDataSetChanged();
    }
    
    /**
     * Flips the delivered flag for a message id and redraws, with the same precondition as
     * toggleChecked, since a missing entry cannot be unboxed.
     */
    public void toggleDelivered(int position) {
    	
        if (myDelivered.get(position)) {
        	myDelivered.put(position, false);
        } else {
        	myDelivered.put(position, true);
        }
    	notifyDataSetChanged();
    }
    
    /**
     * Checks the message's row again after generateChecked; like setDelivered, it does not notify.
     */
    public void setChecked(int position) {
    	myChecked.put(position, true);
    }
    
    /**
     * Marks a message id as delivered without redrawing; for an own message, getView shows the
     * icon on its next pass.
     */
    public void setDelivered(int position) {
      	myDelivered.put(position, true);
    }
    
    /**
     * Count of unseen messages kept per message id; MessagesViewActivity sets it back to 0 when
     * the row is tapped and hides the row's counter label.
     */
    public void setUnseenMsgCounter(Integer id_msg, int counter) {
    	unseenMsgCounter.put(id_msg, counter);
    }
    
    /**
     * Returns the view that getView stored for that message id, or null if that own message has
     * not been drawn yet.
     */
    public View getMsgPosition(int position) {
        return msgPosition.get(position); 
    }
   
    /**
     * Collects the message ids whose flag is true, in HashMap iteration order rather than list
     * order; when nothing is checked the list is empty.
     */
    public List<Integer> getCheckedItemPositions() {
    	List<Integer> checkedItemPositions = new ArrayList<Integer>();

		for (Integer i : myChecked.keySet())
			if (myChecked.get(i)) 
				checkedItemPositions.add(i);

        return checkedItemPositions;  
    }
    
    /**
     * Makes the same selection as getCheckedItemPositions, with each id turned into its decimal
     * string, so 42 gives "42".
     */
    public List<String> getCheckedItems() {
        List<String> checkedItems = new ArrayList<String>();
    	for (Integer position : myChecked.keySet())
    		if (myChecked.get(position))
    			checkedItems.add(String.valueOf(position));
    				
        return checkedItems;   
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Turns a drawable into a bitmap so that getView can rotate it with a Matrix. A BitmapDrawable
     * hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888 bitmap of its
     * intrinsic size.
     */
    private static Bitmap drawableToBitmap (Drawable drawable, int minimumSize) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        // Missing intrinsic dimensions fall back to the given size
        int width = drawable.getIntrinsicWidth() <= 0 ? minimumSize : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : minimumSize;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Parses a day-first string with the dd-MM-yyyy pattern in the default locale. On a
     * ParseException it prints the stack trace and returns null.
     */
    public static Date strintToDate(String date) {

        Date aux = null;
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        
		try {
			aux = df.parse(date);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return aux;
	}
    
    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "march" becomes
     * "March". An empty sequence is returned as it is.
     */
    public static CharSequence upperFirst(CharSequence text) {
    	if (text.length() == 0) return text;
        return new StringBuilder( String.valueOf(Character.toUpperCase( text.charAt(0) ))  
                + text.subSequence( 1, text.length() ).toString()
                ).toString();
	}
    
    /**
     * Builds the date header text from a dd-MM-yyyy string. The month name comes from formatting
     * the parsed date with the pattern MMMM in the default locale, while the day and year are
     * taken straight from the dash-split text. A string that fails to parse leaves date null,
     * which format cannot accept, so itemDate must be well formed.
     */
    public String getMessageDate(String itemDate) {
    	Date currendDate = new Date();
    	String aux = "";
    	Date date = strintToDate(itemDate);
    	SimpleDateFormat df = new SimpleDateFormat("MMMM", Locale.getDefault());
        String ui = "";
        
        if ((String) upperFirst(df.format(date)) != null) {
        	ui = (String) upperFirst(df.format(date));
        } else {
        	ui = df.format(date);
    	}
    	
        String[] date_splited = itemDate.split("-");
        // Strips leading zeros from the day, so "07" becomes "7"; the year part is used as it is.
        String message_day = String.valueOf(date_splited[0]).replaceFirst("^0*", "");
        String message_year = String.valueOf(date_splited[2]);
        
        // Spanish puts the day first, giving "7 de Marzo, " followed by the year. Any other
        // language gives "March 7, " followed by the year, with the month name still in that
        // locale's language.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
        	aux = message_day + " de " + ui + ", " + message_year;
        } else {
        	aux = ui + " " + message_day + ", " + message_year;
        }
        
        return aux;
    }
    
    /**
     * Builds one message row. The holder comes from a recycled view's tag, so the code first
     * resets what an earlier row may have set (header, status icons, layout params) and then
     * applies this row's values.
     */
    @SuppressLint("NewApi") 
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        MessageListAdapter$ViewHolder holder;

        // A new row inflates the layout without a parent and caches its child views in a holder
        // set as the view's tag.
        if(convertView==null) {
           
            vi = inflater.inflate(R.layout.message_list_item, null);

            holder = new MessageListAdapter$ViewHolder();
            
            holder.id_real = (TextView)vi.findViewById(R.id.id_real);
            holder.chkBody = (RelativeLayout)vi.findViewById(R.id.chkBody);
            holder.owner = (TextView)vi.findViewById(R.id.message_list_item_owner); 
            holder.description=(TextView)vi.findViewById(R.id.message_list_item_description);
            holder.time_header = (TextView)vi.findViewById(R.id.message_list_item_time_and_date);
            holder.text_layout = (RelativeLayout)vi.findViewById(R.id.text_layout);
            holder.msg_arrow = (ImageView)vi.findViewById(R.id.myView);
            holder.user_photo_layout = (RelativeLayout)vi.findViewById(R.id.user_photo_layout);
            holder.user_photo_image = (ImageView)vi.findViewById(R.id.user_photo);
            holder.msg_header = (RelativeLayout)vi.findViewById(R.id.msg_header);
            holder.msg_header_text = (TextView)vi.findViewById(R.id.msg_header_text);
            holder.msg_sent = (ImageView)vi.findViewById(R.id.msg_sent);
            holder.msg_delivered = (ImageView)vi.findViewById(R.id.msg_delivered);
            
            vi.setTag(holder);
            
            } else {
                holder = (MessageListAdapter$ViewHolder)vi.getTag();
            }
        
        HashMap<String,String> song = new HashMap<String, String>();

        if (data != null) {
            song = data.get(position);

            // The header is hidden by default so a recycled row does not keep an earlier row's
            // date header; TAG_HEADER below turns it back on.
            holder.msg_header.setVisibility(View.GONE);
            holder.id_real.setText(song.get("id_mensaje"));
            // MessagesViewActivity's tap handlers read the message id and the sender's mail here.
            ((TextView) vi.findViewById(R.id.row_delivered_label_message_id)).setText(song.get("id_mensaje"));
            ((TextView) vi.findViewById(R.id.row_delivered_label_id_user)).setText(song.get("user_mail"));
            
            // Compares trimmed character counts. With a description "ok" (2 characters) and a
            // 12-character id_correo, the time line aligns with the owner's right edge; otherwise
            // it aligns with the description's, so it sits under the longer text.
            if (song.get("descripcion").trim().length() < song.get("id_correo").trim().length()) {
            	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            	params.addRule(RelativeLayout.ALIGN_RIGHT, holder.owner.getId());
            	params.addRule(RelativeLayout.BELOW, holder.description.getId());
            	params.setMargins(3, -4, 0, 0);
            	holder.time_header.setLayoutParams(params);
            } else {
            	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        		params.addRule(RelativeLayout.ALIGN_RIGHT, holder.description.getId());
        		params.addRule(RelativeLayout.BELOW, holder.description.getId());
        		params.setMargins(3, -4, 0, 0);
        		holder.time_header.setLayoutParams(params);	
            }
            
            // Both status icons start hidden, so a recycled row shows them only when this row's
            // flags say so. mensaje_enviado and mensaje_entregado must be present, because
            // equalsIgnoreCase is called on them.
            holder.msg_sent.setVisibility(View.GONE);
            holder.msg_delivered.setVisibility(View.GONE);
            vi.findViewById(R.id.row_delivered_img_send_message).setVisibility(View.GONE);
            
            String sent = song.get("mensaje_enviado");
            String delivered = song.get("mensaje_entregado");
            
            // A sent message shows the pending-sync icon when item_status is Offline, and the done
            // icon otherwise, including when item_status is absent.
            if (sent.equalsIgnoreCase("yes")) {
            	
            	holder.msg_sent.setVisibility(View.VISIBLE);
           
            	String item_status = song.get("item_status");
            	if (item_status != null) {
            		if (item_status.equalsIgnoreCase("Offline")) {
                		holder.msg_sent.setImageResource(R.drawable.ic_item_pending_sync);
                	} else {
                		holder.msg_sent.setImageResource(R.drawable.ic_done_all_green_24dp);
                	}
            	} else {
            		holder.msg_sent.setImageResource(R.drawable.ic_done_all_green_24dp);
            	}
            }

            // Records the delivered state under the message id so that the own-message branch and
            // later redraws can show it from myDelivered.
            if (delivered.equalsIgnoreCase("yes")) {
            	holder.msg_delivered.setVisibility(View.VISIBLE);
            	
            	int id_msg = Integer.parseInt(data.get(position).get("id_mensaje"));
            	myDelivered.put(id_msg, true);
            }
            
            
            userName = pref.getString("user_name", "");
            userMail = pref.getString("user_mail", "");
            // Spaces are removed from both mails before the case-insensitive compare, so two mails
            // that differ only in spaces or letter case count as the same sender.
            userMail = userMail.replace(" ", "");
            String current = song.get("user_mail").replace(" ", "");
            
            // For messages from others, the status icons are hidden again and the sender name is
            // shown, coloured by its first letter. The row gets a violet avatar on the left with
            // the text bubble to its right.
            if (!current.equalsIgnoreCase(userMail))
            {
                
            	holder.msg_sent.setVisibility(View.GONE);
                holder.msg_delivered.setVisibility(View.GONE);
                
                holder.owner.setText(song.get("id_correo"));
                holder.owner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                String owner = song.get("id_correo");
                // An empty id_correo falls back to "NA", so the colour is picked from 'N' and
                // charAt(0) never sees an empty string.
                String toUpper = owner.length() <= 0 ? "NA" : owner;
                String letter = String.valueOf(toUpper.charAt(0));
            	holder.owner.setTextColor(ItemColor.getColorText(this.activity, letter));
            	holder.description.setText(song.get("descripcion"));
            	holder.description.setPadding(0, -2, 0, 0);
            	
            	Integer suma = 0;
            	Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        		Point size = new Point(); 
        		
        		if (Build.VERSION.SDK_INT < 16) {
        			display.getWidth();
        		} else {
        			display.getSize(size);
        		}
        		// The sum of the display's width and height in pixels picks the size set. 720 by
        		// 1280 gives 2000, which is over 1280, so the larger values apply. 480 by 800
        		// gives exactly 1280 and takes the smaller ones.
        		suma = size.x + size.y;
            	
            	int ww = ViewGroup.LayoutParams.WRAP_CONTENT;
            	int am = 0;
            	int pb = 0;
            	int rml = 0;
            	int rb = 0;
            	int rdl = 0;
            	int rtl = 0;            	
            	int mh = 0;
            	int mw = 0;
            	
            	
            	// All sizes here are raw pixels passed to LayoutParams. rdl sizes the avatar, and
            	// pb and rml are its top and right margins. rtl pads the bubble on both sides. mh
            	// sizes the arrow, am and rb are its right and bottom margins, and mw is only the
            	// fallback bitmap size.
            	if (suma > 1280) /* Pantalla Extra */
            	{
            		am = -2;
            		pb = 12;
            		rml = -20;
            		rb = 20;
            		rdl = 70;
            		rtl = 15;
            		
            		mh = 40;
            		mw = 40;
            	} else {
            		am = -1;
            		pb = 5;
            		rml = -10;
            		rb = 4;
            		rdl = 30;
            		rtl = 8;
            		
            		mh = 20;
            		mw = 20;
            	}
            	
            	holder.time_header.setText(song.get("tiempo_horas"));
            	holder.time_header.setTextColor(activity.getResources().getColor(R.color.black_text_color));
            	
		    	// Pins the avatar to the parent's left edge under the date header, as an rdl-pixel
		    	// square.
		    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ww,
		                ww);
		    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    	params.addRule(RelativeLayout.BELOW, R.id.msg_header);
		    	params.height = rdl;
		    	params.width = rdl;
		        params.setMargins(0, pb, rml, 0);
		        holder.user_photo_layout.setLayoutParams(params);
		        
		        if (Build.VERSION.SDK_INT < 16) {    
		        	holder.user_photo_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_violet));
            	} else {
            		holder.user_photo_image.setBackground(activity.getResources().getDrawable(R.drawable.circle_violet));
            	}
		        
		        // The bubble sits to the right of the arrow view, with 30 pixels kept free on its
		        // right.
		        params=new RelativeLayout.LayoutParams(ww,
		                ww);
		        params.addRule(RelativeLayout.RIGHT_OF, R.id.myView);
		        params.addRule(RelativeLayout.BELOW, R.id.msg_header);
		        params.setMargins(0, 0, 30, 0);

		        if (Build.VERSION.SDK_INT >= 16) {
		        	holder.text_layout.setBackground(activity.getResources().getDrawable(R.drawable.msg_linear_frame));
		    	} else {
		    		holder.text_layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_linear_frame));
		    	}
		        
		        holder.text_layout.setLayoutParams(params);
		        holder.text_layout.setPadding(rtl, 4, rtl, 4);
                
		        // The arrow view sits to the right of the avatar, with its bottom aligned to the
		        // avatar's bottom.
		        params=new RelativeLayout.LayoutParams(ww,
		                ww);
		        params.addRule(RelativeLayout.RIGHT_OF, R.id.user_photo_layout);
		        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user_photo_layout);
		        params.width = mh;
			    params.height = mh;
			    params.setMargins(0, 0, am, rb);
			    
			    android.graphics.drawable.Drawable myDrawable = activity.getResources().getDrawable(R.drawable.message_arrow);
			    Bitmap myLogo = drawableToBitmap(myDrawable, mw);

			    Matrix matrix = new Matrix();
			    // A -90 degree rotation turns the arrow a quarter turn counter-clockwise, and
			    // createBitmap with the matrix makes a new rotated bitmap; the own-message branch
			    // turns its arrow the other way.
			    matrix.postRotate(-90);
		        Bitmap rotatedBitmap = Bitmap.createBitmap(myLogo, 0, 0, myLogo.getWidth(), myLogo.getHeight(), matrix, true);
		        holder.msg_arrow.setImageBitmap(rotatedBitmap);
		        holder.msg_arrow.setLayoutParams(params);
		        
		        String date = getMessageDate(song.get("fecha"));
				holder.msg_header_text.setText(date);
				
		        // TAG_HEADER must be present, and only yes shows the date header that was hidden
		        // at the top of the method.
		        String header_msg = song.get("TAG_HEADER");
		        if (header_msg.equalsIgnoreCase("yes")) {
		        	holder.msg_header.setVisibility(View.VISIBLE);
		        } 
                
            } else { 
            	
            	// In own messages the sender name is shrunk to size 0, so the time line is placed
            	// by the description's length alone. Descriptions shorter than 8 trimmed
            	// characters use the other alignment; longer ones align with the description's
            	// right edge.
            	if (song.get("descripcion").trim().length() < 8)
                {
            		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                	params.addRule(RelativeLayout.ALIGN_RIGHT, 2131493552);
                	params.addRule(RelativeLayout.BELOW, holder.description.getId());
                	params.setMargins(3, -4, 0, 0);
                	holder.time_header.setLayoutParams(params);
                } else {
                   	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            		params.addRule(RelativeLayout.ALIGN_RIGHT, holder.description.getId());
            		params.addRule(RelativeLayout.BELOW, holder.description.getId());
            		params.setMargins(3, -4, 0, 0);
            		holder.time_header.setLayoutParams(params);		
                }
                
                holder.owner.setText(song.get("id_correo"));
                // Text size 0 keeps the user's own name in the row without it taking visible
                // space.
                holder.owner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                holder.description.setText(song.get("descripcion"));
                holder.description.setPadding(0, 5, 0, 0);
                
                Integer suma = 0;
            	Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        		Point size = new Point(); 
        		
        		if (Build.VERSION.SDK_INT < 16) {
        			display.getWidth();
        		} else {
        			display.getSize(size);
        		}
        		suma = size.x + size.y;
            	
            	// Several names from the other branch take different roles here. rb sizes the
            	// avatar, and ds and mw are its left and top margins. rml pads the bubble on both
            	// sides. mh sizes the arrow and its fallback bitmap, and am and rtl are the
            	// arrow's left and bottom margins.
            	int ww = ViewGroup.LayoutParams.WRAP_CONTENT;
            	int am = 0;
            	int ds = 0;
            	int rml = 0;
            	int rb = 0;
            	int rtl = 0;            	
            	int mh = 0;
            	int mw = 0;
            	
            	
            	if (suma > 1280) /* Pantalla Extra */
            	{
            		am = -2;
            		ds = -20;
            		rml = 15;
            		rb = 70;
            		rtl = 20;
            		
            		mh = 40;
            		mw = 10;
            	} else {
            		am = -1;
            		ds = -10;
            		rml = 8;
            		rb = 30;
            		rtl = 4;
            		
            		mh = 20;
            		mw = 5;
            	}
            	
            	holder.time_header.setText(song.get("tiempo_horas"));
            	
            	holder.time_header.setTextColor(activity.getResources().getColor(R.color.black_text_color));
		    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ww,
		                ww);
		    	// Pins the avatar to the parent's right edge under the date header, with the
		    	// negative ds value as its left margin.
		    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    	params.addRule(RelativeLayout.BELOW, R.id.msg_header);
		    	params.height = rb;
		    	params.width = rb;
		        params.setMargins(ds, mw, 0, 0);
		        holder.user_photo_layout.setLayoutParams(params);
		        
		        if (Build.VERSION.SDK_INT < 16) {    
		        	holder.user_photo_image.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.circle_green));
            	} else {
            		holder.user_photo_image.setBackground(activity.getResources().getDrawable(R.drawable.circle_green));
            	}

		        
		        
		        params=new RelativeLayout.LayoutParams(ww,
		                ww);
		         // The bubble sits to the left of the arrow view, with 30 pixels kept free on its
		         // left, mirroring the other branch.
		         params.addRule(RelativeLayout.LEFT_OF, R.id.myView);
		         params.addRule(RelativeLayout.BELOW, R.id.msg_header);
		         params.setMargins(30, 0, 0, 0);
		         
		         if (Build.VERSION.SDK_INT >= 16) {
		         	holder.text_layout.setBackground(activity.getResources().getDrawable(R.drawable.msg_linear_green_frame));
		     	} else {
		     		holder.text_layout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_linear_green_frame));
		     	} 
	
		         holder.text_layout.setLayoutParams(params);
		         holder.text_layout.setPadding(rml, 4, rml, 4);
		         
		         params=new RelativeLayout.LayoutParams(ww,
		                 ww);
		         params.addRule(RelativeLayout.LEFT_OF, R.id.user_photo_layout);
		         params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user_photo_layout);
		         params.width = mh;
		         params.height = mh;
		         params.setMargins(am, 0, 0, rtl);
		         
		         
		         android.graphics.drawable.Drawable myDrawable = activity.getResources().getDrawable(R.drawable.message_arrow_green);
		         Bitmap myLogo = drawableToBitmap(myDrawable, mh);
		         
		         Matrix matrix = new Matrix();
		         // A quarter turn clockwise, the opposite of the other branch, because here the
		         // arrow sits on the avatar's left.
		         matrix.postRotate(90);
		         Bitmap rotatedBitmap = Bitmap.createBitmap(myLogo, 0, 0, myLogo.getWidth(), myLogo.getHeight(), matrix, true);
		         holder.msg_arrow.setImageBitmap(rotatedBitmap);
		         holder.msg_arrow.setLayoutParams(params);
		         
		         String date = getMessageDate(song.get("fecha"));
				 holder.msg_header_text.setText(date);
				 
				 String header_msg = song.get("TAG_HEADER");
		         if (header_msg.equalsIgnoreCase("yes")) {
		        	holder.msg_header.setVisibility(View.VISIBLE);
		         } 
		         
		    	
            	// The delivered icon is shown from myDelivered rather than from the row map, so
            	// setDelivered or toggleDelivered can mark a message even when its
            	// mensaje_entregado is not yes.
            	int id_msg = Integer.parseInt(data.get(position).get("id_mensaje"));
            	Boolean flag = myDelivered.get(id_msg);
            	if (flag != null) {
            		if (flag) {
            			holder.msg_delivered.setVisibility(View.VISIBLE);
            		}
            	}
            	
            	// Keeps this row's view under its message id for getMsgPosition; a later row with
            	// the same id replaces it.
            	msgPosition.put(id_msg, vi);
            }
            // Checked state is applied to every row by message id: gray and selected when true,
            // transparent when false. An id with no entry leaves the recycled view's selection and
            // background unchanged.
            int id_msg = Integer.parseInt(data.get(position).get("id_mensaje"));
            Boolean flag = myChecked.get(id_msg);
            
            if (flag != null) {
            	holder.chkBody.setSelected(flag);
            	
            	if (flag) {
            		holder.chkBody.setBackgroundColor(activity.getResources().getColor(R.color.chk_gray));
            	} else {
            		holder.chkBody.setBackgroundColor(activity.getResources().getColor(R.color.transparent));                		
            	}
            }
            
            
        }
        return vi;
    }

	/**
	 * Appends to the shared data list without redrawing; notifyDataSetChanged has to be called to
	 * show the new row.
	 */
	public void add(HashMap<String, String> item) {
    	data.add(item);
    }
    
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    }
}
