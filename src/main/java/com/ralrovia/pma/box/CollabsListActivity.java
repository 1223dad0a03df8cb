/*
 * Shows the accepted collaborators of one Box folder, along with the users who created those
 * collaborations, and lets the user add a new collaborator picked from a local encrypted user
 * table. onCreate rebuilds a BoxAndroidClient from intent extras or saved state, starts
 * getFolderCollabs in the background, and loads names and mails through CypherDBAdapter into
 * array_users and array_mails for the add dialog's filterable list. The dialog's save button
 * copies the typed mail into new_collabId and calls addCollaborator, whose background task runs
 * addCollaboration. addCollaboration first asks getCollabForUserLogin for an existing accepted
 * collaboration, and that lookup in turn runs only when getPendingCollaborations returns an empty
 * list. Fields such as collabError, collabList, creatorsList and the folder owner values carry
 * results between the background tasks and the UI thread.
 */
package com.ralrovia.pma.box;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidCollaboration;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxCollaboration;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.requests.requestobjects.BoxCollabRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxDefaultRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxSDKException;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.CypherDBAdapter;
import com.ralrovia.pma.utils.Validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.ObjectUtils;

/**
 * <p>
 * Lists the collaborators and creators of a Box folder and lets the user add new collaborators.
 * </p>
 */
@SuppressLint("NewApi")
public class CollabsListActivity extends Activity {

    private static final int ACTIVITY_FOLDER_PICK = 2;

    /**
     * Keys read in onCreate from both the launching intent and the saved Bundle;
     * onSaveInstanceState writes under the same keys, so renaming one breaks restoring the client
     * after a restart.
     */
    protected static final String EXTRA_BOX_CLIENT_ID = "extraClientId";
    protected static final String EXTRA_BOX_CLIENT_SECRET = "extraClientSecret";
    protected static final String EXTRA_BOX_CLIENT_OAUTH = "extraClient_oauth";

    /**
     * Key for the folder whose collaborations are listed; onCreate calls isEmpty on the value read
     * under it, so the launching intent has to supply a non-null id.
     */
    protected static final String EXTRA_FOLDER_ID = "extraFolderId";

    /**
     * Key for mNavNumber, which is restored with a default of 0 and written back in
     * onSaveInstanceState.
     */
    protected static final String EXTRA_NAV_NUMBER = "nav";

    protected static final String EXTRA_SOURCE_TYPE = "sdk_source";

    /**
     * Assigned in getFolderCollabs.onPostExecute, and only when that task reports success.
     */
    CollabsCreatorsAdapter adapter;

    private ActionBar actionBar;

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so runnables
     * posted by drawableCallback run on that thread.
     */
    Handler handler = new Handler(); // handler for the drawable callback

    /**
     * Handed to a new CypherDBAdapter on each unlockDatabase call to open the encrypted user
     * table.
     */
    private String DBpwd = "DB_PASSWORD_PLACEHOLDER";


    /**
     * Parallel lists filled by fillUsersList: index i of array_users and index i of array_mails
     * describe the same user, and the filter loop relies on both having the same size.
     */
    ArrayList<String> array_users;
    ArrayList<String> array_mails;
    /**
     * Filtered subsets of the two lists above, cleared and refilled on every text change in the
     * dialog; they keep the same index pairing.
     */
    ArrayList<String> array_users_bck;
    ArrayList<String> array_mails_bck;

    TextView canbtn ;

    Dialog custom;
    EditText editText;

    private Button btn_listviewdialog = null;
    private EditText txt_item = null;
    /**
     * Length of the search text at the last change, taken before trimming.
     */
    int textlength = 0;
    private AlertDialog myalertDialog = null;

    /**
     * Role checkboxes of the current dialog; each one unchecks the other when checked and sets
     * collab_role.
     */
    CheckBox editor;
    CheckBox viewer;

    /**
     * View fields rebound every time the add dialog is built, so the listeners always refer to the
     * dialog on screen.
     */
    TextView savebtn;
    ListView listview , mListView;
    private CollabsDialog collabDialog;

    String TAG = "CollabListActivity";
    protected String clientId;
    protected String clientSecret;
    /**
     * Starts as "0"; onCreate overwrites it. addCollaboration, getCollabForUserLogin and
     * getFolderCollabs all treat "0" and the empty id as no folder and do no folder work.
     */
    protected String mCurrentFolderId = "0";

    /**
     * Login of the last collaborator saved from the dialog; addCollaborator copies it when it
     * builds its task.
     */
    String new_collabId = "";

    /**
     * Reset to false at the start of each add task and set true only when createCollaboration
     * throws a BoxSDKException; read right after on the same background thread to tell an SDK
     * failure from a skipped add. Overlapping add tasks share this one field.
     */
    private boolean collabError = false;

