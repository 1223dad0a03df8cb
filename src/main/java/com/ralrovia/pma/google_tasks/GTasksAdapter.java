/*
 * Binds Google Tasks Task objects to list rows. getView inflates a row once and caches its child
 * views in a ViewHolder tag for recycling, then fills it. Each row gets a coloured initial badge
 * from the title. A task that is not completed also shows its id, notes, title, relative update
 * time and, when set, a formatted due date with a clock icon. Completed tasks get blanked rows.
 */
package com.ralrovia.pma.google_tasks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.tasks.model.Task;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.DateConverter;
import com.ralrovia.pma.utils.ItemColor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter to display a list of Task units.
 * 
 * The first letter of the task title is written into a shape whose
 * background color is given by ItemColor.
 */
public class GTasksAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Inflater obtained from this adapter's own activity.
	 */
	private LayoutInflater inflater = null;
	private List<Task> tasks;

	/**
	 * Init the tasks of this list and get the layout inflater.
	 */
	public GTasksAdapter(Activity activity, List<Task> list) {
		this.activity = activity;
		this.tasks = list;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// For distinct tasks this equals position; for tasks equal under equals(), indexOf returns
		// the first match's index.
		return tasks.indexOf(getItem(position));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched; a recycled row gets its holder back from the
		// tag, so every field must be set again for each position.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.google_tasks_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.taskID = (TextView) rowView.findViewById(R.id.idText);
			viewHolder.taskTitle = (TextView) rowView
					.findViewById(R.id.taskTitle);
			viewHolder.taskNotes = (TextView) rowView
					.findViewById(R.id.taskNotes);
			viewHolder.taskTime = (TextView) rowView
					.findViewById(R.id.taskTime);
			viewHolder.lateralLetter = (TextView) rowView
					.findViewById(R.id.taskLetter_id);
			viewHolder.shape_photo = rowView.findViewById(R.id.photo);
			viewHolder.taskDue = (TextView) rowView.findViewById(R.id.taskDue);
			viewHolder.taskClock = (ImageView) rowView
					.findViewById(R.id.imageView2);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		String character;

		final Task task = tasks.get(position);
		// For the title "Buy milk" the badge shows "B" and ItemColor picks its background from
		// that letter; a null or empty title hides the badge.
		if (task.getTitle() != null && !task.getTitle().isEmpty()) {
			character = String.valueOf(task.getTitle().charAt(0));
			viewHolder.lateralLetter.setText(character);
			// View.setBackground exists only from API 16; older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.shape_photo.setBackground(ItemColor.getColor(
						this.activity, character));
			} else {
				viewHolder.shape_photo.setBackgroundDrawable(ItemColor
						.getColor(this.activity, character));
			}
			viewHolder.shape_photo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shape_photo.setVisibility(View.GONE);
		}

		// Status is matched by substring, so any status containing "completed" takes the blanking
		// branch below.
		if (!task.getStatus().contains("completed")) {
			// Turns the update timestamp's milliseconds into relative text such as "5 minutes
			// ago".
			String lastUpdate = DateUtils.getRelativeTimeSpanString(
					task.getUpdated().getValue()).toString();

			viewHolder.taskID.setText(task.getId());
			if (task.getNotes() != null) {
				viewHolder.taskNotes.setText(task.getNotes());
			} else {
				viewHolder.taskNotes.setText("");
			}

			if (task.getTitle() != null) {
				viewHolder.taskTitle.setText(task.getTitle());
			} else {
				viewHolder.taskTitle.setText("");
			}
			// With a due date, the due text and clock are shown and the update time hidden;
			// without one, the reverse.
			if (task.getDue() != null && !task.getDue().toString().isEmpty()) {
				viewHolder.taskDue.setVisibility(View.VISIBLE);
				viewHolder.taskClock.setVisibility(View.VISIBLE);
				viewHolder.taskTime.setVisibility(View.GONE);

				// The due date goes through its RFC 3339 string back to milliseconds, which
				// DateConverter formats; an unparsable string yields 0.
				long dateToMillis = dateToMillis(task.getDue()
						.toStringRfc3339());
				DateConverter dateConverter = new DateConverter();
				String completeDate = dateConverter.getDate(dateToMillis);
				
					
				viewHolder.taskDue.setText(completeDate);
				
			} else {
				viewHolder.taskTime.setVisibility(View.VISIBLE);
				viewHolder.taskDue.setVisibility(View.GONE);
				viewHolder.taskClock.setVisibility(View.GONE);

			}

			viewHolder.taskTime.setText(lastUpdate);

		} else {
			// Completed rows keep their slot in the list but show no text; the badge set above
			// still reflects the title.
			viewHolder.taskID.setText("");
			viewHolder.taskNotes.setText("");
			viewHolder.taskTitle.setText("");
			viewHolder.taskDue.setText("");
			viewHolder.taskTime.setText("");
			viewHolder.taskDue.setVisibility(View.GONE);
			viewHolder.taskClock.setVisibility(View.GONE);
		}
		return rowView;
	}
	/**
	 * Parse an RFC 3339 UTC date into milliseconds.
	 * 
	 * @param date
	 * @return the time in milliseconds, or 0 if the date can't be parsed
	 */
	public long dateToMillis(String date) {
		long returnDate = 0;
		// The quoted '.000Z' must match literally, so a timestamp with nonzero milliseconds or a
		// numeric offset fails to parse and the method returns 0.
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'.000Z'");
		// UTC is set because the pattern reads the Z as literal text, not as a zone.
		simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Date parsedate = simpleDate.parse(date);
			returnDate = parsedate.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return returnDate;
	}

	/**
	 * Holds the views of a task row.
	 */
	public static class ViewHolder {
		TextView taskID;
		TextView taskNotes;
		TextView taskTitle;
		TextView taskTime;
		TextView taskDue;
		TextView lateralLetter;
		View shape_photo;
		ImageView taskClock;
	}

}
