/*
 * Runs the contextual action mode opened on a text selection in the note body. On creation it
 * inflates the style menu, removes the stock select-all, cut, paste and copy items, and hides the
 * format bar in favour of the schedule bar. Bold, italic and underline items wrap the selected
 * range in a span and put the result back into the body. Closing the mode swaps the two bars back.
 */
package com.ralrovia.pma.notes;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.WBUnderlineSpan;

//----------------- ACTION BAR --------------------//
	//class for selection style: applies bold, italic or underline to the selected text
	class StyleCallback implements ActionMode.Callback {

		final EditNoteActivity activity;
		
		StyleCallback(EditNoteActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(2131755020, menu);

			menu.removeItem(android.R.id.selectAll);
			menu.removeItem(android.R.id.cut);
			menu.removeItem(android.R.id.paste);
			menu.removeItem(android.R.id.copy);
			
			activity.format_bar.setVisibility(View.GONE);
			activity.schedule_bar.setVisibility(View.VISIBLE);
			
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed on prepare.
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode,
				final MenuItem item) {

			String.format("onActionItemClicked item=%s/%d", item.toString(),
			item.getItemId());

			boolean handled = false;

			// Start and end are ordered because a selection made backwards reports its start after
			// its end: start 12 and end 5 become the range 5 to 12.
			int start = Math.min(activity.inputNoteBody.getSelectionStart(), activity.inputNoteBody.getSelectionEnd());
			int end = Math.max(activity.inputNoteBody.getSelectionStart(), activity.inputNoteBody.getSelectionEnd());
			
			// The copy carries the body's existing spans, so earlier styles survive when setText
			// replaces the whole text.
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					activity.inputNoteBody.getText());

			switch (item.getItemId()) {
			case R.id.stylebold:
				ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				start, end, 1);
				activity.inputNoteBody.setText(ssb);
				handled = true;
				break;
			case R.id.styleitalic:
				ssb.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
				start, end, 1);
				activity.inputNoteBody.setText(ssb);
				handled = true;
				break;
			case R.id.styleunderline:
				ssb.setSpan(new WBUnderlineSpan(), start, end,
				1);
				activity.inputNoteBody.setText(ssb);
				handled = true;
				break;
			default:
				break;
			}

			// Items other than the three styles return false and are left for other handlers.
			return handled;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Restores the bar layout that onCreateActionMode swapped.
			activity.format_bar.setVisibility(View.VISIBLE);
			activity.schedule_bar.setVisibility(View.GONE);
		}
	}