    /**
     * Rebuilt in onCreate from the client id, secret and OAuth data; every Box request in this
     * activity goes through it.
     */
    protected BoxAndroidClient mClient;

    protected int mNavNumber = 0;

    /**
     * Loading panel shown in onCreate and hidden in getFolderCollabs.onPostExecute whether or not
     * the load succeeded.
     */
    RelativeLayout progressBar;
    /**
     * Replaced by each unlockDatabase call; fillUsersList closes it after reading.
     */
    private CypherDBAdapter db;

    /**
     * One row map per distinct accessible user and one per distinct collaboration creator, both
     * recreated by getFolderCollabs.onPreExecute and filled on its background thread.
     */
    ArrayList<HashMap<String, String>> collabList;
    ArrayList<HashMap<String, String>> creatorsList;
    private LinearLayout add_collab_button;
    private Animation anim;
    private String[] collabsMailsArray;
    private String[] collabsNamesArray;
    private String[] TitleName;
    private String[] TitleMail;


    /**
     * Set from the intent or saved state, then overwritten by getFolderCollabs with the folder's
     * owned_by values; the owner mail decides which creator row gets the OWNER role.
     */
    String folderOwnerId = "";
    String folderOwnerMail = "";



    /**
     * Keeps its value between dialog openings, since only a checkbox change updates it; a dialog
     * saved without touching the boxes uses the last role chosen, or "editor" at first.
     */
    String collab_role = "editor";

