/*
 * Opens the task, progress, thread, team, project, note and Gantt screens under Robolectric's
 * native graphics and checks what they draw, on data from PlanningTest's setUp plus the project,
 * tasks and progress entries added here. showWords collects each visible view that has an id and a
 * click listener. It checks that each named view is among them and shows its expected string at a
 * WCAG contrast of at least 4.5 against the pixel at its corner, then checks that every collected
 * view fits the window after scrolling. Screens reached by a click are built from the intent that
 * shadowOf(...).getNextStartedActivity returns, and each open ends with SyncDBTest's settle.
 */
package com.ralrovia.pma.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrovia.pma.R;
import com.ralrovia.pma.gantt.GanttCalendarView;
import com.ralrovia.pma.gantt.PlanningTest;
import com.ralrovia.pma.notes.EditNoteActivity;
import com.ralrovia.pma.notes.ViewNotesActivity;
import com.ralrovia.pma.projects.EditProjectActivity;
import com.ralrovia.pma.projects.NewProjectActivity;
import com.ralrovia.pma.projects.ViewProjectsActivity;
import com.ralrovia.pma.tasks.EditTaskActivity;
import com.ralrovia.pma.tasks.NewMessageActivity;
import com.ralrovia.pma.tasks.NewProgressActivity;
import com.ralrovia.pma.tasks.NewTaskActivity;
import com.ralrovia.pma.tasks.QuickTaskViewActivity;
import com.ralrovia.pma.tasks.ViewProgressActivity;
import com.ralrovia.pma.tasks.ViewTasksActivity;
import com.ralrovia.pma.tasks.ViewTasksMessagesActivity;
import com.ralrovia.pma.teams.EditTeamActivity;
import com.ralrovia.pma.utils.CypherDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.ralrovia.pma.utils.SyncDBTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens as drawn (native graphics): each button shows its word, readable, or its shape. Each is also drawn to /tmp/screen-NAME.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Context app;
	/**
	 * Filter extras for ViewProgressActivity, shared by two tests; unlike the task list's intent,
	 * it has no customer_selected or order_selected.
	 */
	static final Intent PROGRESS = new Intent().putExtra("priority_filter", "Todos").putExtra("priority_selected", "All")
			.putExtra("customer_filter", "Todos").putExtra("type_filter", "Avance").putExtra("order_filter", "none").putExtra("owner", "all");

	@Before
	public void setUp() throws Exception {
		// Must come first, because the inserts below add to what it leaves in the database.
		new PlanningTest().setUp(); // Ana of team 7, project 5 with an open high and low task and a closed medium one, note 21
		app = RuntimeEnvironment.getApplication();
		CypherDBAdapter db = new CypherDBAdapter("DB_PASSWORD_PLACEHOLDER", app);
		// Project 6, "Launch", is the row clicked to reach EditProjectActivity.
		db.insertProject(6, 0, "7", 3, "Launch", "d", 1, 1, 2026, 30, 12, 2026, 0, "Low", "Open", "none", "ana@example.com", "no");
		// new String(new char[60]) is 60 NUL characters, each replaced by the sentence, so the
		// description is "Long notes. " followed by 60 copies; the quick view of "Mid plan" must
		// still fit all its buttons.
		db.insertTask(14, 14, "ana@example.com", "7", 5, 3, "Mid plan", "Long notes. ".concat(new String(new char[60]).replace("\0", "Plan the work, line by line. ")),
				11, 1, 2026, 15, 1, 2026, 0, "Media", "Open", 4, 0, "none", "ana@example.com", "no");
		// Closed and at 100, "Shipped" is looked for only after the task list switches to its
		// second navigation item.
		db.insertTask(15, 15, "ana@example.com", "7", 6, 3, "Shipped", "d", 1, 1, 2026, 2, 1, 2026, 100, "Baja", "Closed", 1, 0, "none", "ana@example.com", "no");
		// The two entries differ in title and in 20 against 100 near the end; the progress test
		// expects "Drafted" to offer "Set as done" and "Checked" to read "Done".
		db.insertProgress(31, 1, "ana@example.com", "7", 11, "Drafted", 1, 0, 5, 1, 2026, 20, "no", "none", "ana@example.com", "no");
		db.insertProgress(32, 2, "ana@example.com", "7", 13, "Checked", 1, 0, 5, 1, 2026, 100, "no", "none", "ana@example.com", "no");
	}

	<T extends Activity> T open(Class<T> screen, Intent in) throws Exception {
		T a = Robolectric.buildActivity(screen, in).setup().get();
		// settle runs the work queued by the screen's start, so its lists are filled before any
		// check.
		settle();
		return a;
	}

	/** Draws the window to /tmp/screen-NAME.png, to look at. */
	public static void draw(View decor, String name) throws Exception {
		// createBitmap throws on a zero width or height, so the view must already be laid out.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// Only the name varies, so a repeated name, such as "colours" in the swatch loop,
		// overwrites the earlier picture.
		FileOutputStream out = new FileOutputStream("/tmp/screen-" + name + ".png");
		// PNG is lossless, so the quality of 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Every shown view with an id and a click listener (lists scroll their own rows) has a size and lies inside the window,
	 * scrolled there if need be; each named view is one of them and shows its word (its own text, or its first child's), readable.
	 */
	static void showWords(Window w, String name, int... idAndWord) throws Exception {
		View decor = w.getDecorView();
		draw(decor, name);
		List<View> clickable = new ArrayList<View>();
		clickables(decor, clickable);
		// idAndWord holds pairs: a view id at each even index and the string resource of its word
		// at the odd index after it; an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idAndWord.length; i += 2) {
			View v = decor.findViewById(idAndWord[i]);
			// Fails for a named view that is hidden, has no click listener or sits inside a list,
			// since clickables skips all three.
			assertTrue(name + " " + v, clickable.contains(v));
			readable(v, w.getContext().getString(idAndWord[i + 1]));
		}
		for (View v : clickable) {
			// Passing true scrolls at once, without animation, so the location read next is final.
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Each clickable needs a positive size and, in window coordinates, a box lying wholly
			// inside the decor view.
			assertTrue(name + " " + v, v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
					&& at[0] + v.getWidth() <= decor.getWidth() && at[1] + v.getHeight() <= decor.getHeight());
		}
	}

	/** The button shows the word on itself, readable: its contrast with what is drawn behind it is at least 4.5. */
	public static void readable(View button, String word) {
		// A button that is not a TextView must be a ViewGroup whose first child is one; anything
		// else throws ClassCastException.
		TextView t = (TextView) (button instanceof TextView ? button : ((ViewGroup) button).getChildAt(0));
		assertEquals(word, t.getText().toString());
		// behind samples inside the button's corner, so the text is measured against the button's
		// own fill rather than the screen around it.
		int back = behind(button);
		assertTrue(word + " " + Integer.toHexString(t.getCurrentTextColor()) + " on " + Integer.toHexString(back), contrast(t.getCurrentTextColor(), back) >= 4.5);
	}

	/** The window drawn, the view scrolled into it; at gets the view's place. */
	public static Bitmap shot(View v, int[] at) {
		// Scrolling comes first so the drawing and the location read after it match.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		View root = v.getRootView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole root is drawn on each call, so every check on a screen redraws it.
		root.draw(new Canvas(b));
		v.getLocationInWindow(at);
		return b;
	}

	/** The colour drawn at the view's top left corner. */
	public static int behind(View v) {
		int[] at = new int[2];
		// Samples the point one pixel in from the top left corner, which lies inside the view when
		// the view is at least two pixels each way.
		return shot(v, at).getPixel(at[0] + 1, at[1] + 1);
	}

	/** The strongest contrast of the view's pixels with its corner: how its icon shows. */
	public static double iconContrast(View v) {
		int[] at = new int[2];
		Bitmap b = shot(v, at);
		double best = 0;
		// Compares every pixel of the view with the corner pixel and keeps the largest ratio; a
		// view of one flat colour gives 1.0.
		for (int x = at[0]; x < at[0] + v.getWidth(); x++)
			for (int y = at[1]; y < at[1] + v.getHeight(); y++)
				best = Math.max(best, contrast(b.getPixel(x, y), b.getPixel(at[0] + 1, at[1] + 1)));
		return best;
	}

	/** The first view of the class in the tree. */
	static View find(View v, String type) {
		// Matches any class whose name contains type, framework subclasses included; it searches
		// depth first in child order and returns null when nothing matches.
		View found = v.getClass().getName().contains(type) ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), type);
		return found;
	}

	/** The contrast ratio of two colours (WCAG). */
	public static double contrast(int a, int b) {
		double[] l = new double[2];
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < 3; i++) {
				// k picks the colour and i the channel: shifts of 16, 8 and 0 give red, green and
				// blue, each scaled to 0..1, and alpha is ignored.
				double c = ((k == 0 ? a : b) >> (16 - 8 * i) & 255) / 255.0;
				// Each channel is linearised from sRGB, then weighted into relative luminance.
				// White gives 1 and black 0, for a ratio of 1.05 / 0.05 = 21. Grey 0x777777 gives
				// about 0.1845, so against white it scores 1.05 / 0.2345 ≈ 4.48, just under the
				// 4.5 that readable asks.
				l[k] += new double[] { 0.2126, 0.7152, 0.0722 }[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
			}
		// The brighter luminance always goes on top, so argument order does not matter and the
		// result is at least 1.
		return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
	}

	/** The two buttons of an action bar stand side by side, each as tall as the bar. */
	static void sideBySide(Activity a, int left, int right) {
		// Both buttons come from the action bar's custom view, so a screen without one throws
		// NullPointerException.
		View l = a.getActionBar().getCustomView().findViewById(left), r = a.getActionBar().getCustomView().findViewById(right);
		// Requires the same top, the left button ending no later than the right one begins, and
		// the left button at least three quarters of the bar's height in integer division (a bar
		// of 56 needs 42); only the left button's height is checked.
		assertTrue(l.getTop() == r.getTop() && l.getRight() <= r.getLeft() && l.getHeight() >= a.getActionBar().getHeight() * 3 / 4);
	}

	/** The action bar's two buttons show their words, readable, side by side. */
	static void bar(Activity a, String name, int left, int leftWord, int right, int rightWord) throws Exception {
		// showWords runs first, so the buttons are laid out and drawn before their positions are
		// compared.
		showWords(a.getWindow(), name, left, leftWord, right, rightWord);
		sideBySide(a, left, right);
	}

	static void clickables(View v, List<View> found) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.hasOnClickListeners() && v.getId() != View.NO_ID) found.add(v);
		// Rows of an AdapterView are recycled and scrolled, so they are not walked here; row and
		// inRow reach them instead.
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				clickables(((ViewGroup) v).getChildAt(i), found);
	}

	/** The list's row that holds the text, scrolled into the list. */
	static View row(AbsListView rows, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches up to 20 pages, scrolling by half the list's height after each page, so rows on
		// two pages are seen twice but none is skipped; it throws an AssertionError carrying the
		// text when no row holds it.
		for (int page = 0; page < 20; page++, rows.scrollListBy(rows.getHeight() / 2))
			for (int i = 0; i < rows.getChildCount(); i++) {
				// FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case,
				// so a longer title holding it would match too.
				rows.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				// Returns the row itself, not the view that held the text.
				if (!found.isEmpty()) return rows.getChildAt(i);
			}
		throw new AssertionError(text);
	}

	/** The view of that id in the list's row that holds the text, scrolled to the top of the list. */
	static View inRow(AbsListView rows, String text, int id) {
		View v = row(rows, text).findViewById(id);
		int[] at = new int[2], top = new int[2];
		v.getLocationInWindow(at);
		rows.getLocationInWindow(top);
		// Scrolls by the gap between the view's top and the list's top, which puts the view at the
		// top of the list for the contrast check.
		rows.scrollListBy(at[1] - top[1]);
		return v;
	}

	/** Opens the screen's drawer with the action bar's home button, as the user does. */
	static void openDrawer(Activity a) throws Exception {
		// Clicking android.R.id.home goes through the same menu handling as tapping the home
		// button.
		shadowOf(a).clickMenuItem(android.R.id.home);
		// 20 rounds of 50 ms give the slide one second of looper time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			View decor = a.getWindow().getDecorView();
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888))); // runs the slide
		}
	}

	@Test
	public void tasksProgressThreadsAndTeamScreensShowTheirButtonsWords() throws Exception {
		ViewTasksActivity list = open(ViewTasksActivity.class, new Intent().putExtra("priority_filter", "Todos")
				.putExtra("priority_selected", "All").putExtra("customer_filter", "Todos").putExtra("customer_selected", "All")
				.putExtra("type_filter", "Tarea").putExtra("order_filter", "none").putExtra("order_selected", "none").putExtra("owner", "all"));
		// Pairs of view and word, in the order showWords takes them.
		showWords(list.getWindow(), "tasks", R.id.logo_layout_tasks_icon, R.string.concept_task, R.id.logo_layout_right, R.string.app_name,
				R.id.preSearchLayout, R.string.tasks_search, R.id.new_task_button, R.string.title_activity_new_tasks);
		AbsListView rows = (AbsListView) list.findViewById(R.id.tasks_list_view);
		readable(inRow(rows, "Write plan", R.id.chkAction), "Activa"); // the status button, in each state
		// "Mid plan" was inserted with status "Open", which is the word its button shows.
		readable(inRow(rows, "Mid plan", R.id.chkAction), "Open");
		// The click passes the row view with position and id 0; the intent it starts is captured
		// on the next line.
		rows.performItemClick(row(rows, "Mid plan"), 0, 0); // the task with the long description
		QuickTaskViewActivity quick = open(QuickTaskViewActivity.class, shadowOf(list).getNextStartedActivity());
		showWords(quick.getWindow(), "quick",
				R.id.view_details_button, R.string.s_TaskManager, R.id.view_local_files_button, R.string.uploadActivity_title,
				R.id.view_box_files_button, R.string.box_files, R.id.view_done_button, R.string.done, R.id.delete_item_button, R.string.delete,
				R.id.add_progress_body, R.string.nav_add_progress, R.id.add_message_body, R.string.newmessage);
		// Each click on quick records an intent, which is opened before the next click so the
		// intents are taken in order.
		quick.findViewById(R.id.add_progress_body).performClick();
		NewProgressActivity newProgress = open(NewProgressActivity.class, shadowOf(quick).getNextStartedActivity());
		bar(newProgress, "newprogress", R.id.action_save, R.string.save, R.id.action_cancel, R.string.cancel);
		quick.findViewById(R.id.view_details_button).performClick();
		EditTaskActivity edit = open(EditTaskActivity.class, shadowOf(quick).getNextStartedActivity());
		bar(edit, "edittask", R.id.back_container, R.string.box_back, R.id.save_container, R.string.save);
		// beginDate opens a dialog, and settle lets it show before getLatestDialog reads it.
		edit.findViewById(R.id.beginDate).performClick();
		settle();
		Dialog date = ShadowDialog.getLatestDialog();
		showWords(date.getWindow(), "date", R.id.custom_datetime_save, R.string.save, R.id.custom_datetime_cancel, R.string.cancel);
		date.findViewById(R.id.custom_datetime_cancel).performClick();
		// Cancel must dismiss the dialog.
		assertFalse(date.isShowing());
		quick.findViewById(R.id.add_message_body).performClick();
		NewMessageActivity message = open(NewMessageActivity.class, shadowOf(quick).getNextStartedActivity());
		bar(message, "newmessage", R.id.btnBack, R.string.box_back, R.id.btnSave, R.string.save);
		list.findViewById(R.id.new_task_button).performClick();
		NewTaskActivity task = open(NewTaskActivity.class, shadowOf(list).getNextStartedActivity());
		bar(task, "newtask", R.id.canceltask, R.string.cancel, R.id.createtask, R.string.create);
		// Switching the navigation item starts a new ViewTasksActivity, so the next started intent
		// is opened instead of reusing this screen.
		list.getActionBar().setSelectedNavigationItem(1); // the finished tasks
		settle();
		ViewTasksActivity finished = open(ViewTasksActivity.class, shadowOf(list).getNextStartedActivity());
		readable(inRow((AbsListView) finished.findViewById(R.id.tasks_list_view), "Shipped", R.id.chkAction), "Closed");
		draw(finished.getWindow().getDecorView(), "finishedtasks");
		// The team edit screen is opened directly, with its id and status passed as extras.
		showWords(open(EditTeamActivity.class, new Intent().putExtra("id_equipo", "7").putExtra("item_status", "Sync")).getWindow(), "editteam",
				R.id.btnRegisterTeam, R.string.save, R.id.btnDeleteTeam, R.string.delete);

		ViewProgressActivity progress = open(ViewProgressActivity.class, PROGRESS);
		AbsListView entries = (AbsListView) progress.findViewById(R.id.items_list);
		// These are the two entries inserted in setUp; each button's word follows its entry's
		// state.
		readable(inRow(entries, "Drafted", R.id.ButtonDone), "Set as done");
		readable(inRow(entries, "Checked", R.id.ButtonDone), "Done");
		showWords(progress.getWindow(), "progress", R.id.view_progress_type_btn, R.string.header_top_filter_type,
				R.id.view_progress_priority_btn, R.string.header_top_filter_priority, R.id.view_progress_order_btn, R.string.header_top_filter_order);
		// The drawer must be open for its buttons to be visible; otherwise clickables would skip
		// them.
		openDrawer(progress);
		showWords(progress.getWindow(), "progressdrawer", R.id.tasks_btn_header, R.string.concept_task, R.id.messages_btn_header, R.string.concept_message,
				R.id.nav_new_progress, R.string.nav_add_progress, R.id.nav_refresh, R.string.projects_refresh);
		// messages_btn_header leads from the progress screen to the threads screen.
		progress.findViewById(R.id.messages_btn_header).performClick();
		ViewTasksMessagesActivity threads = open(ViewTasksMessagesActivity.class, shadowOf(progress).getNextStartedActivity());
		showWords(threads.getWindow(), "threads", R.id.button_priority_filter, R.string.header_top_filter_priority,
				R.id.button_order_filter, R.string.header_top_filter_order);
		openDrawer(threads);
		showWords(threads.getWindow(), "threadsdrawer", R.id.llTasks, R.string.concept_task, R.id.close_current_user, R.string.projects_nav_close,
				R.id.open_settings, R.string.app_settings_dialog_label, R.id.open_about, R.string.about);
	}

	@Test
	public void projectsListDrawerAndFormsShowTheirButtonsWords() throws Exception {
		ViewProgressActivity progress = open(ViewProgressActivity.class, PROGRESS);
		openDrawer(progress);
		progress.findViewById(R.id.projects_btn_header).performClick();
		ViewProjectsActivity projects = open(ViewProjectsActivity.class, shadowOf(progress).getNextStartedActivity());
		showWords(projects.getWindow(), "projects", R.id.view_projects_progress_btn, R.string.projects_filter_progress,
				R.id.view_projects_order_btn, R.string.label_dialog_order);
		// The bar's id is looked up in the system resources because the id belongs to the
		// platform, not the app.
		View bar = projects.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		TextView shown = (TextView) ((Spinner) find(bar, "Spinner")).getSelectedView(); // the Running/Finished switch, its word whole
		readable(shown, "Running");
		// The word's drawn width must fit the text area left after padding, so the word is not
		// cut.
		assertTrue(shown.getPaint().measureText("Running") <= shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight());
		// Icons need a contrast of only 3, lower than the 4.5 asked of words.
		assertTrue(iconContrast(find(bar, "OverflowMenuButton")) >= 3); // the overflow's dots show on the bar
		openDrawer(projects);
		showWords(projects.getWindow(), "projectsdrawer", R.id.nav_new_team, R.string.projects_nav_new_team, R.id.nav_new_task,
				R.string.projects_nav_new_task, R.id.nav_new_progress, R.string.nav_add_progress, R.id.view_projects_close_btn, R.string.projects_nav_close);
		// nav_new_project is clicked even though it is not among the drawer's checked words.
		projects.findViewById(R.id.nav_new_project).performClick();
		NewProjectActivity form = open(NewProjectActivity.class, shadowOf(projects).getNextStartedActivity());
		showWords(form.getWindow(), "newproject", R.id.btnProjectSave, R.string.save, R.id.btnNewProjectBottom, R.string.cancel,
				R.id.actionbar_home_icon, R.string.box_back, R.id.actionbar_save, R.string.save);
		sideBySide(form, R.id.actionbar_home_icon, R.id.actionbar_save);
		AbsListView rows = (AbsListView) projects.findViewById(R.id.view_projects_list);
		// The "Launch" row from setUp opens EditProjectActivity.
		rows.performItemClick(row(rows, "Launch"), 0, 0);
		EditProjectActivity edit = open(EditProjectActivity.class, shadowOf(projects).getNextStartedActivity());
		showWords(edit.getWindow(), "editproject", R.id.btnEditProject, R.string.save, R.id.edit_delete_button, R.string.delete_title,
				R.id.actionbar_accept, R.string.save, R.id.actionbar_cancel, R.string.cancel);
		sideBySide(edit, R.id.actionbar_accept, R.id.actionbar_cancel);
	}

	/** The note editor's buttons show their shapes; each colour swatch shows the colour the note then gets. */
	@Test
	public void noteEditorsButtonsAndColourSwatches() throws Exception {
		ViewNotesActivity notes = open(ViewNotesActivity.class, new Intent());
		((ListView) notes.findViewById(R.id.notes_list)).performItemClick(null, 0, 0);
		EditNoteActivity note = open(EditNoteActivity.class, shadowOf(notes).getNextStartedActivity());
		draw(note.getWindow().getDecorView(), "note");
		// Each image button must be shown and have a drawable, since these buttons have no word to
		// check.
		for (int id : new int[] { R.id.ib_paint, R.id.ib_share, R.id.ib_set_folder })
			assertTrue(note.findViewById(id).isShown() && ((android.widget.ImageView) note.findViewById(id)).getDrawable() != null);
		int[] swatches = { R.id.bg_color_1, R.id.bg_color_2, R.id.bg_color_3, R.id.bg_color_4, R.id.bg_color_5, R.id.bg_color_6,
				R.id.bg_color_7, R.id.bg_color_8 };
		// The colour dialog is opened afresh for each swatch, because OK closes it.
		for (int swatch : swatches) {
			note.findViewById(R.id.ib_paint).performClick();
			settle();
			Dialog colours = ShadowDialog.getLatestDialog();
			showWords(colours.getWindow(), "colours", R.id.btn_add, R.string.ok, R.id.btn_cancel, R.string.cancel);
			View shown = colours.findViewById(swatch);
			assertTrue(shown.isShown() && shown.getHeight() > 0);
			shown.performClick();
			colours.findViewById(R.id.btn_add).performClick();
			settle();
			// After OK the editor's background takes exactly the swatch's colour; both backgrounds
			// must be ColorDrawables or the cast fails.
			assertEquals(((ColorDrawable) shown.getBackground()).getColor(),
					((ColorDrawable) note.findViewById(R.id.note_editor_layout).getBackground()).getColor());
		}
	}

	@Test
	public void ganttSideListShowsTheAppsPriorityWords() throws Exception {
		// Opens the chart for project 5, with a start date passed as an extra.
		GanttCalendarView gantt = open(GanttCalendarView.class, new Intent(app, GanttCalendarView.class).putExtra("date", "2026-01-01").putExtra("projectID", 5));
		draw(gantt.getWindow().getDecorView(), "gantt");
		ListView side = (ListView) gantt.findViewById(R.id.LatTasksList);
		ListAdapter rows = side.getAdapter();
		List<String> shown = new ArrayList<String>();
		// getView builds each row anew, so rows off screen are read too.
		for (int i = 0; i < rows.getCount(); i++)
			shown.add(((TextView) rows.getView(i, null, side).findViewById(R.id.task_priority)).getText().toString());
		// Sorting makes row order irrelevant; exactly three rows must be listed.
		java.util.Collections.sort(shown);
		assertEquals("[High, Low, Medium]", shown.toString());
	}
}
