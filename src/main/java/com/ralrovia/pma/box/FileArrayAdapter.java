/*
 * Displays a list of file Items as rows with an icon, name, data and date text, and a checkbox,
 * and tracks which rows are ticked. The constructor builds two maps from the initial list: file
 * name to index, and index to checked flag. Checkbox clicks go through toggleChecked, which looks
 * the index up by name, flips its flag and redraws the list. getView then restores each row's
 * checkbox from that flag. getCheckedItemPositions and getCheckedItems read the same flags,
 * returning indexes or the Items' paths.
 */
package com.ralrovia.pma.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.LocalImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item>{

	private Context c;
	private int id;
	private List<Item> items;
	/**
	 * Loads thumbnails of image files into row icons; getView cancels its pending load whenever a
	 * row is reused.
	 */
	private LocalImageLoader localImageLoader; 
	private LayoutInflater inflater=null;
	/**
	 * Checked state keyed by list index; the constructor fills keys 0 to n-1 with false, so the
	 * loops below can count up to size().
	 */
	private HashMap<Integer, Boolean> myChecked 
	= new HashMap<Integer, Boolean>();
	/**
	 * Maps a file name to its list index; names are the only key, so two Items with one name share
	 * a single entry.
	 */
	private HashMap<String, Integer> map_position
	= new HashMap<String, Integer>();

	public FileArrayAdapter(Context context, int textViewResourceId,
			List<Item> objects) {
		super(context, textViewResourceId, objects);
		localImageLoader = new LocalImageLoader(context);
		c = context;
		id = textViewResourceId;
		items = objects;
		inflater = (LayoutInflater) c.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Runs once, over the list as given here, so both maps describe the list at construction
		// time.
		for (int i = 0; i < objects.size(); i++){
			String fileName = items.get(i).getName();
			fileName += " to position: " + String.valueOf(i);
			// With duplicate names the later index wins: for "a.txt" at 2 and 5, the map keeps 5,
			// and both rows then read and toggle the flag at index 5.
			map_position.put(items.get(i).getName(), i);
			myChecked.put(i, false);
		}
	}

	/**
	 * The name must be a key of map_position; otherwise getFilePosition unboxes null and throws
	 * NullPointerException.
	 */
	public void toggleChecked(String file_name){
		int position = getFilePosition(file_name);
		file_name += " to position: " + String.valueOf(position);
		if (myChecked.get(position)) {
			myChecked.put(position, false);
		} else {
			myChecked.put(position, true);
		}
		// Triggers getView for the visible rows, which copies the new flag into each checkbox.
		notifyDataSetChanged();
	}

	/**
	 * Unboxing the map value means an unknown name throws NullPointerException instead of
	 * returning a sentinel.
	 */
	public int getFilePosition(String file_name){
		int position = map_position.get(file_name); 
		return position;
	}

	/**
	 * Returns the ticked indexes in ascending order, because i walks the keys 0 to n-1 in turn; an
	 * empty list if none are ticked.
	 */
	public List<Integer> getCheckedItemPositions() {

		List<Integer> checkedItemPositions = new ArrayList<Integer>();

		for (int i = 0; i < myChecked.size(); i++) {
			if (myChecked.get(i)) {
				checkedItemPositions.add(i);
			}
		}

		return checkedItemPositions;
	}

	/**
	 * Returns each ticked Item's path, not its name, in list order.
	 */
	public List<String> getCheckedItems() {
		List<String> checkedFiles = new ArrayList<String>();

		for (int i = 0; i < myChecked.size(); i++) {
			if (myChecked.get(i)) {
				String fileName = items.get(i).getPath();
				checkedFiles.add(fileName);
			}
		}
		return checkedFiles;
	}

	@Override
	public Item getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final FileArrayAdapter$ViewHolder holder; 

		// A null convertView means no row can be reused, so a new one is inflated and its views
		// are cached in a holder kept as the view's tag.
		if (v == null) {
			v= inflater.inflate(R.layout.file_view, null); 
			holder = new FileArrayAdapter$ViewHolder();
			holder.nameText = (TextView)v.findViewById(R.id.fdTxtFilename); 
			holder.dataText = (TextView)v.findViewById(R.id.fdTxtSize);
			holder.dateText = (TextView)v.findViewById(R.id.fdTxtDate);
			holder.checkbox = (CheckBox)v.findViewById(R.id.cbFile);
			holder.fileIcon = (ImageView)v.findViewById(R.id.fdImg);
			
			v.setTag(holder);
		} else {
			// A reused row already carries its holder, so only its contents need resetting below.
			holder = (FileArrayAdapter$ViewHolder)v.getTag();
		}
		
		final Item o = items.get(position);
		final String file_name = o.getName();
		// The listener is replaced on every call so that, on a recycled row, it toggles this row's
		// file name rather than the name of the row the view showed before.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleChecked(file_name);
			}
		});

		if (o != null) {
			String file_name_img = o.getName();
			// Assign appropriate icon
			String imageName = "drawable/"+ o.getImage() ;

			// getIdentifier returns 0 when getImage() names no drawable in this package, and the
			// row then gets no icon.
			int imageResource = c.getResources().
					getIdentifier(imageName, null, c.getPackageName());
			Drawable image = imageResource != 0 ? c.getResources().getDrawable(imageResource) : null;
			// Set the default image. A recycled row drops the picture it was waiting for.
			localImageLoader.cancel(holder.fileIcon);
			// Image files skip the drawable so the icon is left for LocalImageLoader.DisplayImage
			// further down; all other rows get the drawable, or null when none was found.
			if (!isImageFile(file_name_img)) {
				holder.fileIcon.setImageDrawable(image);
			}
			
			// Each text view is filled only if the layout provides it.
			if(holder.nameText != null){
				holder.nameText.setText(o.getName());
			}
			if(holder.dataText != null){
				holder.dataText.setText(o.getData());
			}
			if(holder.dateText != null){
				holder.dateText.setText(o.getDate());
			}
			// Handle what the View should per item, directory or up directory
			if(o.getImage().equalsIgnoreCase("directory_icon") ||
					o.getImage().equalsIgnoreCase("directory_up")){
				// Directory and up-directory rows cannot be ticked, so their checkbox is hidden.
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.checkbox.setVisibility(View.VISIBLE);
				String fileToCheck = o.getName();
				// Takes everything after the last dot: "a.tar.gz" gives "gz", and a name with no
				// dot such as "README" gives the whole name, since lastIndexOf returns -1 and the
				// substring starts at 0.
				String ext = fileToCheck.substring(fileToCheck.lastIndexOf(".") + 1);

				// The comparisons ignore case, so "PDF" and "pdf" both match; the first matching
				// branch sets the icon.
				if(ext.equalsIgnoreCase("pdf")){  
					holder.fileIcon.setImageResource(R.drawable.pdf);
				}
				else if(ext.equalsIgnoreCase("asf")||ext.equalsIgnoreCase("ogg")){
					holder.fileIcon.setImageResource(R.drawable.file);
				}
				else if(ext.equalsIgnoreCase("ai")){
					holder.fileIcon.setImageResource(R.drawable.ai);
				}
				else if(ext.equalsIgnoreCase("7z")){ 
					holder.fileIcon.setImageResource(R.drawable.zip);
				}
				else if(ext.equalsIgnoreCase("dmg")){ 
					holder.fileIcon.setImageResource(R.drawable.file);
				}
				else if(ext.equalsIgnoreCase("gz")){
					holder.fileIcon.setImageResource(R.drawable.zip);
				}
				else if(ext.equalsIgnoreCase("tgz")) {
					holder.fileIcon.setImageResource(R.drawable.zip);
				} else if(ext.equalsIgnoreCase("rtf") ||
						ext.equalsIgnoreCase("ttf") ||
						ext.equalsIgnoreCase("msi")) {
					holder.fileIcon.setImageResource(R.drawable.file);
				} else if(ext.equalsIgnoreCase("ps")) {
					holder.fileIcon.setImageResource(R.drawable.postscriptfile);
				} else if(ext.equalsIgnoreCase("cda")) {
					holder.fileIcon.setImageResource(R.drawable.dvd);
				} else if(ext.equalsIgnoreCase("pst")) {
					holder.fileIcon.setImageResource(R.drawable.outlook);
				} else if(ext.equalsIgnoreCase("asx") ||
						ext.equalsIgnoreCase("log")) {
					holder.fileIcon.setImageResource(R.drawable.file);
				} else if(ext.equalsIgnoreCase("wav")) {
					holder.fileIcon.setImageResource(R.drawable.wave);
				} else if(ext.equalsIgnoreCase("txt")) {
					holder.fileIcon.setImageResource(R.drawable.text);
				} else if(ext.equalsIgnoreCase("divx") ||
						ext.equalsIgnoreCase("avi")) { 
					holder.fileIcon.setImageResource(R.drawable.avi);
				} else if(ext.equalsIgnoreCase("ace")) {
											
					holder.fileIcon.setImageResource(R.drawable.rar);
				} else if(ext.equalsIgnoreCase("iso")) {
					holder.fileIcon.setImageResource(R.drawable.dvd);
				} else if(ext.equalsIgnoreCase("jar")) {
					holder.fileIcon.setImageResource(R.drawable.file);
				} else if(ext.equalsIgnoreCase("bin")) {
					holder.fileIcon.setImageResource(R.drawable.dvd);
				} else if(ext.equalsIgnoreCase("dll")) {
					holder.fileIcon.setImageResource(R.drawable.dvd);
				} else if(ext.equalsIgnoreCase("rm")) {
					holder.fileIcon.setImageResource(R.drawable.rm);
				} else if(ext.equalsIgnoreCase("swf")) {
					holder.fileIcon.setImageResource(R.drawable.flash);
				} else if(ext.equalsIgnoreCase("flv")) {
					holder.fileIcon.setImageResource(R.drawable.flash);
				} else if(ext.equalsIgnoreCase("aif") ||
						ext.equalsIgnoreCase("amr") ||
						ext.equalsIgnoreCase("xpi")) {
					holder.fileIcon.setImageResource(R.drawable.file);
				} else if(ext.equalsIgnoreCase("pub")) {
					holder.fileIcon.setImageResource(R.drawable.publisher);
				} else if(ext.equalsIgnoreCase("vob")) {
					holder.fileIcon.setImageResource(R.drawable.rm);
				} else if(ext.equalsIgnoreCase("mov")) {
					holder.fileIcon.setImageResource(R.drawable.rm);
				} else if(ext.equalsIgnoreCase("eps")) {
					holder.fileIcon.setImageResource(R.drawable.eps);
				} else if(ext.equalsIgnoreCase("psd")) {
					holder.fileIcon.setImageResource(R.drawable.postscriptfile);
				} else if(ext.equalsIgnoreCase("exe")) {
					holder.fileIcon.setImageResource(R.drawable.dvd);
				} else if(ext.equalsIgnoreCase("tmp")) {
					holder.fileIcon.setImageResource(R.drawable.script);
				} else if(ext.equalsIgnoreCase("mp3")) { 
					holder.fileIcon.setImageResource(R.drawable.mp3);
				} else if(ext.equalsIgnoreCase("m4p")) { 
					holder.fileIcon.setImageResource(R.drawable.mp3);
				} else if(ext.equalsIgnoreCase("m4a")) { 
					holder.fileIcon.setImageResource(R.drawable.mp3);
				} else if(ext.equalsIgnoreCase("png") ||
						ext.equalsIgnoreCase("jpg") ||
						ext.equalsIgnoreCase("jpeg") ||
						ext.equalsIgnoreCase("gif") ||
						ext.equalsIgnoreCase("tiff")) {
					// Only these extensions load a thumbnail from the file's path. "tif" passes
					// isImageFile but none of these tests, so it falls to the generic file icon at
					// the end.
					localImageLoader.DisplayImage(o.getPath(), holder.fileIcon);
				} else if(ext.equalsIgnoreCase("zip") ||
						ext.equalsIgnoreCase("gzip")) {
					holder.fileIcon.setImageResource(R.drawable.zip);
				} else if(ext.equalsIgnoreCase("3gp")) {
					holder.fileIcon.setImageResource(R.drawable.mp3);
				} else if(ext.equalsIgnoreCase("m4v")) {
					holder.fileIcon.setImageResource(R.drawable.avi);
				} else if(ext.equalsIgnoreCase("wmv")) {
					holder.fileIcon.setImageResource(R.drawable.video);
				} else if(ext.equalsIgnoreCase("mp4")) {
					holder.fileIcon.setImageResource(R.drawable.mp3);
				} else if(ext.equalsIgnoreCase("mpg")) {
					holder.fileIcon.setImageResource(R.drawable.movie);
				} else if(ext.equalsIgnoreCase("wma")) {
					holder.fileIcon.setImageResource(R.drawable.wma);
				} else if(ext.equalsIgnoreCase("doc") ||
						ext.equalsIgnoreCase("docx")) { 
					holder.fileIcon.setImageResource(R.drawable.doc);
				} else if(ext.equalsIgnoreCase("xls") ||
						ext.equalsIgnoreCase("xlsx") ||
						ext.equalsIgnoreCase("csv")) { 
					holder.fileIcon.setImageResource(R.drawable.xls);
				} else if(ext.equalsIgnoreCase("ppt") ||
						ext.equalsIgnoreCase("pptx") ||
						ext.equalsIgnoreCase("pps")) { 
					holder.fileIcon.setImageResource(R.drawable.ppt);
				} else if(ext.equalsIgnoreCase("html")) {
					holder.fileIcon.setImageResource(R.drawable.html);
				} else if(ext.equalsIgnoreCase("htm")) {
					holder.fileIcon.setImageResource(R.drawable.html);
				} else if(ext.equalsIgnoreCase("rar")) {
					holder.fileIcon.setImageResource(R.drawable.rar);
				} else if(ext.equalsIgnoreCase("swf")) {
					holder.fileIcon.setImageResource(R.drawable.flash);
				} else if(ext.equalsIgnoreCase("apk")) {
					holder.fileIcon.setImageResource(R.drawable.apk);
				} else if(ext.equalsIgnoreCase("jar")) {
					holder.fileIcon.setImageResource(R.drawable.file);
				} else {
					// Any extension not listed above, including names without a dot, gets the
					// generic file icon.
					holder.fileIcon.setImageResource(R.drawable.file);
				}
			}
		}
		// The checkbox is set from the stored flag on every call, because a recycled row still
		// shows the tick of the row it last displayed.
		int filePosition = getFilePosition(file_name);
		String positionText = String.valueOf(filePosition) + " and file_name" + file_name;
		Boolean checked = myChecked.get(filePosition);
		if (checked != null) {
			String checkedText = file_name + " is: " + String.valueOf(checked);
			holder.checkbox.setChecked(checked);
		}
		return v;
	}
	
	 /**
	  * Takes the extension the same way as getView, so "photo.JPG" gives "JPG" and counts as an
	  * image, and a name with no dot is tested as a whole.
	  */
	 private boolean isImageFile(String fileName) {
		 String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		 
	
		 return 	(ext.equalsIgnoreCase("png") ||
					ext.equalsIgnoreCase("jpg") ||
					ext.equalsIgnoreCase("jpeg") ||
					ext.equalsIgnoreCase("gif") ||
					ext.equalsIgnoreCase("tiff") ||
					ext.equalsIgnoreCase("tif"));
	 }
}