    private boolean overWrite = true;
    private String downloadPath = "";
    private ArrayList<BoxTypedObject> filesArray;


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collablist);

        // set up the action bar
        actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the title and up button
        // are set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.collabs));
        }

        // Looked up after setContentView, because getListView uses findViewById on this layout.
        mListView = getListView();

        // Loads the SQLCipher native libraries; this has to happen before fillUsersList opens the
        // encrypted database below.
        SQLiteDatabase.loadLibs(this);
        filesArray = new ArrayList<BoxTypedObject>(); //array of files objects
        collabDialog = new CollabsDialog();

        // Created once and reused: the text filter clears and refills them instead of allocating
        // new lists.
        array_users_bck = new ArrayList<String>();
        array_mails_bck = new ArrayList<String>();
        progressBar = (RelativeLayout)findViewById(R.id.loadingPanel);
        progressBar.setVisibility(View.VISIBLE);

        /* read extras from intent */
        if (getIntent() != null) {
            // getStringExtra returns null for a missing key, so an intent without these extras
            // leaves the fields null.
            clientId = getIntent().getStringExtra(EXTRA_BOX_CLIENT_ID);
            clientSecret = getIntent().getStringExtra(EXTRA_BOX_CLIENT_SECRET);
            BoxAndroidOAuthData oauth = getIntent().getParcelableExtra(EXTRA_BOX_CLIENT_OAUTH);

            // create the client
            this.mClient = new BoxAndroidClient(clientId, clientSecret, null, null);
            this.mClient.authenticate(oauth); // reuse existing oauth
            this.mCurrentFolderId = getIntent().getStringExtra(EXTRA_FOLDER_ID);
            folderOwnerId = getIntent().getStringExtra("folderOwnerId");
            folderOwnerMail = getIntent().getStringExtra("folderOwnerMail");

            this.mNavNumber = getIntent().getIntExtra(EXTRA_NAV_NUMBER, 0);
        }

        // if activity is restarting, prefer last saved instance state
        if (savedInstanceState != null) {
            this.clientId = savedInstanceState.getString(EXTRA_BOX_CLIENT_ID);
            this.clientSecret = savedInstanceState.getString(EXTRA_BOX_CLIENT_SECRET);
            BoxAndroidOAuthData oauth = savedInstanceState.getParcelable(EXTRA_BOX_CLIENT_OAUTH);

            // create the client
            this.mClient = new BoxAndroidClient(clientId, clientSecret, null, null);
            this.mClient.authenticate(oauth); // reuse existing oauth
            this.mCurrentFolderId = savedInstanceState.getString(EXTRA_FOLDER_ID);

            folderOwnerId = savedInstanceState.getString("folderOwnerId");
            folderOwnerMail = savedInstanceState.getString("folderOwnerMail");

            this.mNavNumber = savedInstanceState.getInt(EXTRA_NAV_NUMBER, 0);
        }

        // validate client
        if (this.mClient == null && this.mClient == null) {
            Toast.makeText(this, "No client provided", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        if (!this.mCurrentFolderId.isEmpty()) {
           // From Honeycomb, plain execute() runs AsyncTasks one at a time; the thread pool lets
           // this load run alongside the add task instead of queueing behind it.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
               new getFolderCollabs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.mCurrentFolderId);
           }
           else
           {
               new getFolderCollabs().execute(this.mCurrentFolderId);
           }
        }

        add_collab_button = (LinearLayout) findViewById(R.id.add_collab_button);

        // Runs synchronously on the UI thread before the add button gets a listener, so
        // array_users and array_mails are set before any dialog can open.
        fillUsersList();


        // Each click builds a new dialog with fresh views and listeners; role and pending login
        // stay in activity fields.
        add_collab_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                custom = new Dialog(CollabsListActivity.this, R.style.customStyle);
                custom.getWindow().setBackgroundDrawableResource(R.drawable.dialog_gui_drawable0);
                custom.setContentView(R.layout.collabs_dialog);
                custom.setTitle(getResources().getString(R.string.new_collab_string));
                editText = (EditText) custom.findViewById(R.id.textActa);
                listview = (ListView) custom.findViewById(R.id.listActa);
                savebtn = (TextView) custom.findViewById(R.id.savebutton);
                canbtn = (TextView) custom.findViewById(R.id.canbutton);

                editor = (CheckBox) custom.findViewById(R.id.role_editor);
                viewer = (CheckBox) custom.findViewById(R.id.role_viewer);

                // The first adapter shows every user from the database, before any text is typed.
                CustomAlertAdapter adapter = new CustomAlertAdapter(CollabsListActivity.this, array_users, array_mails);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Name and mail are read from the clicked row's views rather than from the
                        // lists, so the same code works on the full and the filtered adapter.
                        TextView collabCmail = (TextView) view.findViewById(R.id.collabMail);
                        TextView collabUser = (TextView) view.findViewById(R.id.collabUser);
                        String collab_name = (String) collabUser.getText();
                        String collab_mail = (String) collabCmail.getText();
                        // Setting the text fires onTextChanged, which refilters the list down to
                        // entries matching the chosen mail.
                        editText.setText(collab_mail);

                        Toast.makeText(CollabsListActivity.this, "Collab name is: " + collab_name + " mail is: " + collab_mail, Toast.LENGTH_SHORT).show();
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textlength = editText.getText().length();
                        array_users_bck.clear();
                        array_mails_bck.clear();
                        // Keeps a user when the trimmed, lower-cased search text is contained in
                        // the name or the mail; the length check first drops entries whose name
                        // and mail are both shorter than the untrimmed text. Typing "ana" keeps
                        // "Mariana Soto" because the name contains it; an empty text matches every
                        // entry, so all users reappear.
                        for (int i = 0; i < array_users.size(); i++) {
                            String collabUser = array_users.get(i);
                            String collabMail = array_mails.get(i);
                            if (textlength <= collabUser.length() || textlength <= collabMail.length()) {
                                if (collabUser.toLowerCase().contains(editText.getText().toString().toLowerCase().trim()) ||
                                    collabMail.toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
                                    array_users_bck.add(collabUser);
                                    array_mails_bck.add(collabMail);
                                }
                            }
                        }
                        // A new adapter is set on every keystroke, over the same two backup lists
                        // that the next change clears.
                        listview.setAdapter(new CustomAlertAdapter(CollabsListActivity.this, array_users_bck, array_mails_bck));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                savebtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Read before validMail, which checks the same field.
                        String collabMail = editText.getText().toString();
                        if (validMail()) {
                            custom.dismiss();

                            // addCollaborator copies the field when it creates the task, so a
                            // later save does not change which login this task adds.
                            new_collabId = collabMail;

                            addCollaborator();
                        } else {
                            // Shows the error on the field and leaves the dialog open, so the user
                            // can correct the address.
                            editText.setError(getResources().getString(R.string.email_error_toast));
                        }
                    }

                });

                // Closing with cancel leaves new_collabId and collab_role as they were.
                canbtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        custom.dismiss();
                    }
                });

                // Only checking a box changes the role; unchecking one without checking the other
                // keeps the last value in collab_role.
                editor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            viewer.setChecked(false);
                            collab_role = "editor";
                        }
                    }
                });

                viewer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            editor.setChecked(false);
                            collab_role = "viewer";
                        }
                    }
                });



                custom.show();
                // Width comes from a dimension resource and height wraps the content; the layout
                // is applied to the dialog window after show().
                custom.getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // The layout's back button ends the activity the same way as the system back key.
        LinearLayout ll_back = (LinearLayout)findViewById(R.id.back_button);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }



        });
    }

    /**
     * An empty field returns false without calling Validation; any other text is judged by
     * Validation.isEmailAddress on the field.
     */
    final boolean validMail() {
        boolean valid = false;
        if (editText.getText().toString().length() > 0) {
            valid = Validation.isEmailAddress(editText, true);
        }
        return valid;
    }

    // reads the users from the CypherDB into local arrays used as an autocomplete list
    private void fillUsersList() {
        // Opens a new adapter into db; the query below and the close at the end both use it.
        unlockDatabase();

        Cursor all_cursor = db.getAllUsers();
        all_cursor.moveToPosition(0);
        // Arrays are sized to the row count, so an empty table gives empty lists and the dialog
        // shows no suggestions.
        String[] collabsnames = new String[all_cursor.getCount()];
        HashMap<String, String> saveMap;

        String[] collabsmails = new String[all_cursor.getCount()];

        for (int i = 0; i < all_cursor.getCount(); i++) {
            all_cursor.moveToPosition(i);
            saveMap = new HashMap<String, String>();

            // Each row's mail and full-name columns go into the same index of the two arrays,
            // which keeps array_users and array_mails aligned.
            String _email = all_cursor.getString(all_cursor.getColumnIndex("id_correo"));
            String _userId = all_cursor.getString(all_cursor.getColumnIndex("id_equipo"));
            String _name = all_cursor.getString(all_cursor.getColumnIndex("nombre_completo"));

            collabsnames[i] = _name;
            collabsmails[i] = _email;
        }


        // Arrays.asList gives a fixed-size view; copying into ArrayList gives resizable lists.
        array_users = new ArrayList<String>(Arrays.asList(collabsnames));
        array_mails = new ArrayList<String>(Arrays.asList(collabsmails));
        // The cursor is closed before the database that produced it.
        all_cursor.close();
        db.close();
    }


    /**
     * Add collaborator.
     */
    final void addCollaborator() {

        // Copies new_collabId and collab_role when the task is created. execute() passes no
        // parameters.
        final String collabLogin = new_collabId;
        final String collabRole = collab_role;
        // The task takes ObjectUtils.Null as its parameter type and is started with no arguments;
        // all inputs come from the two copied locals.
        AsyncTask<ObjectUtils.Null, Void, Boolean> uploadLauncher = new AsyncTask<ObjectUtils.Null, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(ObjectUtils.Null... params)
            {
                Boolean success;

                // Cleared before the call so a failure from an earlier add does not change this
                // result.
                collabError = false;
                BoxCollaboration newCollab =  addCollaboration(mCurrentFolderId, "", collabLogin, collabRole);


                // Three outcomes: TRUE when a collaboration came back, null when the SDK threw,
                // FALSE otherwise. A login that already has an accepted collaboration makes
                // getCollabForUserLogin return it, addCollaboration skips the create and returns
                // null with collabError false, so the result is FALSE. Folder "0" gives FALSE the
                // same way.
                success = (newCollab != null) ? Boolean.TRUE : (collabError ? null : Boolean.FALSE);

                return success;
            }

            // Runs on the UI thread, which lets it show the toast for the result computed in
            // doInBackground.
            protected void onPostExecute(Boolean success)
            {
                // Any null result from addCollaboration takes the last branch, except when the
                // SDK threw.
                if (success == null) {
                    Toast.makeText(CollabsListActivity.this, "The collaborator " + collabLogin + " could not be added! ", Toast.LENGTH_SHORT).show();
                } else if (success) {
                    Toast.makeText(CollabsListActivity.this, "New collaborator " + collabLogin + " added sucessfully! ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CollabsListActivity.this, "The collaborator " + collabLogin + " already exists! ", Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();

    }


    /**
     * Returns the collaborator list view from the activity layout; valid only after
     * setContentView.
     */
    protected ListView getListView() {
        return (ListView) findViewById(R.id.collab_listView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    };

    /**
     * Results from any started activity are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Adds a collaboration to the folder for the user with the given login and role,
     * unless that user is already an accepted collaborator.
     *
     * @param folderId
     * the folder to add the collaboration to.
     * @param user_name
     * @param log_id
     * the login of the user to add.
     * @param role
     * the role to give to the user.
     * @return the created collaboration, or null if none was created.
     */
    final BoxCollaboration addCollaboration(String folderId, String user_name, String log_id, String role) {
        BoxCollaboration chosenCollaboration = null;
        // The lookup runs before the folder checks below, so its pending-collaboration request is
        // made on every call.
        BoxAndroidCollaboration myOriginalCollab = getCollabForUserLogin(folderId, log_id);
        String info = "";
        // Creates only for a real folder id and when the lookup found no accepted collaboration
        // for this login; otherwise the method returns null without contacting the collaborations
        // API.
        if (!folderId.isEmpty() && !"0".equals(folderId) && myOriginalCollab == null) {
            try {
                String user_login = log_id;
                // addCollaborator passes an empty user_name, so the request names the user by
                // login only, with the chosen role and the status set to accepted.
                BoxCollabRequestObject collaborator = BoxCollabRequestObject.createCollaborationObject(folderId, user_name, user_login, role)
                    .setStatus("accepted"); // accept now


                // Calling the CreateCollaboration API
                BoxCollaboration chosenFolderCollaboration = this.mClient.getCollaborationsManager().createCollaboration(folderId, collaborator);
                // The created collaboration is returned whatever its status; the accepted check
                // below only builds the info text.
                chosenCollaboration = chosenFolderCollaboration;
                if (chosenFolderCollaboration.getStatus().equalsIgnoreCase("accepted"))
                {
                    String coll_folder_name = chosenFolderCollaboration.getFolder().getName();
                    String coll_folder_id = chosenFolderCollaboration.getFolder().getId();
                    String coll_id = chosenFolderCollaboration.getId(); // IDcollab
                    String coll_role = chosenFolderCollaboration.getRole();
                    String coll_status = chosenFolderCollaboration.getStatus();
                    String coll_access_id = chosenFolderCollaboration.getAccessibleBy().getId(); // UserId
                    String coll_access_name = chosenFolderCollaboration.getAccessibleBy().getName();//UserName
                    // The cast requires accessible_by to be a BoxUser; any other type throws
                    // ClassCastException, which the catch below does not handle.
                    String coll_access_login = ((BoxUser) chosenFolderCollaboration.getAccessibleBy()).getLogin(); //UserMail
                    String coll_createdby_id = chosenFolderCollaboration.getCreatedBy().getId(); // UserId
                    String coll_createdby_name = chosenFolderCollaboration.getCreatedBy().getName();//UserName
                    String coll_createdby_login = chosenFolderCollaboration.getCreatedBy().getLogin(); //UserMail

                    info = "Add collaboration role: [" + role + "]" + " - " + "SUCCESS!";
                    info += "\n" + "User Login added: " + user_login;

                }

            } catch (BoxSDKException ex) {
                // The method still returns null; the flag lets the add task show the "could not be
                // added" toast instead of the "already exists" one.
                collabError = true;
            }
        } else {
            // Reached both for an existing collaborator and for folder "0" or an empty id.
            info = log_id + " stopped! User already exists";
        }


        return chosenCollaboration;
    }


    /**
     * Try to get an accepted collaboration from the selected folder for the given user login.
     * Only looked up when there are no pending collaborations on the folder.
     *
     * @return a BoxCollaboration for the given user if successful, null otherwise.
     */
    private BoxAndroidCollaboration getCollabForUserLogin(String folderId, String log_id) {
        // Null means either that no accepted collaboration matches the login or that the lookup
        // was skipped because pending collaborations on the folder exist. addCollaboration treats
        // both cases as "not yet a collaborator".
        BoxAndroidCollaboration chosenCollaboration = null;
        // Pending collaborations are fetched first; a null list from a failed request also skips
        // the search below.
        final List<BoxCollaboration> pendingCollabs = getPendingCollaborations(folderId);
        String info = "called and its value is = " + pendingCollabs;
        // The folder's collaborations are searched only for a real folder id and an empty,
        // non-null pending list.
        if (!folderId.isEmpty() && !"0".equals(folderId) && pendingCollabs != null && pendingCollabs.isEmpty()) {
            try {
                info = "in folder id: " + folderId;
                final String user_login = log_id;
                // Asks the API to include these fields in each returned collaboration, among them
                // accessible_by and status, which the match below reads.
                BoxDefaultRequestObject request = new BoxDefaultRequestObject()
                    .addField("accessible_by")
                    .addField("id")
                    .addField("created_by")
                    .addField("created_at")
                    .addField("modified_at")
                    .addField("role")
                    .addField("status")
                    .addField("accepted")
                    .addField("pending")
                    .addField("rejected")
                    .addField("acknowledged_at")
                    .addField("type")
                    .addField("item");

                final List<BoxCollaboration> chosenFolderCollaborations = this.mClient.getFoldersManager().getFolderCollaborations(folderId, request);
                int size = chosenFolderCollaborations.size();
                for (int i = 0; i < size; ++i) {
                    BoxTypedObject obj = chosenFolderCollaborations.get(i);
                    // Entries that are not BoxAndroidCollaboration are skipped.
                    if (obj instanceof BoxAndroidCollaboration) {
                        BoxAndroidCollaboration chosenFolderCollaboration = (BoxAndroidCollaboration) obj;
                        if (chosenFolderCollaboration.getStatus().equalsIgnoreCase("accepted")
                            && ((BoxUser) chosenFolderCollaboration.getAccessibleBy()).getLogin().equalsIgnoreCase(user_login))
                        {
                            chosenCollaboration = chosenFolderCollaboration;

                            String coll_folder_name = chosenFolderCollaboration.getFolder().getName();
                            String coll_folder_id = chosenFolderCollaboration.getFolder().getId();
                            String coll_id = chosenFolderCollaboration.getId(); // IDcollab
                            String coll_role = chosenFolderCollaboration.getRole();
                            String coll_status = chosenFolderCollaboration.getStatus();
                            String coll_access_id = chosenFolderCollaboration.getAccessibleBy().getId(); // UserId
                            String coll_access_name = chosenFolderCollaboration.getAccessibleBy().getName();//UserName
                            String coll_access_login = ((BoxUser) chosenFolderCollaboration.getAccessibleBy()).getLogin(); //UserMail
                            String coll_createdby_id = chosenFolderCollaboration.getCreatedBy().getId(); // UserId
                            String coll_createdby_name = chosenFolderCollaboration.getCreatedBy().getName();//UserName
                            String coll_createdby_login = chosenFolderCollaboration.getCreatedBy().getLogin(); //UserMail

                            break;
                        }
                    }
                }

            } catch (BoxSDKException ex) {
            }

        }



        return chosenCollaboration;
    }

    /**
     * Gets the current user's pending collaborations on this folder.
     *
     * @return the list of pending collaborations, or null on failure.
     */
    final List<BoxCollaboration> getPendingCollaborations(String folderId) {
        String info = "";
        String pending_folder_name = "";
        String pending_folder_id = "";
        String pending_coll_id = ""; // IDcollab
        String pending_coll_role = "";
        String pending_coll_status = "";
        String pending_coll_access_id = ""; // UserId
        String pending_coll_access_name = "";//UserName
        String pending_coll_access_login = ""; //UserMail
        String pending_coll_createdby_id = ""; // UserId
        String pending_coll_createdby_name = "";//UserName
        String pending_coll_createdby_login = ""; //UserMail
        BoxAndroidCollaboration chosenPendingCollaboration = null;

        // Stays null when the request throws; callers read null as a failure and an empty list as
        // no pending collaborations.
        List<BoxCollaboration> chosenCollaborationList = null;

        try {
            // Constructing the request
            if (!folderId.isEmpty() || folderId != "0") {
                // This request is not filtered by folderId; it returns every pending collaboration
                // visible to the signed-in account. Only those on this folder are kept, so callers
                // that require the list empty skip their folder work only for this folder.
                BoxCollabRequestObject collaborator = BoxCollabRequestObject.getAllCollaborationsRequestObject("pending");

                List<BoxCollaboration> allPending = this.mClient.getCollaborationsManager().getAllCollaborations(collaborator);
                // Allocated only after the request returns, so a BoxSDKException from the request
                // leaves the method returning null.
                chosenCollaborationList = new ArrayList<BoxCollaboration>();
                int size = allPending.size();
                for (int i = 0; i < size; ++i) {
                    BoxTypedObject obj = allPending.get(i);
                    if (obj instanceof BoxAndroidCollaboration) {
                        chosenPendingCollaboration = (BoxAndroidCollaboration) obj;


                        // Every field is copied into locals on each pass; only the folder id
                        // affects which entries are kept.
                        pending_folder_name = chosenPendingCollaboration.getFolder().getName();
                        pending_folder_id = chosenPendingCollaboration.getFolder().getId();
                        pending_coll_id = chosenPendingCollaboration.getId(); // IDcollab
                        pending_coll_role = chosenPendingCollaboration.getRole();
                        pending_coll_status = chosenPendingCollaboration.getStatus();
                        pending_coll_access_id = chosenPendingCollaboration.getAccessibleBy().getId(); // UserId
                        pending_coll_access_name = chosenPendingCollaboration.getAccessibleBy().getName();//UserName
                        pending_coll_access_login = ((BoxUser) chosenPendingCollaboration.getAccessibleBy()).getLogin(); //UserMail
                        pending_coll_createdby_id = chosenPendingCollaboration.getCreatedBy().getId(); // UserId
                        pending_coll_createdby_name = chosenPendingCollaboration.getCreatedBy().getName();//UserName
                        pending_coll_createdby_login = chosenPendingCollaboration.getCreatedBy().getLogin(); //UserMail
                        // With pending collaborations on folders "123" and "456" and folderId
                        // "123", the list has one entry, and callers then skip their work for
                        // "123" only.
                        if (folderId.equals(pending_folder_id)) {
                            chosenCollaborationList.add(chosenPendingCollaboration);
                        }


                    }

                }

            }

        } catch (final BoxSDKException ex) {
        }

        return chosenCollaborationList;
    }

    /**
     * Divides by 1024, so 2048 bytes gives 2.0.
     */
    public double byteToKB(double d) {

        return d / 1024.0;
    }

    /**
     * Loads the folder's accepted collaborations and the folder owner in the background, builds
     * the collaborator and creator rows, and binds them to the list in onPostExecute.
     */
    public class getFolderCollabs extends AsyncTask<String, Integer, Boolean> {

        protected getFolderCollabs() {
        }

        @SuppressLint("NewApi")
        protected void onPreExecute()
        {
            // New lists on each run, created on the UI thread before doInBackground fills them.
            collabList = new ArrayList<HashMap<String, String>>();
            creatorsList = new ArrayList<HashMap<String, String>>();
            collabList.clear();
            creatorsList.clear();


        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false unless at least one accepted collaboration is turned into rows.
            Boolean success = false;
        /* do the AsyncCall */
            String folderId = params[0];

            HashMap<String, String> saveMap;
            final List<BoxCollaboration> pendingCollabs = getPendingCollaborations(folderId);

            // Runs only when the pending lookup returned a list and that list is empty. A null
            // result (the lookup threw) or any pending collaboration on the folder leaves success
            // false, so no list is shown.
            if (!folderId.isEmpty() && !"0".equals(folderId) && pendingCollabs != null && pendingCollabs.isEmpty()) {

                try {
                    String info = "in folder id: " + folderId;
                    BoxDefaultRequestObject request = new BoxDefaultRequestObject()
                            .addField("accessible_by")
                            .addField("id")
                            .addField("created_by")
                            .addField("created_at")
                            .addField("modified_at")
                            .addField("role")
                            .addField("status")
                            .addField("accepted")
                            .addField("pending")
                            .addField("rejected")
                            .addField("acknowledged_at")
                            .addField("type")
                            .addField("item");

                    final List<BoxCollaboration> list = mClient.getFoldersManager().getFolderCollaborations(folderId, request);
                    // Asks for up to 99999 items from offset 0 with these fields; the folder is
                    // fetched here for its owner and creation date.
                    final BoxFolderRequestObject requestObj = BoxFolderRequestObject.getFolderItemsRequestObject(99999, 0);
                    requestObj
                            .addField("name")
                            .addField("id")
                            .addField("created_by")
                            .addField("created_at")
                            .addField("modified_at")
                            .addField("modified_by")
                            .addField("path_collection")
                            .addField("item_collection")
                            .addField("etag")
                            .addField("type")
                            .addField("size")
                            .addField("parent")
                            .addField("has_collaborations")
                            .addField("owned_by")
                            .addField("comment_count");

                    final BoxFolder folder = mClient.getFoldersManager().getFolder(folderId, requestObj);

                    // The owner values from the server replace those taken from the intent or
                    // saved state.
                    folderOwnerId = folder.getOwnedBy().getId();
                    folderOwnerMail = folder.getOwnedBy().getLogin();
                    String folderDate = folder.getCreatedAt();

                    String dueño = folderOwnerId;
                    String dueñoEmail = folderOwnerMail;

                    int size = list.size();
                    // Keyed by user id: the first collaboration for each accessible user and the
                    // first for each creator make a row, later ones are dropped.
                    HashMap<String, String> checkDuplicates = new HashMap<>();
                    HashMap<String, String> checkDuplicates2 = new HashMap<>();

                    for (int p = 0; p < size; ++p) {

                        BoxTypedObject obj = list.get(p);
                        if (obj != null) {
                            if (obj instanceof BoxAndroidCollaboration) {
                                BoxAndroidCollaboration chosenFolderCollaboration = (BoxAndroidCollaboration) obj;
                                // Pending and other statuses produce no rows.
                                if (chosenFolderCollaboration.getStatus().equalsIgnoreCase("accepted")) {

                                    String folder_name = chosenFolderCollaboration.getFolder().getName();
                                    String collabItemId = chosenFolderCollaboration.getFolder().getId();
                                    String getIdColab = chosenFolderCollaboration.getId(); // IDcollab
                                    String role = chosenFolderCollaboration.getRole();
                                    String status = chosenFolderCollaboration.getStatus();
                                    //getCreatedAt
                                    String getCreatedAt = chosenFolderCollaboration.getCreatedAt();
                                    //getModifiedAt
                                    String getModifiedAt = chosenFolderCollaboration.getModifiedAt();
                                    //getAccessibleBy
                                    String accessibleBy_id = chosenFolderCollaboration.getAccessibleBy().getId(); // UserId
                                    String accessibleBy_name = chosenFolderCollaboration.getAccessibleBy().getName();//UserName
                                    String accessibleBy_login = ((BoxUser) chosenFolderCollaboration.getAccessibleBy()).getLogin(); //UserMail
                                    String createdBy_id = chosenFolderCollaboration.getCreatedBy().getId(); // UserId
                                    String createdBy_name = chosenFolderCollaboration.getCreatedBy().getName();//UserName
                                    String createdBy_login = chosenFolderCollaboration.getCreatedBy().getLogin(); //UserMail


                                    saveMap = new HashMap<String, String>();
                                    String collabM = TAG + " : ";

                                    collabM = TAG + " : " + "Collab created by Name" + createdBy_name + ": ";
                                    collabM = TAG + " : " + "Collab created by Mail" + createdBy_login + ": ";
                                    collabM = TAG + " : " + "Collab User Name" + accessibleBy_name + ": ";
                                    collabM = TAG + " : " + "Collab User Mail" + accessibleBy_login + ": ";
                                    collabM = TAG + " : " + "Collab User Role" + role + ": ";

                                    // Keys of each collaborator row map, filled from the
                                    // collaboration's accessible user.
                                    saveMap.put("collabName", accessibleBy_name);
                                    saveMap.put("collabMail", accessibleBy_login);
                                    saveMap.put("collabAt", getCreatedAt);
                                    // Locale.US keeps the upper-casing independent of the device
                                    // language, so "editor" always becomes "EDITOR".
                                    saveMap.put("collabRole", role.toUpperCase(Locale.US));
                                    saveMap.put("creatorId", createdBy_id);

                                    if (!checkDuplicates.containsKey(accessibleBy_id)) {
                                        collabList.add(saveMap);
                                        checkDuplicates.put(accessibleBy_id, accessibleBy_id);
                                    }

                                    // A creator row carries the role of the collaboration it came
                                    // from, but a creator whose login matches the folder owner
                                    // mail ignoring case is shown as OWNER with the folder's
                                    // creation date.
                                    saveMap = new HashMap<String, String>();
                                    saveMap.put("creatorName", createdBy_name);
                                    saveMap.put("creatorMail", createdBy_login);
                                    saveMap.put("creatorRole", role.toUpperCase(Locale.US));
                                    saveMap.put("creatorAt", getCreatedAt);
                                    if (createdBy_login.equalsIgnoreCase(folderOwnerMail)) {
                                        saveMap.put("creatorRole", "OWNER");
                                        saveMap.put("creatorAt", folderDate);
                                    }
                                    saveMap.put("creatorId", createdBy_id);
                                    // If user 42 created two collaborations, the row from the
                                    // first one is kept and the second is dropped.
                                    if (!checkDuplicates2.containsKey(createdBy_id)) {
                                        creatorsList.add(saveMap);
                                        checkDuplicates2.put(createdBy_id, createdBy_id);
                                    }

                                    success = true;
                                }
                            }
                        }
                    }

                } catch (final BoxSDKException ex) {
                }


            }
            return success;


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The loading panel is hidden on failure as well, leaving an empty list.
            progressBar.setVisibility(View.GONE);

            if(result) {

                // The adapter is built only on success, from both row lists filled by
                // doInBackground.
                adapter = new CollabsCreatorsAdapter(CollabsListActivity.this, collabList, creatorsList);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call builds a new adapter over the application context; a failure to open is printed
     * and shown as a toast, with no exception thrown to the caller.
     */
    public void unlockDatabase() {
        db = new CypherDBAdapter(this.DBpwd, getApplicationContext());
        try {
            db.open();
        } catch (Throwable t) {
            t.printStackTrace();
            Toast toast = Toast.makeText(this, "DB UNLOCK ERROR", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop are paired with onStart and onStop so each visible period of
        // the activity is tracked.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


    @Override
    public void onBackPressed() {
        // Ends the activity directly; the action bar's up button routes here too.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        final int action = item.getItemId();

        // android.R.id.home is the up button enabled in onCreate; all other items go to the
        // default handling.
        if (action == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(EXTRA_FOLDER_ID, this.mCurrentFolderId);
        savedInstanceState.putString(EXTRA_BOX_CLIENT_ID, this.clientId);
        savedInstanceState.putString(EXTRA_BOX_CLIENT_SECRET, this.clientSecret);
        // getAuthData can throw AuthFatalFailureException; the OAuth key is then absent and
        // onCreate reads null for it on restore.
        try {
            savedInstanceState.putParcelable(EXTRA_BOX_CLIENT_OAUTH, this.mClient.getAuthData());
        } catch (AuthFatalFailureException e) {
            // ignore this, the instance state doesn't have to be fully stored
        }
        savedInstanceState.putInt(EXTRA_NAV_NUMBER, this.mNavNumber);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Adds no items of its own; the default menu handling is kept.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets an animated Drawable drive the action bar background: each invalidation sets it again,
     * and frame scheduling goes through handler, whose postAtTime uses the same uptime clock as
     * the when argument.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

}
