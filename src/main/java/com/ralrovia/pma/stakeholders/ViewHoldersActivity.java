/*
 * Lists stakeholder records from an encrypted local database, merging rows already synced with
 * rows still held in an offline table. onCreate loads the cipher libraries, opens the database and
 * registers a local receiver for "holder_edit". onActivityCreated and that broadcast both reset
 * the row list and start LoadCustomersOffline. The task reads rows on a background thread and
 * hands each one to the UI thread, where it is appended to the list behind the adapter. Tapping
 * the add button or a row opens the create or edit screen, passing the row's id and status as
 * extras.
 */
package com.ralrovia.pma.stakeholders;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.adapters.StakeholdersActivityAdapter;
import com.ralrovia.pma.utils.AsyncTask;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.DBupdate;
import com.ralrovia.pma.utils.SSLJSONParser;
import com.ralrovia.pma.utils.SyncDB;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

public class ViewHoldersActivity extends Fragment {

	/**
	 * Built in onPreExecute only while init is 0, and bound to the updatingList instance current
	 * at that moment.
	 */
	StakeholdersActivityAdapter adapter;

	private SyncDB dbSync;

	Context context;

	private EasyTracker tracker;

	View rootView;

	DBupdate dbUpdate;
	ListView list;

	/**
	 * updatingList holds the rows on screen, each a map with keys id_cliente, contacto, correo,
	 * nombre, division, direccion, telefono and item_status.
	 */
	ArrayList<HashMap<String, String>> customerList, updatingList;

	private SSLJSONParser jsonParserSSL = new SSLJSONParser();

	private JSONArray customers = null;

	private ProgressDialog pDialog;

	private SharedPreferences pref;

	private SharedPreferences.Editor editor;

	private String USER_NAME = null;

	private String USER_MAIL = null;

	private static final String TAG = "ViewCustomers ";

	private static final String TAG_INTERNET = "internet_status";

	/**
	 * 0 means the adapter has not yet been attached to the ListView; the task sets it to 1 after
	 * the first setAdapter call.
	 */
	int init;

	/**
	 * Left null when unlockDatabase fails, in which case the background task returns at once
	 * without publishing rows.
	 */
	CypherDBAdapter db;

	/**
	 * Passed to the new-holder screen as the string "true" or "false"; serverAvailable below goes
	 * to the edit screen the same way.
	 */
	boolean isServerOk = false;

	boolean serverAvailable = false;

	private static String iip = "m.server.example";

	private int timeoutMs = 500;

	private int port = 443;

	String selectedTab = "customers";

	private String DBpwd = "DB_PASSWORD_PLACEHOLDER";

	/**
	 * Maps each listed customer id to true for a synced row or false for an offline row; the
	 * offline pass runs second, so its puts overwrite.
	 */
	HashMap<Integer, Boolean> mySynced;

	RelativeLayout progressBar;

	boolean showDialog = false;

	boolean lastOnly = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getBaseContext();
		tracker = EasyTracker.getInstance(getActivity());

		pref = context.getSharedPreferences("workBox", Context.MODE_PRIVATE);
		editor = pref.edit();
		USER_NAME = pref.getString("user_name", null);
		USER_MAIL = pref.getString("user_mail", null);

		dbUpdate = new DBupdate(context);

		// The cipher native libraries must be loaded before unlockDatabase opens the database.
		SQLiteDatabase.loadLibs(context);
		unlockDatabase();

		mySynced = new HashMap<Integer, Boolean>();

		dbSync = new SyncDB(context);

