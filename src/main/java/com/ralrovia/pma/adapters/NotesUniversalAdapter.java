/*
 * Backs a list of notes. Each row is a string map shown in a recycled row layout with its title,
 * rendered HTML body, date or reminder text, optional media thumbnail, colour and sync status. The
 * adapter keeps a checked flag per note id, a map from item id to its index in the supplied id
 * list, and a pending row move. onDrop swaps two rows in memory, then doRowMovement opens the
 * encrypted database, writes each note's new relative index and queues synced notes for update.
 * Text filtering goes through apliedFilter, which replaces origData with the matching subset of
 * savedData.
 */
package com.ralrovia.pma.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.notes.EditNoteActivity;
import com.ralrovia.pma.tasks.ViewProgressActivity;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.SyncDB;
import com.ralrovia.pma.utils.pathFromUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotesUniversalAdapter extends BaseAdapter {

    /**
     * Rows currently shown. getView reads the keys id_nota, nota_titulo, nota_cuerpo, fecha,
     * fecha_fin, note_color, item_status and relative_id, and parses id_nota, note_color and
     * relative_id as integers.
     */
    ArrayList<HashMap<String, String>> origData;
    /**
     * Full list searched by the filter. It starts as the same list object as origData, so add and
     * onRemove also change it until a filter assigns a new origData.
     */
    ArrayList<HashMap<String, String>> savedData;
    private Activity activity;
    /**
     * String passed to the CypherDBAdapter constructor each time unlockDatabase runs.
     */
    private String USER_PASS = "DB_PASSWORD_PLACEHOLDER";
    private CypherDBAdapter db;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    private String type;
    private ArrayList<HashMap<String, String>> headersList;
    private Filter mFilter;
    /**
     * Set by onDrop or setRowMovement and read by doRowMovement. Equal values mean there is
     * nothing to write.
     */
    private int move_from = 0, move_to = 0;
    private String header_category = "none";
    private String item_id = "";
    private boolean enable_drag = true;
    private Bundle bundleExtras;
    private SyncDB dbSync;
    /**
     * Keyed by the integer id_nota of a note, not by its list position, so a note's checked state
     * survives filtering and reordering.
     */
    private HashMap<Integer, Boolean> myChecked;
    private UsersLocalImageLoader localImageLoader;
    /**
     * Maps each id string from items_ids to its index there. It stays empty until generateList
     * runs.
     */
    HashMap<String, Integer> mIdMap;
    private List<String> items_ids;
    private final int INVALID_ID = -1;
    ArrayList<String> mNotesList = new ArrayList<String>();

    public NotesUniversalAdapter(Activity a, ArrayList<HashMap<String, String>> d, String type, List<String> items) {
        activity = a;
        origData = d;
        savedData = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        this.type = type;
        headersList = new ArrayList<HashMap<String, String>>();
        dbSync = new SyncDB(activity);
        myChecked = new HashMap<Integer, Boolean>();
        localImageLoader = new UsersLocalImageLoader(a.getBaseContext());
        mIdMap = new HashMap<String, Integer>();
        items_ids = items;
    }

    /**
     * Must run before getItemId or doRowMovement. If an id appears twice, the later index
     * overwrites the earlier one.
     */
    public void generateList()
    {
        for (int i = 0; i < items_ids.size(); ++i) 
        {
        	String id = items_ids.get(i);
        	
            mIdMap.put(items_ids.get(i), i);
        }
    }
    
    public void disableDragAndDrop()
    {
    	enable_drag = false;
    }
    
    public void setBundle(Bundle extras)
    {
        bundleExtras = extras;
    }

    public void setRowMovement(int from, int to)
    {
        move_from = from;
        move_to = to;
    }
    
    /**
     * Marks every note currently in origData as unchecked. Until this runs, toggleChecked has no
     * entry to flip.
     */
    public void generateChecked()
    {
        for(HashMap<String, String> tmp1 : origData)
        {
            int id = Integer.parseInt(tmp1.get("id_nota"));
            String status = tmp1.get("item_status");
            myChecked.put(id, false);
        }
    }

    /**
     * Looks up the id string at this position in items_ids and returns its index from mIdMap. For
     * items ["7","9","7"], mIdMap is {"7":2,"9":1}, so position 0 gives 2. The bound uses mIdMap's
     * size, which counts distinct ids only.
     */
    @Override
    public long getItemId(int position) {
        long id = -1;
        if(position >= 0 && position < mIdMap.size())
        {
           String iid = items_ids.get(position);
           id = mIdMap.get(iid);
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The stored Boolean is unboxed, so the key must already be in myChecked, normally put there
     * by generateChecked.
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
     * Returns indexes into the current origData, so after filtering they refer to the filtered
     * list, not the full one.
     */
    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<Integer>();

        for (int i = 0; i < origData.size(); i++) {
            if (Boolean.TRUE.equals(myChecked.get(Integer.parseInt(origData.get(i).get("id_nota"))))) {
                checkedItemPositions.add(i);
            }
        }

        return checkedItemPositions;
    }

    /**
     * Returns the id_nota values, as strings, of all checked notes, in HashMap iteration order,
     * which is not list order.
     */
    public List<String> getCheckedItems()
    {
        List<String> checkedItemPositions = new ArrayList<String>();


        for (Integer i : myChecked.keySet()) {
            if (myChecked.get(i)) {
                String kay = String.valueOf(i);
                checkedItemPositions.add(kay);
            }
        }

        return checkedItemPositions;
    }

    public void setCategory(String cat)
    {
        header_category = cat;
    }

    public void setHeaders(ArrayList<HashMap<String, String>> headers)
    {
        headersList = headers;
    }

    public int getCount() {
        String size = String.valueOf(origData.size());
        return origData.size();
    }

    /**
     * Returns the position itself as an Integer. Row data is read through getListItemId or
     * origData instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public String getListItemId(int position)
    {
        return origData.get(position).get("id_nota");
    }
    /**
     * Reuses convertView when given. It rebinds every field, and resets the image visibility and
     * description colour, so no state from a recycled row leaks into the new one.
     */
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflates a new row only when nothing is recycled, and caches its child views in a
        // ViewHolder stored as the view's tag.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.list_row_notes_ng, null);
            holder = new ViewHolder();

            holder.chkBody = (RelativeLayout) vi.findViewById(R.id.MainRelativeLayout);
            holder.description = (TextView) vi.findViewById(R.id.tOtherDescription);

            holder.time_icon = (ImageView) vi.findViewById(R.id.ivTimePastTitle);
            holder.time_text = (TextView) vi.findViewById(R.id.tvTimePast);

            holder.note_title = (TextView) vi.findViewById(R.id.tTitle);

            holder.id_real = (TextView) vi.findViewById(R.id.hiddenItemID);

            holder.note_image = (ImageView) vi.findViewById(R.id.ivImageNote);

            holder.item_status = (TextView) vi.findViewById(R.id.item_status);

            holder.item_color = (TextView) vi.findViewById(R.id.item_color);

            /************  Set holder with LayoutInflater ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        HashMap<String, String> header = new HashMap<String, String>();
        HashMap<String, String> tmp1 = origData.get(position);
        // Rows beyond the end of headersList get no header entry.
        HashMap<String, String> tmp2 = position < headersList.size() ? headersList.get(position) : null;
        HashMap<String, String> tmp3 = origData.get(0);

        int al = tmp1.get("nota_titulo").length();

      // Any status other than "Offline", compared case-insensitively, is shown as "Sync".
      String isAll = tmp1.get("item_status");
      if(isAll.equalsIgnoreCase("Offline")) {
        holder.item_status.setText("Offline");

      }
      else
        holder.item_status.setText("Sync");

        holder.note_title.setText(tmp1.get("nota_titulo"));
        holder.description.setText(tmp1.get("nota_cuerpo"));

        // "0" shows the plain date in gray with no clock icon. "1" shows the reminder string in
        // blue. Any other value is shown as the end date itself, with a clock icon.
        String time_type = tmp1.get("fecha_fin");
        if(time_type.equalsIgnoreCase("0"))
        {
            holder.time_icon.setVisibility(View.GONE);
            holder.time_text.setText(tmp1.get("fecha"));
            holder.time_text.setTextColor(activity.getResources().getColor(R.color.gray_text));
        }
        else if(time_type.equalsIgnoreCase("1"))
        {
            holder.time_icon.setVisibility(View.VISIBLE);
            holder.time_text.setText(activity.getResources().getString(R.string.has_time_reminder));
            holder.time_text.setTextColor(activity.getResources().getColor(R.color.blue_text_notes));
        }
        else
        {
            holder.time_icon.setVisibility(View.VISIBLE);
            holder.time_text.setText(tmp1.get("fecha_fin"));

            // Note colour "2" gets the gray clock and text. Every other colour gets blue.
            String note_status = tmp1.get("note_color");
            if(!note_status.equalsIgnoreCase("2"))
            {
                holder.time_icon.setImageResource(R.drawable.clock_icon_blue);
                holder.time_text.setTextColor(activity.getResources().getColor(R.color.blue_text_notes));
            }
            else
            {
                holder.time_icon.setImageResource(R.drawable.clock_icon_gray);
                holder.time_text.setTextColor(activity.getResources().getColor(R.color.gray_text));
            }
        }

        String description = tmp1.get("nota_cuerpo");
        // Removes U+FFFC object-replacement characters before rendering the HTML. The regex below
        // still scans the unstripped body.
        Spanned sHtml = EditNoteActivity.fromHtml(description.replaceAll("\uFFFC", ""), null, null, activity.getApplicationContext(), false);
        Pattern pattern = Pattern.compile("android-uri=\"([^\"]+)");
        Matcher matcher = pattern.matcher(description);
        String path = null;
        // Hidden first, so a recycled row does not keep the previous note's image when this note
        // has none.
        holder.note_image.setVisibility(View.GONE);
        // Each match overwrites path, so only the last android-uri attribute in the body is used.
        while(matcher.find())
        {
            path = matcher.group(1);
        }

        if(path != null) {

            Uri image_id = Uri.parse(path);
            if (image_id != null) {
                path = pathFromUri.getPath(activity, image_id);
            } else {
                path = null;
            }

            if(path != null)
            {
                String ext = "";
                // The extension runs from the last dot, so "clip.mp4" gives ".mp4" and mode 6,
                // while "photo.jpg" gives ".jpg" and mode 5. A path with no dot gives "" and mode
                // 5.
                if(path.contains("."))
                    ext = path.substring(path.lastIndexOf("."));
                if(!ext.equalsIgnoreCase(".m4v") && !ext.equalsIgnoreCase(".3gp") && !ext.equalsIgnoreCase(".wmv") && !ext.equalsIgnoreCase(".mp4")
                        && !ext.equalsIgnoreCase(".ogg") && !ext.equalsIgnoreCase(".wav") && !ext.equalsIgnoreCase(".mpg") && !ext.equalsIgnoreCase(".avi"))
                    localImageLoader.DisplayImage(path, holder.note_image, 5, false, false);
                else
                    localImageLoader.DisplayImage(path, holder.note_image, 6, false, false);
                holder.note_image.setVisibility(View.VISIBLE);
            }
        }

        // Replaces the raw body text set earlier with the rendered spans.
        holder.description.setText(sHtml);

        holder.item_color.setText(tmp1.get("note_color"));

        // note_color must parse as an integer. Values outside 0 to 7 leave the row background
        // unchanged.
        setNoteColor(holder.chkBody, holder.description, Integer.parseInt(tmp1.get("note_color")));
        holder.id_real.setText(tmp1.get("id_nota"));

            //Checking selected views
        int rowId = Integer.parseInt(origData.get(position).get("id_nota"));


        int relative_id = Integer.parseInt(origData.get(position).get("relative_id"));

        // A note id missing from myChecked leaves the selected state the recycled view already
        // had.
        Boolean pos = myChecked.get(rowId);
        if(pos != null)
        {
            holder.chkBody.setSelected(pos);
        }

        return vi;
    }

    /**
     * Appends without notifying the list. The caller must call notifyDataSetChanged.
     */
    public void add(HashMap<String, String> entry)
    {
        this.origData.add(entry);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Filter getFilter()
    {
        if(mFilter == null)
        {
            mFilter = new apliedFilter(this);
        }
        return mFilter;
    }

    /**
     * Out-of-range indexes are ignored. As with add, no change notification is sent.
     */
    public void onRemove(int which) {
        if (which < 0 || which >= origData.size())
            return;

        origData.remove(which);
    }

    /**
     * Swaps the two rows instead of shifting the rows between them. With from=1 and to=3, rows A
     * at 1 and B at 3 become B at 1 and A at 3. The positions are kept for doRowMovement.
     */
    public void onDrop(int from, int to) {
        HashMap<String, String> temp = origData.get(from);
        HashMap<String, String> remove = origData.get(to);
        origData.set(to, temp);
        origData.set(from, remove);

        move_from = from;
        move_to = to;
    }

    /**
     * Meant to run after onDrop, so move_from now holds the note that came from move_to. With B at
     * 1 and A at 3, B is written with A's index in items_ids and A with B's, which swaps their
     * stored relative ids.
     */
    public void doRowMovement()
    {
        if(move_from != move_to)
        {
            int _id = Integer.parseInt(origData.get(move_from).get("id_nota"));
            int _id2 = Integer.parseInt(origData.get(move_to).get("id_nota"));

            String tmp1 = String.valueOf(_id);
            String tmp2 = String.valueOf(_id2);

            unlockDatabase();
            try {
            boolean from_temp = false;
            boolean to_temp = false;

            String from = origData.get(move_from).get("item_status");
            String to = origData.get(move_to).get("item_status");

            // Both id_nota values must be keys in mIdMap, because a missing key unboxes null.
            int from_rel = mIdMap.get(origData.get(move_from).get("id_nota"));
            int to_rel = mIdMap.get(origData.get(move_to).get("id_nota"));


            // "Offline" notes get a temporary relative-id mark. Any other note gets the regular
            // mark and is then passed to dbSync.mUpdateNoteToTemp.
            if(from.equalsIgnoreCase("Offline"))
            {
                //update info of the note moved
                db.markNoteRelativeIdTemp(_id, to_rel);
                from_temp = false;
            }
            else
            {
                db.markNoteRelativeId(_id, to_rel);
                from_temp = true;
            }

            if(to.equalsIgnoreCase("Offline"))
            {
                //update info of the note swapped
                db.markNoteRelativeIdTemp(_id2, from_rel);
            }
            else
            {
                db.markNoteRelativeId(_id2, from_rel);
                to_temp = true;
            }

            // Sync updates run only after both relative ids have been written.
            if(from_temp == true)
                dbSync.mUpdateNoteToTemp(String.valueOf(_id));

            if(to_temp == true)
                dbSync.mUpdateNoteToTemp(String.valueOf(_id2));

            // The adapter opened by unlockDatabase is closed here, whether or not the marks succeed.
            } finally {
            db.close();
            }
        }
    }

    /**
     * Restarts the flow by finishing this activity and opening ViewProgressActivity with the
     * bundle from setBundle.
     */
    private void doRefresh()
    {
        Intent i = new Intent(activity, ViewProgressActivity.class);
        i.putExtras(bundleExtras);
        activity.finish();
        activity.startActivity(i);
    }

    /**
     * Resets the description to black first, because only colour 0 changes it to gray and a
     * recycled row could otherwise stay gray.
     */
    private void setNoteColor(View tView, TextView tDescription, int item_color) {
        tDescription.setTextColor(activity.getResources().getColor(R.color.black_text_color));
        switch(item_color)
        {
            case 0:
                tView.setBackgroundResource(R.drawable.no_color_handler);
                tDescription.setTextColor(activity.getResources().getColor(R.color.gray_400));
                break;
            case 1:
                tView.setBackgroundResource(R.drawable.orange_color_handler);
                break;
            case 2:
                tView.setBackgroundResource(R.drawable.yellow_color_handler);
                break;
            case 3:
                tView.setBackgroundResource(R.drawable.green_color_handler);
                break;
            case 4:
                tView.setBackgroundResource(R.drawable.green_lati_color_handler);
                break;
            case 5:
                tView.setBackgroundResource(R.drawable.blue_color_handler);
                break;
            case 6:
                tView.setBackgroundResource(R.drawable.violet_color_handler);
                break;
            case 7:
                tView.setBackgroundResource(R.drawable.rose_color_handler);
                break;
        }
    }

    /**
     * Builds a new CypherDBAdapter on each call. An exception from open is printed and swallowed,
     * so callers continue with the unopened adapter.
     */
    public void unlockDatabase()
    {
        db = new CypherDBAdapter(USER_PASS, activity);
        try
        {
            db.open();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