		// Registered on the base context and unregistered on the same context in onDestroy.
		IntentFilter filter = new IntentFilter("holder_edit");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mMessageReceiver, filter);
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("holder_edit")) {
				// New list objects plus init = 0 make onPreExecute build a fresh adapter on the
				// empty list, so the reload replaces the old rows instead of appending to them.
				customerList = new ArrayList<HashMap<String, String>>();
				updatingList = new ArrayList<HashMap<String, String>>();
				showDialog = false;
				lastOnly = true;
				init = 0;
				new LoadCustomersOffline().execute();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		customerList = new ArrayList<HashMap<String, String>>();
		updatingList = new ArrayList<HashMap<String, String>>();
		showDialog = false;
		lastOnly = true;
		init = 0;
		new LoadCustomersOffline().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_holders, container, false);
		InitViews();
		return rootView;
	}

	private void InitViews() {
		// The progress bar stays visible until the first row is published or the task finishes.
		progressBar = (RelativeLayout) rootView
				.findViewById(R.id.progressBarLayout);
		progressBar.setVisibility(View.VISIBLE);
		ImageView btnAdd = (ImageView) rootView.findViewById(R.id.image_button);
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, NewHolderActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
// sending data to next activity
				i.putExtra(TAG_INTERNET, String.valueOf(isServerOk));
				i.putExtra("last_activity", "customer");

				startActivity(i);
			}
		});
		list = (ListView) rootView.findViewById(R.id.list);
		list.setOnItemClickListener((new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
// getting values from selected ListItem

				TextView customerId = (TextView) view
						.findViewById(R.id.stakeholder_id_client);
				TextView status = (TextView) view
						.findViewById(R.id.main_item_status);
				String customerIdValue = customerId.getText().toString();
				String statusValue = status.getText().toString();
				Intent i = new Intent(context, EditHolderActivity.class);
// sending data to next activity
				i.putExtra("id_cliente", customerIdValue);
				i.putExtra("item_status", statusValue);
				i.putExtra("selected_tab", selectedTab);
				i.putExtra(TAG_INTERNET, String.valueOf(serverAvailable));
				i.putExtra("last_activity", "customer");
				// Started through the host activity with request code 1080, so the result reaches
				// the activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(i, 1080);
			}
		}));

	}

	class LoadCustomersOffline extends
			AsyncTask<String, HashMap<String, String>, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the adapter exists before any
			// onProgressUpdate can attach it.
			if (init == 0) {
				adapter = new StakeholdersActivityAdapter(getActivity(),
						updatingList);
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Background priority (10) plus the more-favorable step (-1) gives 9, a little above
			// plain background work.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
					+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			if (db == null) {
				return null;
			}
			Cursor dbCursor = db.getAllCustomers();
			Cursor dbCursorTemp = null;
			if (dbCursor != null) {
				// First pass walks the synced customer table row by row.
				for (int i = 0; i < dbCursor.getCount(); i++) {
					dbCursor.moveToPosition(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String id_cliente = dbCursor.getString(dbCursor
							.getColumnIndex("id_cliente"));
					String nombre = dbCursor.getString(dbCursor
							.getColumnIndex("nombre"));
					String contacto = dbCursor.getString(dbCursor
							.getColumnIndex("contacto"));
					String correo = dbCursor.getString(dbCursor
							.getColumnIndex("correo"));
					String division = dbCursor.getString(dbCursor
							.getColumnIndex("division"));
					String direccion = dbCursor.getString(dbCursor
							.getColumnIndex("direccion"));
					String telefono = dbCursor.getString(dbCursor
							.getColumnIndex("telefono"));
					String deleted = dbCursor.getString(dbCursor
							.getColumnIndex("deleted"));

					boolean found = false;
					String id_cliente_temp = "";

					dbCursorTemp = null;
					// The offline table is queried only when it exists, so a missing table leaves
					// id_cliente_temp as "" and the row counts as not found.
					if (dbUpdate.isValidTable("customer_offline")) {
						dbCursorTemp = db.getCustomerTemp(Integer
								.parseInt(id_cliente));
					}

					if (dbCursorTemp != null) {
						// With no offline copy, id_cliente_temp becomes "0". For id_cliente "42"
						// with an offline row whose id is "42", found is true and the row is
						// skipped here, to be listed once in the second pass as "Offline".
						if (dbCursorTemp.moveToPosition(0)) {
							id_cliente_temp = dbCursorTemp.getString(dbCursorTemp
									.getColumnIndex("id_cliente"));
						} else {
							id_cliente_temp = "0";
						}
						dbCursorTemp.close();
					}
					// customers with a pending offline copy are listed from the offline table instead
					if (id_cliente_temp.equalsIgnoreCase(String
							.valueOf(id_cliente))) {
						found = true;
					} else {
						found = false;
					}

					// A row is shown only if it has no offline copy, its name is non-empty and
					// deleted equals "no" ignoring case.
					if (!found && !nombre.isEmpty() && deleted.equalsIgnoreCase("no")) {
// adding each child node to HashMap key => value
						map.put("id_cliente", id_cliente);
						map.put("contacto", contacto);
						map.put("correo", correo);
						map.put("nombre", nombre);
						map.put("division", division);
						map.put("direccion", direccion);
						map.put("telefono", telefono);
						map.put("item_status", "Sync");
						// Integer.parseInt throws NumberFormatException on a non-numeric id.
						mySynced.put(Integer.parseInt(id_cliente), true);

// publishing the result on the UI thread
						publishProgress(map);
					}
				}
			}
			dbCursor.close();
			if (dbUpdate.isValidTable("customer_offline")) {
				dbCursorTemp = db.getAllCustomersTemp();
			} else {
				dbCursorTemp = null;
			}
			// Second pass lists each offline row passing the same name and deleted checks, tagged
			// "Offline".
			if (dbCursorTemp != null) {
				for (int i = 0; i < dbCursorTemp.getCount(); i++) {
					dbCursorTemp.moveToPosition(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String id_cliente = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("id_cliente"));
					String nombre = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("nombre"));
					String contacto = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("contacto"));
					String correo = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("correo"));
					String division = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("division"));
					String direccion = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("direccion"));
					String telefono = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("telefono"));
					String deleted = dbCursorTemp.getString(dbCursorTemp
							.getColumnIndex("deleted"));

					if (!nombre.isEmpty() && deleted.equalsIgnoreCase("no")) {
// adding each child node to HashMap key => value
						map.put("id_cliente", id_cliente);
						map.put("contacto", contacto);
						map.put("correo", correo);
						map.put("nombre", nombre);
						map.put("division", division);
						map.put("direccion", direccion);
						map.put("telefono", telefono);
						map.put("item_status", "Offline");
						mySynced.put(Integer.parseInt(id_cliente), false);

// publishing the result on the UI thread
						publishProgress(map);
					}
				}
			}
			if (dbCursorTemp != null) {
				dbCursorTemp.close();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(HashMap<String, String>... map) {
			// The published map is copied key by key, so updatingList gets its own map holding
			// only these eight keys.
			HashMap<String, String> map2 = new HashMap<String, String>();
			Log.i("progres_called offline", map[0].get("nombre"));
			map2.put("id_cliente", map[0].get("id_cliente"));
			map2.put("contacto", map[0].get("contacto"));
			map2.put("correo", map[0].get("correo"));
			map2.put("nombre", map[0].get("nombre"));
			map2.put("division", map[0].get("division"));
			map2.put("direccion", map[0].get("direccion"));
			map2.put("telefono", map[0].get("telefono"));
			map2.put("item_status", map[0].get("item_status"));
			updatingList.add(map2);
			// The first published row attaches the adapter and later rows only notify it, keeping
			// one adapter per load.
			if (init == 0) {
				list.setAdapter(adapter);
				init = 1;
			} else {
				adapter.notifyDataSetChanged();
			}
			progressBar.setVisibility(View.GONE);
			RelativeLayout emptyView = (RelativeLayout) rootView
					.findViewById(R.id.empty);
			// After an add the list is never empty, so this branch always hides the empty view
			// here.
			if (updatingList == null || updatingList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(String notused) {
			// Covers a load that published no rows: the adapter is still attached and, with
			// updatingList empty, the empty view is shown.
			if (init == 0) {
				list.setAdapter(adapter);
				init = 1;
			}
			progressBar.setVisibility(View.GONE);
			RelativeLayout emptyView = (RelativeLayout) rootView
					.findViewById(R.id.empty);
			if (updatingList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	public void unlockDatabase() {
		// Any Throwable from open, including a wrong key, shows a toast and leaves db null so
		// later loads return no rows.
		db = new CypherDBAdapter(DBpwd, getActivity());
		try {
			db.open();
		} catch (Throwable t) {
			t.printStackTrace();
			Toast.makeText(context, "DB UNLOCK ERROR", Toast.LENGTH_LONG)
					.show();
			db = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop calls are paired with the fragment's onStart and onStop.
		tracker.activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		tracker.activityStop(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ViewCustomers customer_status:", "paused");
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops "holder_edit" from starting a load on a
		// destroyed fragment.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
		Log.i("ViewCustomers customer_status:", "destroy");
	}

}
