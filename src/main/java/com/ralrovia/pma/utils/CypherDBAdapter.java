/*
 * Keeps the app's local data in one SQLCipher-encrypted SQLite file: synced tables for users,
 * logins, teams, customers, projects, tasks, progress reports, messages, notes, notebooks,
 * permissions and bookkeeping rows, plus *_offline twins that hold local creations and edits
 * waiting for a sync. The constructor must run first: it picks the file name and the key from the
 * shared preferences and stores them in static fields. The static open() then builds one
 * DatabaseHelper per process and opens the shared handle with that key, and most accessors call
 * openGuard first, so they can run in any order after construction. Writes mostly look an id up,
 * then insert a full row when it is missing or update the other columns when it exists. Reads
 * return a Cursor the caller closes, a List built from the first column of a query with the cursor
 * already closed, or joined text.
 */
package com.ralrovia.pma.utils;

import android.content.Context;
import net.sqlcipher.database.SQLiteDatabase;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * All the state that decides which file and which key are used is static, so it is shared by every
 * instance; constructing a second adapter with another password or mail changes what the next
 * open() passes, even for adapters created earlier.
 */
public class CypherDBAdapter {

    private static final String TAG = "DBAdapter";

    /**
     * Built once by open() and never replaced, so the file name it was given at that moment stays
     * in force for the rest of the process.
     */
    private static DatabaseHelper DBHelper;
    /**
     * The handle from the latest open(); it stays null until then, which is why the accessors go
     * through openGuard and why getTableSize and rekey, which skip it, need an earlier open.
     */
    private static SQLiteDatabase db;
    /**
     * Set by each constructor and read by open() to build the helper from the application context;
     * a call to open() before any construction has no context to use.
     */
    private static Context context;
    /**
     * The full key: the caller's password followed by the suffix kept in the preferences. The
     * constructor sets it and open() passes it to getWritableDatabase on every call.
     */
    private static String DBpassword;

    /**
     * Names of the synced tables. The CREATE statements and the queries below write the same names
     * as literals rather than through these constants, so a rename has to change every literal as
     * well.
     */
    public static final String TEAM_TABLE = "equipo";
    public static final String USERS_TABLE = "usuario";
    public static final String CUSTOMER_TABLE = "customer";
    public static final String PROJECT_TABLE = "proyecto";
    public static final String TASK_TABLE = "tarea";
    public static final String LOGINS_TABLE = "logins";
    public static final String PERMISSIONS_TABLE = "permissions";
    public static final String BOX_TASKS_TABLE = "box_tasks";
    public static final String PROGRESS_TABLE = "avance";
    public static final String MESSAGE_TABLE = "mensaje";
    public static final String NOTEBOOK_TABLE = "libreta";
    public static final String NOTES_TABLE = "nota";
    public static final String ADS_TABLE = "ads_table";
    public static final String UPDATE_TABLE = "update_table";
    public static final String VERSION_TABLE = "version_table";

    /**
     * Table for profile photos waiting for a sync; it is created by USERS_PHOTO_TEMP and written
     * by insertUserPhotoTemp.
     */
    public static final String PROFILES_TEMP = "profiles_temp";

    /**
     * Each *_offline table holds local creations and edits not yet sent. Its CREATE statement
     * copies the synced table's columns and adds new_one, and nextOfflineId depends on this
     * naming, building the offline name as the synced name plus "_offline".
     */
    public static final String PROJECT_TABLE_OFFLINE = "proyecto_offline";
    public static final String TASK_TABLE_OFFLINE = "tarea_offline";
    public static final String TEAM_TABLE_OFFLINE = "equipo_offline";
    public static final String GROUP_TABLE_OFFLINE = "group_offline";
    public static final String NOTES_TABLE_OFFLINE = "nota_offline";
    public static final String NOTEBOOK_TABLE_OFFLINE = "libreta_offline";



    public static final String PERMISSIONS_TABLE_OFFLINE = "permissions_offline";
    public static final String USERS_TABLE_OFFLINE = "usuario_offline";
    public static final String CUSTOMER_TABLE_OFFLINE = "customer_offline";
    public static final String PROGRESS_TABLE_OFFLINE = "avance_offline";
    public static final String MESSAGE_TABLE_OFFLINE = "mensaje_offline";

    public static final String WALL_TABLE = "wall_table";

    /**
     * group_table and pp_table are created in onCreate; pp_table is keyed by mail and is read and
     * written only by the PP methods further down.
     */
    public static final String GROUP_TABLE = "group_table";
    public static final String PP_TABLE = "pp_table";

    /**
     * Not final: the constructor overwrites it before open() builds the helper, and the helper
     * reads it once in its own constructor. The literal also serves as the fallback name when the
     * saved mail has no '@'.
     */
    static String DATABASE_NAME = "workbox_db_v1";
    /**
     * Matches the literal 8 passed by DatabaseHelper to SQLiteOpenHelper; onUpgrade keeps data
     * only when the file on disk is at version 6 or 7.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Every CREATE string uses IF NOT EXISTS, so onCreate can run them again after the drops in
     * onUpgrade. Id columns declared INTEGER PRIMARY KEY take the next rowid when an insert leaves
     * them out, which the insertNew and create methods rely on.
     */
    static String WALL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS wall_table (id_wall INTEGER PRIMARY KEY NOT NULL, " +
            "item_id TEXT NOT NULL, item_table TEXT NOT NULL, item_title TEXT NOT NULL, item_description TEXT NOT NULL, " +
            "item_change TEXT NOT NULL, item_owner TEXT NOT NULL, modified INT NOT NULL, modified_by TEXT NOT NULL, " +
            "deleted TEXT DEFAULT 'no')";
    static String GROUP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS group_table (id_group INTEGER PRIMARY KEY NOT NULL, " +
            "group_name TEXT NOT NULL, group_members TEXT NOT NULL)";
    static String PP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS pp_table (id_correo TEXT PRIMARY KEY NOT NULL, " +
            "pp_id TEXT NOT NULL)";
    /**
     * ads_table, update_table and version_table share one shape, an id_table key plus one text
     * value, and each has an upsert (insertAds, insertUpdate, insertVersion) that keeps a single
     * row per id_table.
     */
    static String ADS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS ads_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "datetime TEXT NOT NULL)";
    static String UPDATE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS update_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "datetime TEXT NOT NULL)";
    static String VERSION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS version_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "version TEXT NOT NULL)";
    /**
     * Keyed by the task id stored as TEXT. initBoxTask relies on the '0' and 'no' defaults to
     * create a row that holds only the task id until insertBoxTask fills it.
     */
    static String BOX_TASKS_CREATE = "CREATE TABLE IF NOT EXISTS box_tasks (id_tarea TEXT PRIMARY KEY NOT NULL, " +
            "box_task_id TEXT DEFAULT '0', box_task_name TEXT DEFAULT '0', " +
            "ready TEXT DEFAULT 'no')";
    /**
     * The note table. relative_id sets the order used by getAllNotes and getAllNotesTemp, and
     * onUpgrade adds the sharing, author, relative_id and note_color columns to files created by
     * versions 6 and 7.
     */
    static String NOTES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS nota (id_nota INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_libreta INT NOT NULL, libreta_titulo TEXT NOT NULL, " +
            "nota_titulo TEXT NOT NULL, nota_cuerpo TEXT DEFAULT '', prioridad TEXT NOT NULL, alarm_enable TEXT DEFAULT 'no', " +
            "alarm_time INT DEFAULT 0, event_id INT DEFAULT 0, calendar_id INT DEFAULT 0, created INT NOT NULL, " +
            "modified INT NOT NULL, fecha_inicio INT DEFAULT 0, fecha_fin INT DEFAULT 0, estado TEXT NOT NULL, " +
            "shared_group INT INT DEFAULT 0, shared_permission INT DEFAULT 0, shared_enable TEXT 'no', source_id INT DEFAULT 0, " +
            "created_by_name TEXT 'none', created_by_id TEXT 'none', " +
            "modified_by_name TEXT 'none', modified_by_id TEXT 'none', note_color INT DEFAULT 0, relative_id INT DEFAULT 0, " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * Notebooks; each note row also stores id_libreta and a copy of libreta_titulo, so renaming a
     * notebook here does not change the titles already copied into its notes.
     */
    static String NOTEBOOK_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS libreta (id_libreta INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, libreta_titulo TEXT NOT NULL, " +
            "libreta_colaboradores TEXT DEFAULT 'none', libreta_compartida TEXT DEFAULT 'no', " +
            "created INT NOT NULL, modified INT NOT NULL, deleted TEXT DEFAULT 'no')";

    /**
     * Tasks keep their dates twice: as separate day, month and year integers, which every date
     * query below filters on, and as fecha_inicio and fecha_fin, which only insertTaskDate and
     * insertTaskEvent write.
     */
    static String TASK_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS tarea (id_tarea INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, " +
        "id_proyecto INT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, " +
            "descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, inicio_mes INT NOT NULL, " +
            "inicio_ano INT NOT NULL, fecha_inicio INT DEFAULT 0, fin_dia INT NOT NULL, " +
            "fin_mes INT NOT NULL, fin_ano INT NOT NULL, fecha_fin INT DEFAULT 0, " +
            "alarm_enable TEXT DEFAULT 'no', alarm_time int DEFAULT 0, event_id int DEFAULT 0, calendar_id int DEFAULT 0, " +
            "avance INT NOT NULL, estado TEXT NOT NULL, estimado_horas INT NOT NULL, " +
            "prioridad TEXT NOT NULL, tarea_padre INT, " +
            "created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no')";

    /**
     * Progress reports point to their task through id_tarea. avance_leido starts as 'no' in
     * createNewProgress and is set to 'yes' by markReadProgress.
     */
    static String PROGRESS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS avance (id_avance INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, " +
            "tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, avance_dia INT NOT NULL, " +
            "avance_mes INT NOT NULL, avance_ano INT NOT NULL, porcentaje INT NOT NULL, avance_leido TEXT, " +
            "created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no')";

    /**
     * Messages carry the sender's full name as a copied value, with no join to usuario, so a later
     * rename of the user does not reach messages already stored. The three flags hold 'yes' or
     * 'no' text.
     */
    static String MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS mensaje (id_mensaje INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, " +
            "tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, mensaje_dia INT NOT NULL, " +
            "mensaje_mes INT NOT NULL, mensaje_ano INT NOT NULL, mensaje_leido TEXT, " +
            "mensaje_enviado TEXT, mensaje_entregado TEXT, " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * Users keyed by mail. permission defaults to 'viewer' and photo to an empty string when an
     * insert leaves them out, as insertUser does.
     */
    static String USERS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS usuario (id_correo TEXT PRIMARY KEY NOT NULL, " +
            "id_equipo TEXT NOT NULL, nombre_completo TEXT NOT NULL, " +
            "telefono TEXT NOT NULL, password TEXT NOT NULL, photo TEXT DEFAULT '', " +
            "permission TEXT DEFAULT 'viewer', deleted TEXT DEFAULT 'no')";

    /**
     * One row per account that has logged in on this device. valic always keeps its default,
     * because no method in this class writes that column.
     */
    static String LOGIN_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS logins (id_correo TEXT PRIMARY KEY NOT NULL, " +
            "id_equipo TEXT NOT NULL, nombre_completo TEXT NOT NULL, telefono TEXT NOT NULL, " +
            "signature TEXT NOT NULL, pwdhash TEXT NOT NULL, password TEXT NOT NULL, valic TEXT DEFAULT '2002')";

    static String TEAM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS equipo (id_equipo TEXT PRIMARY KEY NOT NULL, correo TEXT NOT NULL, " +
            "nombre_equipo TEXT NOT NULL, responsable TEXT NOT NULL, " +
            "telefono TEXT NOT NULL, division TEXT NOT NULL, deleted TEXT DEFAULT 'no')";

    static String CUSTOMER_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS customer (id_cliente INTEGER PRIMARY KEY NOT NULL, " +
            "nombre TEXT NOT NULL, contacto TEXT NOT NULL, " +
            "correo TEXT NOT NULL, direccion TEXT NOT NULL, division TEXT NOT NULL, " +
            "telefono TEXT NOT NULL, photo TEXT DEFAULT '', deleted TEXT DEFAULT 'no')";

    /**
     * One row per permission id. The twelve flags are yes/no text defaulting to rights over one's
     * own items only, and id_correo is not unique, so a single mail can own several rows.
     */
    static String PERMISSIONS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS permissions (id_permissions INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, viewOwn TEXT DEFAULT 'yes', viewTeam TEXT DEFAULT 'no', viewOthers TEXT DEFAULT 'no', " +
            "createOwn TEXT DEFAULT 'yes', createTeam TEXT DEFAULT 'no', createOthers TEXT DEFAULT 'no', " +
            "deleteOwn TEXT DEFAULT 'yes', deleteTeam TEXT DEFAULT 'no', deleteOthers TEXT DEFAULT 'no', " +
            "editOwn TEXT DEFAULT 'yes', editTeam TEXT DEFAULT 'no', editOthers TEXT DEFAULT 'no', " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * Projects. relative_id is a per-device position set by createNewProject from the row count,
     * separate from the id_proyecto key that the other methods look projects up by.
     */
    static String PROJECT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS proyecto (id_proyecto INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_equipo TEXT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, " +
            "descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, " +
            "inicio_mes INT NOT NULL, inicio_ano INT NOT NULL, fin_dia INT NOT NULL, " +
            "fin_mes INT NOT NULL, fin_ano INT NOT NULL, avance INT NOT NULL, estado TEXT NOT NULL, " +
            "prioridad TEXT NOT NULL, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * The offline project copy adds new_one, which insertProjectTemp sets to 'yes' for projects
     * created on the device.
     */
    static String PROJECT_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS proyecto_offline (id_proyecto INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_equipo TEXT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, " +
            "descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, " +
            "inicio_mes INT NOT NULL, inicio_ano INT NOT NULL, fin_dia INT NOT NULL, " +
            "fin_mes INT NOT NULL, fin_ano INT NOT NULL, avance INT NOT NULL, estado TEXT NOT NULL, " +
            "prioridad TEXT NOT NULL, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', " +
            "deleted TEXT DEFAULT 'no',new_one TEXT NOT NULL)";

    static String TEAM_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS equipo_offline (id_equipo TEXT PRIMARY KEY NOT NULL, correo TEXT NOT NULL, " +
            "nombre_equipo TEXT NOT NULL, responsable TEXT NOT NULL, " +
            "telefono TEXT NOT NULL, division TEXT NOT NULL, deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";

    /**
     * group_offline adds deleted and estado as well as new_one, columns the synced group_table
     * does not have.
     */
    static String GROUP_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS group_offline (id_group INTEGER PRIMARY KEY NOT NULL, " +
            "group_name TEXT NOT NULL, group_members TEXT NOT NULL, deleted TEXT DEFAULT 'no', estado TEXT NOT NULL, " +
            "new_one TEXT NOT NULL)";

    static String NOTES_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS nota_offline (id_nota INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_libreta INT NOT NULL, libreta_titulo TEXT NOT NULL, " +
            "nota_titulo TEXT NOT NULL, nota_cuerpo TEXT DEFAULT '', prioridad TEXT NOT NULL, alarm_enable TEXT DEFAULT 'no', " +
            "alarm_time int DEFAULT 0, event_id int DEFAULT 0, calendar_id int DEFAULT 0, created INT NOT NULL, " +
            "modified INT NOT NULL, fecha_inicio INT DEFAULT 0, fecha_fin INT DEFAULT 0, estado TEXT NOT NULL, " +
            "shared_group INT INT DEFAULT 0, shared_permission INT DEFAULT 0, shared_enable TEXT 'no', source_id INT DEFAULT 0, " +
            "created_by_name TEXT 'none', created_by_id TEXT 'none', " +
            "modified_by_name TEXT 'none', modified_by_id TEXT 'none', note_color INT DEFAULT 0, relative_id INT DEFAULT 0, " +
            "deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";

    /**
     * Column-name constants. The methods below spell the names as literals, so these constants
     * mirror the schema; changing one alone does not change any query.
     */
    private static final String KEY_USERNAME = "nombre_completo";
    private static final String KEY_PHONE = "telefono";
    private static final String KEY_LOGIN_CODE = "code";
    private static final String KEY_PWDHASH = "pwdhash";
    private static final String KEY_NEW_PWD = "new_pwd";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_PHOTO = "photo";
    private static final String KEY_NEW_PHOTO = "new_photo";

    private static final String KEY_TEAM = "id_equipo";
    private static final String KEY_TEAM_NAME = "nombre_equipo";
    private static final String KEY_TEAM_CONTACT = "responsable";
    private static final String KEY_TEAM_MAIL = "correo";
    private static final String KEY_TEAM_DIVISION = "division";
    private static final String KEY_MODIFIED_BNAME = "modified_by_name";
    private static final String KEY_MODIFIED_BID = "modified_by_id";
    private static final String KEY_MODIFIED_BY = "modified_by";
    private static final String KEY_MODIFIED_AT = "modified_at";
    private static final String KEY_CUSTOMER_NAME = "nombre";
    private static final String KEY_CUSTOMER_CONTACT = "contacto";
    private static final String KEY_CUSTOMER_MAIL = "correo";
    private static final String KEY_CUSTOMER_ADDRESS = "direccion";
    private static final String KEY_CUSTOMER_PHONE = "telefono";
    private static final String KEY_CUSTOMER_DIVISION = "division";
    private static final String KEY_CUSTOMER_PHOTO = "photo";

    private static final String KEY_ID_PERMISSION = "id_permissions";
    private static final String KEY_USER_PERMISSION = "permission";

    private static final String KEY_SHARED_GROUP = "shared_group";
    private static final String KEY_SHARED_PERM = "shared_permission";
    private static final String KEY_SHARED_ENABLE = "shared_enable";
    private static final String KEY_SOURCE_ID = "source_id";
    private static final String KEY_CREATED_BNAME = "created_by_name";
    private static final String KEY_CREATED_BID = "created_by_id";
    private static final String KEY_NOTE_COLOR = "note_color";
    private static final String KEY_NOTE_TITLE = "nota_titulo";
    private static final String KEY_NOTE_BODY = "nota_cuerpo";
    private static final String KEY_PRIORIDAD = "prioridad";
    private static final String KEY_ALARM_ENABLE = "alarm_enable";
    private static final String KEY_ALARM_TIME = "alarm_time";

    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_CALENDAR_ID = "calendar_id";
    private static final String KEY_CREATED_BY = "created_by";
    private static final String KEY_ID_NOTE = "id_nota";
    private static final String KEY_ID_NOTEBOOK = "id_libreta";

    private static final String KEY_NOTEBOOK_TITLE = "libreta_titulo";
    private static final String KEY_NOTEBOOK_COLLAB = "libreta_colaboradores";
    private static final String KEY_NOTEBOOK_SHARED = "libreta_compartida";

    private static final String KEY_CREATED = "created";

    private static final String KEY_MODIFIED = "modified";

    private static final String KEY_DELETED = "deleted";

    private static final String KEY_ID_PROYECTO = "id_proyecto";

    private static final String KEY_ESTIMADO_HORAS = "estimado_horas";

    private static final String KEY_ID_TAREA = "id_tarea";
    private static final String KEY_TAREA_PADRE = "tarea_padre";

    private static final String KEY_ID_MESSAGE = "id_mensaje";
    private static final String KEY_DESC_MESSAGE = "descripcion";

    private static final String KEY_MENSAJE_DIA = "mensaje_dia";
    private static final String KEY_MENSAJE_MES = "mensaje_mes";
    private static final String KEY_MENSAJE_ANO = "mensaje_ano";
    
    private static final String KEY_MENSAJE_HORAS = "tiempo_horas";
    private static final String KEY_MENSAJE_MINUTOS = "tiempo_minutos";
    private static final String KEY_MENSAJE_LEIDO = "mensaje_leido";
    private static final String KEY_MENSAJE_ENVIADO = "mensaje_enviado";
    private static final String KEY_MENSAJE_ENTREGADO = "mensaje_entregado";

    private static final String KEY_ID_PROGRESS = "id_avance";

    private static final String KEY_ID_EQUIPO = "id_equipo";

    private static final String KEY_ID_CORREO = "id_correo";

    private static final String KEY_TITULO = "titulo";

    private static final String KEY_DESC_TAREA = "descripcion";
    private static final String KEY_AVANCE_HORAS = "tiempo_horas";
    private static final String KEY_AVANCE_MINUTOS = "tiempo_minutos";
    private static final String KEY_AVANCE_MES = "avance_mes";
    private static final String KEY_AVANCE_ANO = "avance_ano";
    private static final String KEY_AVANCE_LEIDO = "avance_leido";
    private static final String KEY_AVANCE_DIA = "avance_dia";

    private static final String KEY_ID_CUSTOMER = "id_cliente";

    private static final String KEY_DESC_PROGRESS = "descripcion";
    private static final String KEY_PORCENTAJE = "porcentaje";
    private static final String KEY_AVANCE = "avance";

    private static final String KEY_DESC_PROYECTO = "descripcion";

    private static final String KEY_INICIO_DIA = "inicio_dia";

    private static final String KEY_INICIO_MES = "inicio_mes";

    private static final String KEY_INICIO_ANO = "inicio_ano";

    private static final String KEY_FECHA_INICIO = "fecha_inicio";

    private static final String KEY_FIN_DIA = "fin_dia";

    private static final String KEY_FIN_MES = "fin_mes";

    private static final String KEY_FIN_ANO = "fin_ano";

    private static final String KEY_FECHA_FIN = "fecha_fin";

    private static final String KEY_ESTADO = "estado";

    private static final String KEY_VERSION = "version";

    private static final String KEY_PP_ID = "pp_id";

    private static final String KEY_DATETIME = "datetime";

    private static final String KEY_ID_TABLE = "id_table";
    private static final String KEY_CREATE_OWN = "createOwn";
    private static final String KEY_VIEW_OWN = "viewOwn";
    private static final String KEY_DELETE_OWN = "deleteOwn";
    private static final String KEY_EDIT_OWN = "editOwn";

    private static final String KEY_DELETE_TEAM = "deleteTeam";
    private static final String KEY_VIEW_TEAM = "viewTeam";
    private static final String KEY_CREATE_TEAM = "createTeam";
    private static final String KEY_EDIT_TEAM = "editTeam";

    private static final String KEY_VIEW_OTHERS = "viewOthers";
    private static final String KEY_CREATE_OTHERS = "createOthers";
    private static final String KEY_DELETE_OTHERS = "deleteOthers";
    private static final String KEY_EDIT_OTHERS = "editOthers";

    private static final String KEY_BOX_TASK_ID = "box_task_id";
    private static final String KEY_BOX_TASK_NAME = "box_task_name";
    private static final String KEY_BOX_READY = "ready";

    private static final String KEY_ID_WALL = "id_wall";
    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_ITEM_TABLE = "item_table";
    private static final String KEY_ITEM_TITLE = "item_title";
    private static final String KEY_ITEM_DESCRIPTION = "item_description";
    private static final String KEY_ITEM_OWNER = "item_owner";
    private static final String KEY_ITEM_CHANGE = "item_change";
    private static final String KEY_GROUP_TITLE = "group_name";
    private static final String KEY_GROUP_MEMBERS = "group_members";

    private static final String KEY_NEW_ONE = "new_one";
    private static final String KEY_RELATIVE_ID = "relative_id";


	/**
	 * The 'workBox' preferences file; this class reads user_mail and reads and writes db_name and
	 * gen_pci, the encrypted key suffix.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Encrypts the key suffix before it is saved and decrypts it on later runs; a new instance is
	 * made for every adapter.
	 */
	private MCrypt mcrypt = new MCrypt();
	/**
	 * Read from the preferences in the constructor; 'unknown' when no mail was saved, a value with
	 * no '@', which selects the fallback file name.
	 */
	private String USER_MAIL = null;

	/**
	 * Offline notebooks add estado and new_one. The other one-line statements copy their synced
	 * tables the same way, and usuario_offline also adds the new_pwd and new_photo flags.
	 */
	static String NOTEBOOK_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS libreta_offline (id_libreta INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, libreta_titulo TEXT NOT NULL, libreta_colaboradores TEXT DEFAULT 'none', libreta_compartida TEXT DEFAULT 'no', created INT NOT NULL, modified INT NOT NULL, deleted TEXT DEFAULT 'no', estado TEXT NOT NULL, new_one TEXT NOT NULL)";
	static String TASK_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS tarea_offline (id_tarea INTEGER PRIMARY KEY NOT NULL, relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_proyecto INT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, inicio_mes INT NOT NULL, inicio_ano INT NOT NULL, fecha_inicio INT DEFAULT 0, fin_dia INT NOT NULL, fin_mes INT NOT NULL, fin_ano INT NOT NULL, fecha_fin INT DEFAULT 0, alarm_enable TEXT DEFAULT 'no', alarm_time int DEFAULT 0, event_id int DEFAULT 0, calendar_id int DEFAULT 0, avance INT NOT NULL, estado TEXT NOT NULL, estimado_horas INT NOT NULL, prioridad TEXT NOT NULL, tarea_padre INT, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String PROGRESS_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS avance_offline (id_avance INTEGER PRIMARY KEY NOT NULL, relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, avance_dia INT NOT NULL, avance_mes INT NOT NULL, avance_ano INT NOT NULL, porcentaje INT NOT NULL, avance_leido TEXT, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no',new_one TEXT NOT NULL)";
	static String MESSAGE_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS mensaje_offline (id_mensaje INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, mensaje_dia INT NOT NULL, mensaje_mes INT NOT NULL, mensaje_ano INT NOT NULL, mensaje_leido TEXT, mensaje_enviado TEXT, mensaje_entregado TEXT, deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String USERS_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS usuario_offline (id_correo TEXT PRIMARY KEY NOT NULL, id_equipo TEXT NOT NULL, nombre_completo TEXT NOT NULL, telefono TEXT NOT NULL, password TEXT NOT NULL, photo TEXT DEFAULT '', new_pwd TEXT NOT NULL, new_photo TEXT NOT NULL, permission TEXT DEFAULT 'viewer', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	static String CUSTOMER_TEMP_CREATE = "CREATE TABLE IF NOT EXISTS customer_offline (id_cliente INTEGER PRIMARY KEY NOT NULL, nombre TEXT NOT NULL, contacto TEXT NOT NULL, correo TEXT NOT NULL, direccion TEXT NOT NULL, division TEXT NOT NULL, telefono TEXT NOT NULL, photo TEXT DEFAULT '', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";
	/**
	 * profiles_temp keeps one photo per mail with a new_photo flag, separate from the photo column
	 * of usuario_offline.
	 */
	static String USERS_PHOTO_TEMP = "CREATE TABLE IF NOT EXISTS profiles_temp (id_correo TEXT PRIMARY KEY NOT NULL, photo TEXT DEFAULT '', new_photo TEXT NOT NULL)";
	static String PERMISSIONS_OFFLINE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS permissions_offline (id_permissions INTEGER PRIMARY KEY NOT NULL, id_correo TEXT NOT NULL, viewOwn TEXT DEFAULT 'yes', viewTeam TEXT DEFAULT 'no', viewOthers TEXT DEFAULT 'no', createOwn TEXT DEFAULT 'yes', createTeam TEXT DEFAULT 'no', createOthers TEXT DEFAULT 'no', deleteOwn TEXT DEFAULT 'yes', deleteTeam TEXT DEFAULT 'no', deleteOthers TEXT DEFAULT 'no', editOwn TEXT DEFAULT 'yes', editTeam TEXT DEFAULT 'no', editOthers TEXT DEFAULT 'no', deleted TEXT DEFAULT 'no', new_one TEXT NOT NULL)";

	/**
	 * Must run before open(): it sets the static context and key that open() uses, and loads the
	 * mail that decides the file name the first time the app runs.
	 */
	public CypherDBAdapter(String password, Context context) {
		CypherDBAdapter.context = context;
		DBpassword = password;
		// getApplicationContext ties the preferences to the application rather than to a
		// short-lived component that may have been passed in.
		pref = context.getApplicationContext().getSharedPreferences("workBox", Context.MODE_PRIVATE);
		this.editor = pref.edit();
		USER_MAIL = pref.getString("user_mail", "unknown");
		String savedDbName = pref.getString("db_name", "unknown");
		// The database file is named after the local part of the user's mail
		String dbName;
		// split keeps only the text before the first '@': a local part of 'sam' gives the file
		// name 'sam_wdb'.
		if (USER_MAIL.contains("@")) {
			String[] mailParts = USER_MAIL.split("@");
			dbName = mailParts[0] + "_wdb";
		} else {
			dbName = "workbox_db_v1";
		}
		// The first user's file stays the device's file: open() builds its helper once per process,
		// and the stored accounts of every user who logs in here are kept together in it.
		if (savedDbName.equalsIgnoreCase("unknown")) {
			// First run only. The name is saved with commit, which writes synchronously, so the
			// next run finds it even if the process ends right after.
			DATABASE_NAME = dbName;
			this.editor.putString("db_name", DATABASE_NAME);
			this.editor.commit();
		} else {
			// Later runs ignore the current mail and reuse the saved name.
			DATABASE_NAME = pref.getString("db_name", "unknown");
		}
		// The key suffix is kept encrypted in the preferences after the first run
		String storedSuffix = pref.getString("gen_pci", "unknown");
		if (storedSuffix.equalsIgnoreCase("unknown")) {
			// First run: the literal suffix is appended directly, and its encrypted hex form is
			// saved under gen_pci for the later runs.
			DBpassword = password + "DB_KEY_SUFFIX_PLACEHOLDER";
			try {
				// If encryption throws, storedSuffix keeps 'unknown' and that value is saved, so
				// the next run takes this first-run branch again and appends the literal once
				// more.
				storedSuffix = MCrypt.bytesToHex(mcrypt.encrypt("DB_KEY_SUFFIX_PLACEHOLDER"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.editor.putString("gen_pci", storedSuffix);
			this.editor.commit();
		} else {
			String suffix;
			try {
				// Later runs decrypt the saved hex back into the suffix; if decryption throws, the
				// literal is used instead, so the key always carries some suffix.
				suffix = new String(mcrypt.decrypt(storedSuffix));
			} catch (Exception e) {
				e.printStackTrace();
				suffix = "DB_KEY_SUFFIX_PLACEHOLDER";
			}
			DBpassword = password + suffix;
		}
	}

	/**
	 * Static and synchronized, so two threads cannot each build a helper. Every call asks the
	 * helper for a writable database opened with the current DBpassword, and the result replaces
	 * the shared handle for all instances.
	 */
	public static synchronized DatabaseHelper open() {
		if (DBHelper == null) {
			// Built only once per process; constructions that later change DATABASE_NAME do not
			// reach a helper that already exists.
			DBHelper = new DatabaseHelper(context.getApplicationContext());
		}
		// The writable handle is opened with the key held at this moment, so a construction with
		// another password before this call changes the key used.
		db = DBHelper.getWritableDatabase(DBpassword);
		System.gc();
		return DBHelper;
	}

	/**
	 * False before the first open() and after the handle has been closed; openGuard uses it to
	 * decide whether to reopen.
	 */
	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public void rekey(String newKey) {
		// Doubling single quotes keeps the key inside the SQL literal: a'b is sent as 'a''b'. A
		// null key becomes the text null through String.valueOf.
		db.rawExecSQL(String.format("PRAGMA rekey = '%s'", String.valueOf(newKey).replace("'", "''")));
		System.gc();
	}

	/**
	 * The body is empty: the shared handle stays open and isOpen keeps returning true after this
	 * call.
	 */
	public void close() {}

	/**
	 * Called first by nearly every accessor: it reopens through open() when the handle is missing
	 * or closed, and throws SQLiteException when that still leaves no open handle.
	 */
	private void openGuard() {
		if (!isOpen()) {
			open();
			if (!isOpen()) {
				throw new SQLiteException("Could not open database");
			}
		}
	}

	/**
	 * The id for a new row of table_offline: past every id of the synced table and of the offline
	 * one, as the notes' offline create takes it, so it meets neither a synced row nor its edit copy.
	 */
	private int nextOfflineId(String table, String id) {
		// UNION ALL joins the ids of both tables; MAX over two empty tables is NULL, which getInt
		// reads as 0. With synced ids up to 40 and offline ids up to 42, the value passed on is
		// 42. The table and column names are pasted into the SQL, so only fixed names from this
		// class are passed.
		Cursor c = db.rawQuery("SELECT MAX(" + id + ") FROM (SELECT " + id + " FROM " + table + " UNION ALL SELECT " + id + " FROM " + table + "_offline)", null);
		c.moveToFirst();
		int last = c.getInt(0);
		c.close();
		// The largest id goes to generateUUID.getNextID, and its result becomes the key of the new
		// offline row.
		return generateUUID.getNextID(last);
	}

	/**
	 * Leaves id_wall out so SQLite assigns the next rowid. Returns the new row id as a double, or
	 * -1 when the insert fails, for example on a null in one of the NOT NULL columns.
	 */
	public double insertNewWall(String item_id, String item_table, String item_title, String item_description, String item_change, String item_owner, int modified, String modified_by, String deleted){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("item_id", item_id);
		values.put("item_table", item_table);
		values.put("item_title", item_title);
		values.put("item_description", item_description);
		values.put("item_change", item_change);
		values.put("item_owner", item_owner);
		values.put("modified",modified);
		values.put("modified_by", modified_by);
		values.put("deleted", deleted);
		String logTag = "Los valores del muro a insertar son: " + values;
		return db.insert("wall_table", null, values);
	}

	/**
	 * Hard delete by id; true when a row was removed.
	 */
	public boolean deleteWallItem(long rowId){
		openGuard();
		return  db.delete("wall_table", "id_wall" + "=" + rowId, null) > 0;	
	}

	/**
	 * Cursor over every wall row in table order, deleted ones included, not moved to a row; the
	 * caller moves it and closes it.
	 */
	public Cursor getAllWallItems(){
		openGuard();
		return  db.query("wall_table", new String[] {"id_wall", "item_id", "item_table", "item_title", "item_description", "item_change", "item_owner", "modified", "modified_by", "deleted"}, null, null, null, null, null);

	}

	/**
	 * The row for one id with id_wall left out of the columns, already moved to its first row; an
	 * unknown id gives an empty cursor, which the caller still closes.
	 */
	public Cursor getWallItem(long rowId){
		openGuard();
		Cursor mCursor = db.query(true, "wall_table", new String[] { "item_id", "item_table", "item_title", "item_description", "item_change", "item_owner", "modified", "modified_by", "deleted" }, "id_wall" + "=" + rowId, null, null, null, null, null);

		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Upsert keyed by mail: inserts the pair when the mail is new, otherwise replaces pp_id.
	 * Returns the new row id, or the number of rows updated, which is 1 for an existing mail.
	 */
	public double insertNewPP(String correo, String ppID){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM pp_table WHERE id_correo= ?",
				new String[] { String.valueOf(correo) });
		cursor.moveToLast();
		double val;
		// getCount, not the cursor position, decides the branch; the moveToLast before it does not
		// change the result. The same pattern recurs in the upserts below.
		if (cursor.getCount() == 0) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("id_correo", correo);
			values.put("pp_id", ppID);
			String logTag = "Los valores del PP a insertar son: " + values;
			cursor.close();
			return db.insert("pp_table", null, values);
		}else{
			ContentValues values = new ContentValues();
			values.put("pp_id", ppID);
			String logTag = "Los valores del PP a actualizar son: " + values;
			cursor.close();
			val = db.update("pp_table", values, "id_correo = ?",
					new String[] { correo });
			return val;
		}
	}

	/**
	 * Removes the mail's row; true when one existed.
	 */
	public boolean deletePPItem(String correo){
		openGuard();
		return db.delete("pp_table", "id_correo = ?",
				new String[] { correo }) > 0;
	}

	/**
	 * Cursor over all mail and pp_id pairs, not moved to a row; the caller closes it.
	 */
	public Cursor getAllPPItems(){
		openGuard();
		return db.query("pp_table", new String[] {"id_correo", "pp_id"}, null, null, null, null, null);

	}

	public Cursor getPPItem(long rowId) {
		openGuard();
		Cursor cursor = db.query(true, "pp_table", new String[] { "id_correo", "pp_id" }, "id_wall" + "=" + rowId, null, null, null, null, null);

		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * True when pp_table has a row for this mail. The value is bound, so it is compared literally
	 * whatever characters it holds.
	 */
	public boolean validPP(String title) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "pp_table", new String[] { "id_correo" },
				"id_correo" + " = ?", new String[] { title }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Upsert by id_cliente: inserts the full row for a new id, or rewrites every other column for
	 * an existing one. photo is never written, so it keeps its '' default or its earlier value.
	 */
	public double insertCustomer(int id_customer, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted){

		openGuard();
		// The id is sent quoted; the column's integer affinity turns '5' back into 5, so the
		// lookup still matches the stored key.
		Cursor cursor = db.rawQuery("SELECT * FROM customer WHERE id_cliente= '"	+ id_customer + "'", null);
		cursor.moveToLast();
		double val;
		int id = cursor.getCount();
		String logTag = "El valor actual de ID_CUSTOMER es: " + id_customer;

		if (id == 0) {
			ContentValues values = new ContentValues();
			values.put("id_cliente", id_customer);
			values.put("nombre", nombre);
			values.put("contacto", contacto);
			values.put("direccion", direccion);
			values.put("correo", correo);
			values.put("telefono", telefono);
			values.put("division", division);
			values.put("deleted", deleted);
			String logTag2 = "Los valores del cliente a insertar son: " + values;
			cursor.close();
			val = db.insert("customer", null, values);
		} else {
			ContentValues values = new ContentValues();
			values.put("nombre", nombre);
			values.put("contacto", contacto);
			values.put("direccion", direccion);
			values.put("correo", correo);
			values.put("telefono", telefono);
			values.put("division", division);
			values.put("deleted", deleted);
			String logTag2 = "Los valores del cliente a actualizar son:" + values;
			cursor.close();
			// The update result is the count of rows changed, 1 for an existing id.
			val = db.update("customer", values, "id_cliente" + "=" + id_customer,
					null);
		}
		return val;

	}

	/**
	 * Plain insert with id_cliente left out, so SQLite gives the next rowid; returns that id or -1
	 * on failure.
	 */
	public double insertNewCustomer(String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("nombre", nombre);
		values.put("contacto", contacto);
		values.put("direccion", direccion);
		values.put("correo", correo);
		values.put("telefono", telefono);
		values.put("division", division);
		values.put("deleted", deleted);
		String logTag = "Los valores del cliente a insertar son: " + values;
		return db.insert("customer", null, values);
	}

	/**
	 * Hard delete of the row; markDeleteCustomer is the soft variant that only sets deleted.
	 */
	public boolean deleteCustomer(long rowId) {
		openGuard();
		return db.delete("customer", "id_cliente" + "=" + rowId, null) > 0;
	}

	/**
	 * All customers, soft-deleted ones included, with division before telefono, unlike the insert
	 * order; callers that read by index depend on this order. Not moved to a row, and the caller
	 * closes it.
	 */
	public Cursor getAllCustomers(){
		openGuard();
		return  db.query("customer", new String[] {"id_cliente", "nombre", "contacto", "direccion", "correo", "division", "telefono", "deleted"}, null, null, null, null, null);
	}

	/**
	 * Same columns and order as getAllCustomers for one id, moved to the first row; an unknown id
	 * gives an empty cursor.
	 */
	public Cursor getCustomer(long rowId){
		openGuard();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente", "nombre", "contacto", "direccion", "correo", "division", "telefono", "deleted" }, "id_cliente" + "=" + rowId, null, null, null, null, null);

		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Every value of the named column, one per row, duplicates and soft-deleted rows included. The
	 * name is pasted into the query, so it must be a real column of customer.
	 */
	public List<String> getCustomerNames(String collumName){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{collumName}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Names of all customers in table order; the same as calling the String overload with
	 * "nombre".
	 */
	public List<String> getCustomerNames(){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{"nombre"}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Distinct query on the key, so the list holds one name, or is empty for an unknown id.
	 */
	public List<String> getCustomerName(long rowId){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "nombre" }, "id_cliente" + "=" + rowId, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
				String str = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Runs the same query as getCustomerNames(String), so the two return the same list.
	 */
	public List<String> getCustomersNames(String columnNome){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query("customer", new String[]{columnNome}, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				tags.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Ids of customers whose name matches exactly, as text such as "12"; two customers with the
	 * same name both appear.
	 */
	public List<String> getCustomerIdByName(String nombre){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" }, "nombre" + " = ?", new String[]{nombre}, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
				String str = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * The same result as getCustomerName, for an int id.
	 */
	public List<String> getCustomerNameById(int id){
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "nombre" }, "id_cliente" + "=" + id, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Rewrites every column except the key and photo; true when the id existed and a row changed.
	 */
	public boolean updateCustomer(int id_customer, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted) {
		openGuard();
		ContentValues args = new ContentValues();
		args.put("nombre", nombre);
		args.put("contacto", contacto);
		args.put("direccion", direccion);
		args.put("correo", correo);
		args.put("telefono", telefono);
		args.put("division", division);
		args.put("deleted", deleted);
		return db.update("customer", args, "id_cliente" + "=" + id_customer, null) > 0;
	}

	/**
	 * The string is bound against the integer key; affinity makes "5" match id 5, while text that
	 * is not a whole number matches nothing.
	 */
	public boolean validCustomer(String data) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" },
				"id_cliente" + " = ?", new String[] { data }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}

	}

	/**
	 * Soft delete that sets deleted to 'yes'. A missing id returns 1, the same value that a
	 * one-row update gives.
	 */
	public double markDeleteCustomer(int id){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM customer WHERE id_cliente= '"
				+ id + "'", null);
		cursor.moveToLast();
		double val;
		int secondID = cursor.getCount();
		String logTag = "El customer a marcar borrado con ID: " + id;
		if (secondID == 0) {

			cursor.close();
			return 1;
		} else {
			ContentValues values = new ContentValues();
			values.put("deleted", "yes");
			cursor.close();
			val = db.update("customer", values, "id_cliente" + " = " + id, null);
			return val;
		}

	}

	/**
	 * All customer ids as text, soft-deleted ones included.
	 */
	public List<String> getCustomersIds() {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "customer", new String[] { "id_cliente" },
				null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tags;
	}

	/**
	 * Upsert keyed by id_permissions. The flags arrive in edit, view, create, delete order, each
	 * as own, team, others, and are written as given, without a check that they are 'yes' or 'no'.
	 */
	public double insertPermission(int id_permission, String correo, String edits, String editt, String edito, String views, String viewt, String viewo, String creates, String createt, String createo, String deletes, String deletet, String deleteo){
		openGuard();
		Cursor cursor = db.rawQuery("SELECT * FROM permissions WHERE id_permissions= '"
				+ id_permission + "'", null);
		cursor.moveToLast();
		int id = cursor.getCount();
		double val;
		if (id == 0) {

			ContentValues values = new ContentValues();
			values.put("id_permissions", id_permission);
			values.put("id_correo", correo);
			values.put("editOwn", edits);
			values.put("editTeam", editt);
			values.put("editOthers", edito);
			values.put("viewOwn", views);
			values.put("viewTeam", viewt);
			values.put("viewOthers", viewo);
			values.put("createOwn", creates);
			values.put("createTeam", createt);
			values.put("createOthers", createo);
			values.put("deleteOwn", deletes);
			values.put("deleteTeam", deletet);
			values.put("deleteOthers", deleteo);
			String logTag = "Los valores del permiso a insertar son: " + values;
			cursor.close();
			val = db.insert("permissions", null, values);

		} else {
			ContentValues values = new ContentValues();
			values.put("id_correo", correo);
			values.put("editOwn", edits);
			values.put("editTeam", editt);
			values.put("editOthers", edito);
			values.put("viewOwn", views);
			values.put("viewTeam", viewt);
			values.put("viewOthers", viewo);
			values.put("createOwn", creates);
			values.put("createTeam", createt);
			values.put("createOthers", createo);
			values.put("deleteOwn", deletes);
			values.put("deleteTeam", deletet);
			values.put("deleteOthers", deleteo);
			String logTag = "Los valores del permiso a actualizar son:" + values;
			cursor.close();
			val = db.update("permissions", values, "id_permissions" + "=" + id_permission,
					null);
		}
		return val;
	}

	/**
	 * Inserts with a new rowid as the id; nothing here stops a second row for the same mail, and
	 * validPermission and getPermission then both see it.
	 */
	public double createPermission(String correo, String edits, String editt, String edito, String views, String viewt, String viewo, String creates, String createt, String createo, String deletes, String deletet, String deleteo){
		openGuard();
		ContentValues values = new ContentValues();
		values.put("id_correo", correo);
		values.put("editOwn", edits);
		values.put("editTeam", editt);
		values.put("editOthers", edito);
		values.put("viewOwn", views);
		values.put("viewTeam", viewt);
		values.put("viewOthers", viewo);
		values.put("createOwn", creates);
		values.put("createTeam", createt);
		values.put("createOthers", createo);
		values.put("deleteOwn", deletes);
		values.put("deleteTeam", deletet);
		values.put("deleteOthers", deleteo);
		String logTag = "Los valores del permiso a insertar son: " + values;
		return db.insert("permissions", null, values);
	}

	/**
	 * Hard delete by permission id.
	 */
	public boolean deletePermission(int id_permission) {
		openGuard();
		return db.delete("permissions", "id_permissions" + "=" + id_permission, null) > 0;
	}

	/**
	 * Unlike getPermission, this reads every row. The cursor comes back on its first row and
	 * the caller closes it.
	 */
	public Cursor getAllPermissions(){
		openGuard();
		Cursor cursor =  db.query("permissions", new String[] {"id_permissions", "id_correo", "editOwn", "editTeam", "editOthers", "viewOwn", "viewTeam", "viewOthers", "createOwn", "createTeam", "createOthers", "deleteOwn", "deleteTeam", "deleteOthers"}, null, null, null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * True when at least one permission row names this mail.
	 */
	public boolean validPermission(String title) {
		openGuard();
		List<String> tags = new ArrayList<String>();
		Cursor cursor = db.query(true, "permissions", new String[] { "id_correo" },
				"id_correo" + " = ?", new String[] { title }, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				tags.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		if(tags.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Despite the parameter name, the filter is on mail. With several rows for one mail, the
	 * cursor holds all of them and is moved to the first.
	 */
	public Cursor getPermission(String rowId){
		openGuard();
		Cursor mCursor = db.query(true, "permissions", new String[] { "id_permissions", "id_correo", "editOwn", "editTeam", "editOthers", "viewOwn", "viewTeam", "viewOthers", "createOwn", "createTeam", "createOthers", "deleteOwn", "deleteTeam", "deleteOthers" }, "id_correo" + " = ?", new String[] {rowId}, null, null, null, null);
		if(mCursor!=null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}




    /**
     * Ids of every permission row for this mail, as text.
     */
    public List<String> getPermissionIdByMail(String mail){
        openGuard();
        List<String> permission_ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "permissions", new String[]{"id_permissions"}, "id_correo = ?" ,  new String[] { mail } , null,null,null,null);
        if(cursor.moveToFirst()){
            do{
                String permission_Id = cursor.getString(0);
                permission_ids.add(permission_Id);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return permission_ids;
    }
    /**
     * Ids of all permission rows.
     */
    public  List<String> getPermissionsIds(){
        openGuard();
        List<String> permission_ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "permissions", new String[]{"id_permissions"}, null ,  null , null,null,null,null);
        if(cursor.moveToFirst()){
            do{
                String permission_Id = cursor.getString(0);
                permission_ids.add(permission_Id);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return permission_ids;
    }

    /** Inserts the team, or updates it when a team with that id already exists. */
    public double insertTeam(String idE,String nameE,String nombreResponsable,String mailTeam, String phoneTeam,
                                String division, String deleted){
        // The text key is bound as an argument. The result is the new row id, or the number of
        // rows updated, 1 for an existing team.
        openGuard();
        double resultado;
        Cursor product = db.rawQuery("SELECT * FROM equipo WHERE id_equipo= ?", new String[]{String.valueOf(idE)});
        product.moveToLast();
        int size= product.getCount();
        if(size==0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_equipo", idE);
            initialValues.put("nombre_equipo", nameE);
            initialValues.put("responsable", nombreResponsable);
            initialValues.put("correo", mailTeam);
            initialValues.put("telefono", phoneTeam);
            initialValues.put("division", division);
            initialValues.put("deleted",deleted);
            product.close();
            resultado = db.insert("equipo", null, initialValues);
        }else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("nombre_equipo", nameE);
            initialValues.put("responsable", nombreResponsable);
            initialValues.put("correo", mailTeam);
            initialValues.put("telefono", phoneTeam);
            initialValues.put("division", division);
            initialValues.put("deleted",deleted);
            product.close();
            resultado = db.update("equipo", initialValues, "id_equipo = ?", new String[] {idE});
        }

        return resultado;
    }

    /**
     * Plain insert; an id that already exists breaks the primary key, so insert returns -1 instead
     * of updating the team.
     */
    public double insertNewTeam(String idE,String nameE,String nombreResponsable,String mailTeam, String phoneTeam,
                             String division, String deleted){
        openGuard();
                ContentValues initialValues = new ContentValues();
                initialValues.put("id_equipo", idE);
                initialValues.put("nombre_equipo", nameE);
                initialValues.put("responsable", nombreResponsable);
                initialValues.put("correo", mailTeam);
                initialValues.put("telefono", phoneTeam);
                initialValues.put("division", division);
                initialValues.put("deleted",deleted);
                return db.insert("equipo", null, initialValues);

    }

    /**
     * Hard delete by team id.
     */
    public boolean deleteTeam(String id){
        openGuard();
        return db.delete("equipo", "id_equipo = ?", new String[] { id}) > 0;
    }

    /**
     * All teams, soft-deleted ones included; not moved to a row, and the caller closes it.
     */
    public Cursor getAllTeams()
    {
        openGuard();
        return db.query("equipo", new String[] {"id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division",
                "deleted"}, null, null, null, null, null);

    }

    /**
     * The team's columns without id_equipo, moved to its single row, or empty for an unknown id.
     */
    public Cursor getTeam(String idT)
    {
        openGuard();
        Cursor cursor = db.query(true, "equipo", new String[]{"nombre_equipo", "responsable", "correo", "telefono", "division",
                "deleted"}, "id_equipo = ?", new String[]{idT}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /** Returns every value of the given column of the team table. */
    public List<String> getTeamNames(String user){
        // The column name is pasted into the SQL, so callers pass one of equipo's columns; rows
        // come in table order with duplicates kept.
        openGuard();
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.query("equipo", new String[] {user}, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }


    /**
     * Distinct names for the id, so at most one, since id_equipo is the key.
     */
    public List<String> getTeamName(String id){
        openGuard();
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo",
                new String[]{"nombre_equipo"}, "id_equipo = ?",
                new String[]{id}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String name = cursor.getString(0);
                names.add(name);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    /**
     * All team ids; getTeamsIds further down runs the same query.
     */
    public List<String> getTeamID(){
        openGuard();
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo", new String[] {"id_equipo"}, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * SELECT * puts id_equipo first, as declared in TEAM_TABLE_CREATE, so column 0 is the id;
     * moving that column in the schema would change what this returns.
     */
    public List<String> getTeamIdByName (String name){
        openGuard();

        List<String> ids = new ArrayList<String>();

        Cursor cursor = db.rawQuery("SELECT * from equipo WHERE nombre_equipo= ? ", new String[]{name});

        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Rewrites every column except the key; true when the id existed and a row changed.
     */
    public boolean updateTeam(String idT,String nameI,String leaderT,String mailT, String phoneT,
                              String divisionT, String delete){
        openGuard();
        ContentValues args = new ContentValues();
        args.put("nombre_equipo", nameI);
        args.put("responsable", leaderT);
        args.put("correo", mailT);
        args.put("telefono", phoneT);
        args.put("division", divisionT);
        args.put("deleted", delete);

        return db.update("equipo", args, "id_equipo = ?", new String[] { idT}) > 0;

    }

    /**
     * Soft delete; the result is false both when the id is missing and when the update changes no
     * row.
     */
    public boolean markDeleteTeam (String idT) {

        boolean result = false;

        openGuard();
        Cursor cursorTeamById = db.rawQuery("SELECT * FROM equipo WHERE id_equipo= ?",
                new String[]{String.valueOf(idT)});

        cursorTeamById.moveToLast();
        int sizeTeamById = cursorTeamById.getCount();
        if (sizeTeamById == 0) {

            cursorTeamById.close();

        } else {
            ContentValues args = new ContentValues();
            args.put("deleted", "yes");
            cursorTeamById.close();
            if (db.update("equipo", args, "id_equipo = ?", new String[] { idT}) > 0) {
                result = true;
            }

        }

        return result;
    }


    /**
     * True when a team with this id exists, whether marked deleted or not.
     */
    public boolean validTeam(String team){
        boolean result = true;
        openGuard();
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo",
                new String[]{"id_equipo"}, "id_equipo = ?",
                new String[]{team}, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();

        if(ids.isEmpty()){
            result = false;
        }
        return result;
    }
    public List<String> getTeamsIds(){
        openGuard();
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(true, "equipo", new String[] {"id_equipo"}, null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                ids.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Upsert keyed by task id. id_tarea is TEXT here: the int is stored as text, and both the
     * quoted lookup and the unquoted update compare as text, so 7 finds '7'.
     */
    public double insertBoxTask(int taskID,String ready,String boxTaskID, String boxTaskName){
        openGuard();
        double result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM box_tasks WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("ready", ready);
            initialValues.put("box_task_id", boxTaskID);
            initialValues.put("box_task_name",boxTaskName);
            cursorTask.close();

            result =  db.insert("box_tasks", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ready", ready);
            initialValues.put("box_task_id", boxTaskID);
            initialValues.put("box_task_name",boxTaskName);
            cursorTask.close();

            result = db.update("box_tasks", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Creates a row holding only the id and ready='no' when the task has none, so box_task_id and
     * box_task_name take their '0' defaults; an existing row is left as it is.
     */
    public void initBoxTask(int taskID){
        openGuard();

        Cursor cursorTask = db.rawQuery("SELECT * FROM box_tasks WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("ready", "no");
            cursorTask.close();

             db.insert("box_tasks", null, initialValues);

        } else {
            cursorTask.close();
        }

    }

    /**
     * The ready flag for the task as a list of distinct values: empty when the task has no row,
     * one value once initBoxTask or insertBoxTask has run for it.
     */
    public List<String> getBoxTaskReady(long taskID) {

        openGuard();
        List<String> boxReady = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"ready"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxReady.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxReady;

    }

    /**
     * box_task_id for the task, which is '0' while the row still comes only from initBoxTask.
     */
    public List<String> getBoxTaskId(long taskID) {

        openGuard();
        List<String> boxTaskID = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"box_task_id"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxTaskID.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxTaskID;

    }


    /**
     * box_task_name for the task, read the same way as getBoxTaskId.
     */
    public List<String> getBoxTaskName(long taskID) {

        openGuard();
        List<String> boxTaskName = new ArrayList<>();
        Cursor cursor = db.query(true, "box_tasks", new String[] {"box_task_name"}, "id_tarea=" + taskID, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String id = cursor.getString(0);
                boxTaskName.add(id);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return boxTaskName;

    }
    /**
     * Upsert of a task by id_tarea; idTask goes to relative_id, not to the key. Date, event and
     * alarm columns are left out, so an update keeps their values and an insert gives them their
     * defaults.
     */
    public double insertTask(int taskID,int idTask, String mail,String idEquipo, int idPro, int idClient,
                          String titulo, String desTask, int dayInicio, int moInicio,
                          int yeInicio, int dayFin, int moFin, int yeFin, int avance,
                          String prioritys, String states, int estH, int father,String modify,String create, String delete){
        openGuard();
        double result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            // The update result is the count of rows changed, 1 for an existing task.
            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Inserts with a new rowid as id_tarea and a relative_id derived from the row count.
     */
    public double createNewTask(String mail,String idEquipo, int idPro, int idClient,
                             String titulo, String desTask, int dayInicio, int moInicio,
                             int yeInicio, int dayFin, int moFin, int yeFin, int avance,
                             String prioritys, String states, int estH, int father,String modify,String create, String delete){
        openGuard();

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea ", null);


        cursorTask.moveToLast();
        int idTask;
        int sizeTask = cursorTask.getCount();
        // relative_id is the count of all rows plus one: with 4 tasks stored, the new one gets 5.
        // Hard-deleted rows lower the count, so the number depends on the rows present at that
        // moment.
        idTask = sizeTask+1;


            ContentValues initialValues = new ContentValues();
            initialValues.put("relative_id", idTask);
            initialValues.put("id_correo", mail);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_proyecto", idPro);
            initialValues.put("id_cliente", idClient);
            initialValues.put("titulo", titulo);
            initialValues.put("descripcion", desTask);
            initialValues.put("inicio_dia", dayInicio);
            initialValues.put("inicio_mes", moInicio);
            initialValues.put("inicio_ano", yeInicio);
            initialValues.put("fin_dia", dayFin);
            initialValues.put("fin_mes", moFin);
            initialValues.put("fin_ano",yeFin);
            initialValues.put("avance", avance);
            initialValues.put("prioridad", prioritys);
            initialValues.put("estado", states);
            initialValues.put("estimado_horas", estH);
            initialValues.put("tarea_padre",father);
            initialValues.put("modified_by",modify);
            initialValues.put("created_by",create);
            initialValues.put("deleted",delete);
            cursorTask.close();

            return db.insert("tarea", null, initialValues);

    }

    /**
     * Writes only fecha_inicio and fecha_fin. The text values go into INT columns, where numeric
     * text is stored as a number.
     */
    public long insertTaskDate(int taskID,String inc, String fin){
        openGuard();
        long result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("fecha_inicio", inc);
            initialValues.put("fecha_fin", fin);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("fecha_inicio", inc);
            initialValues.put("fecha_fin", fin);
            cursorTask.close();

            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Stores the calendar link of a task: the event and calendar ids, the alarm flag and time, and
     * the two dates, updating an existing row in place.
     */
    public long insertTaskEvent(int taskID, String start, String end, long eventID, int calendarID, String alarm, int timeAlarm) {
        openGuard();
        long result;

        Cursor cursorTask = db.rawQuery("SELECT * FROM tarea WHERE id_tarea= '" + taskID + "'", null);

        cursorTask.moveToLast();
        int sizeTask = cursorTask.getCount();
        if (sizeTask == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_tarea", taskID);
            initialValues.put("fecha_inicio", start);
            initialValues.put("fecha_fin", end);
            initialValues.put("event_id", eventID);
            initialValues.put("calendar_id", calendarID);
            initialValues.put("alarm_enable", alarm);
            initialValues.put("alarm_time",timeAlarm);
            cursorTask.close();

            result =  db.insert("tarea", null, initialValues);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("fecha_inicio", start);
            initialValues.put("fecha_fin", end);
            initialValues.put("event_id", eventID);
            initialValues.put("calendar_id", calendarID);
            initialValues.put("alarm_enable", alarm);
            initialValues.put("alarm_time",timeAlarm);
            cursorTask.close();

            result = db.update("tarea", initialValues, "id_tarea = "+taskID, null);
        }

        return result;
    }

    /**
     * Hard delete of the task row only; its progress reports, messages and child tasks keep
     * pointing to its id.
     */
    public boolean deleteTask(long rowID)
    {
        openGuard();
        return db.delete("tarea", "id_tarea="  + rowID, null) > 0;
    }

    /**
     * All tasks, moved to the first row. This column order, with id_cliente third, differs from
     * getTask's, so readers that use indexes must follow each method's own list.
     */
    public Cursor getAllTasks()
    {
        openGuard();
        Cursor cursor = db.query("tarea", new String[] {"id_tarea", "relative_id","id_cliente","id_correo","id_equipo", "id_proyecto","titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre", "fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * One task, moved to its row. The columns run fin_dia, then the fecha, event and alarm
     * columns, then fin_mes and fin_ano, so their indexes differ from those in getAllTasks.
     */
    public Cursor getTask(long idTask)
    {
        openGuard();
        Cursor cursor = db.query(true, "tarea", new String[]{"id_tarea","relative_id","id_correo", "id_equipo", "id_proyecto", "id_cliente",
                "titulo", "descripcion", "inicio_dia", "inicio_mes", "inicio_ano", "fin_dia",
                "fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time", "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "estimado_horas",
                "tarea_padre", "modified_by","created_by","deleted"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same filter as getTask but not moved to a row, without calendar_id, and in an order closer
     * to getAllTasks.
     */
    public Cursor getTaskList(long idTask)
    {
        openGuard();
        Cursor cursor = db.query(true, "tarea", new String[]{"id_tarea","relative_id", "id_correo", "id_equipo", "id_proyecto", "id_cliente",
                "titulo", "descripcion", "inicio_dia", "inicio_mes", "inicio_ano", "fin_dia",  "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "estimado_horas",
                "tarea_padre","fecha_inicio", "fecha_fin", "event_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by","deleted"}, "id_tarea=" + idTask, null, null, null, null, null);
        return cursor;
    }

    /**
     * The owner mail of the task; an empty list for an unknown id.
     */
    public List<String> getTaskOwner(long idTask){
        openGuard();
        List<String> names = new ArrayList<String>();

        Cursor cursor = db.query(true, "tarea", new String[] {"id_correo"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor.moveToFirst()){

            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    /**
     * All tasks of the project, not moved to a row; the caller moves the cursor and closes it.
     */
    public Cursor getAllTasksByProject(long idProject)
    {
        openGuard();
        Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_proyecto=" + idProject, null, null, null, null, null);
        return cursor;
    }

    /**
     * Tasks whose owner mail matches, soft-deleted ones included; not moved to a row.
     */
    public Cursor getTasksOfUser(String mail){
        openGuard();
        Cursor cursor =  db.query(true, "tarea", new String[] {"id_tarea", "relative_id","id_correo", "id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_correo = ?", new String[] {mail},null,null,null,null);
        return cursor;
    }

    /**
     * Tasks of the team, not moved to a row, like the other filtered task cursors.
     */
    public Cursor getTasksOfTeam(String idTeam){
        openGuard();
        Cursor cursor = db.query(true,"tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_equipo = ?", new String[] {idTeam},null,null,null,null);
        return cursor;
    }

    /**
     * Both values are bound as text; the integer affinity of id_proyecto still matches "3" to 3.
     */
    public Cursor getTasksOfUserByProject(String mail,String project){
        openGuard();
        String args[] = {mail,project};
        Cursor cursor =  db.query("tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_correo = ? AND id_proyecto = ?", args,null,null,null);
        return cursor;
    }

    /**
     * Team and project filter, with the same binding as getTasksOfUserByProject.
     */
    public Cursor getTasksOfTeamByProject(String idTeam, String idProject){
        openGuard();
        String args[]={idTeam,idProject};
        Cursor cursor = db.query("tarea", new String[] {"id_tarea", "relative_id","id_correo","id_equipo", "id_proyecto","id_cliente", "titulo",
                "descripcion","inicio_dia", "inicio_mes","inicio_ano", "fin_dia","fin_mes","fin_ano","avance",
                "prioridad","estado","estimado_horas","tarea_padre","fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable", "alarm_time",
                "modified_by", "created_by", "deleted"}, "id_equipo = ? AND id_proyecto = ?", args,null,null,null);
        return cursor;
    }

    /**
     * Title of the task with this id; an empty list for an unknown id.
     */
    public List<String> getTaskName(long idTask){
        openGuard();
        List<String> names = new ArrayList<String>();

        Cursor cursor = db.query(true, "tarea", new String[] {"titulo"}, "id_tarea=" + idTask, null, null, null, null, null);
        if (cursor.moveToFirst()){

            do{
                String name = cursor.getString(0);
                names.add(name);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return names;
    }



	/**
	 * Metodo que recoge los nombres de las tareas asociadas a un cliente concreto
	 */
	public List<String> getTaskNamesByCustomer(long customerId) {
		// Distinct titles, so two tasks with the same title appear once; getTaskIncustomer further
		// down runs the same query.
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_cliente=" + customerId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los nombres de las tareas asociadas a un proyecto concreto
	 */
	public List<String> getTaskNamesByProject(int projectId) {
		// Distinct titles of the project's tasks; the same query as getTasksNamesByProject, which
		// takes a long.
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_proyecto=" + projectId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los nombres de las tareas de un cliente concreto
	 */
	public List<String> getTaskIncustomer(long customerId) {
		// Same query and result as getTaskNamesByCustomer.
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_cliente=" + customerId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskNames.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskNames;
	}

	/**
	 * Metodo que recoge los ID de las tareas que terminan en la fecha indicada
	 */
	public List<String> getTaskByEndDate(String day, String month, String year) {
		// Day, month and year are bound as text against INT columns, which turn "7" into 7; the
		// ids come in table order.
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		Cursor cursor = db.query("tarea", new String[] { "id_tarea" }, "fin_dia = ? AND fin_mes = ? AND fin_ano = ?", new String[] { day, month, year }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}

	/**
	 * Metodo que recoge los ID de las tareas que terminan en el mes y año indicados
	 */
	public List<String> getTaskByEndMonth(String month, String year) {
		// Tasks ending in the given month and year, on any day.
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		Cursor cursor = db.query("tarea", new String[] { "id_tarea" }, "fin_mes = ? AND fin_ano = ?", new String[] { month, year }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}

	/**
	 * Devolvemos el avance de la tarea con el id especificado
	 */
	public List<String> getTaskProgress(long taskId) {
		// The avance value as text, for instance "60"; an empty list for an unknown id.
		openGuard();
		List<String> taskProgress = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "avance" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskProgress.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskProgress;
	}

	/**
	 * Devolvemos la prioridad de la tarea con el id especificado
	 */
	public List<String> getTaskPriority(long taskId) {
		// The priority text as it was stored for the task.
		openGuard();
		List<String> taskPriority = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "prioridad" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskPriority.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskPriority;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado
	 */
	public List<String> getTaskStatus(long taskId) {
		// The estado text of the task; an empty list for an unknown id.
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "estado" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado dentro de un proyecto
	 */
	public List<String> getTaskStatusByProject(String taskId, String projectId) {
		// Both the task id and the project id must match; a task that belongs to another project
		// gives an empty list.
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		Cursor cursor = db.query("tarea", new String[] { "estado" }, "id_tarea = ? AND id_proyecto = ?", new String[] { taskId, projectId }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el estado de la tarea con el id especificado dentro de un cliente
	 */
	public List<String> getTaskStatusByCustomer(String taskId, String customerId) {
		// Both the task id and the customer id must match; otherwise the list is empty.
		openGuard();
		List<String> taskStatus = new ArrayList<String>();
		Cursor cursor = db.query("tarea", new String[] { "estado" }, "id_tarea = ? AND id_cliente = ?", new String[] { taskId, customerId }, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskStatus.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskStatus;
	}

	/**
	 * Devolvemos el id del proyecto de la tarea especificada
	 */
	public List<String> getTaskProjectID(long taskId) {
		// The project id of the task as text; getTaskCustomerID below does the same for the
		// customer.
		openGuard();
		List<String> projectIds = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_proyecto" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					projectIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return projectIds;
	}

	/**
	 * Devolvemos el id del cliente de la tarea especificada
	 */
	public List<String> getTaskCustomerID(long taskId) {
		// The customer id of the task as text.
		openGuard();
		List<String> customerIds = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_cliente" }, "id_tarea=" + taskId, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					customerIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return customerIds;
	}

	/**
	 * Obtenemos todos los titulos de las tareas de la base de datos
	 */
	public CharSequence getTaskNames() {
		// All titles joined into one text, one per line, through joinFirstColumn, which also
		// closes the cursor.
		openGuard();
		return joinFirstColumn(db.query("tarea", new String[] { "titulo" }, null, null, null, null, null));
	}

	/**
	 * Joins the first column of every row with line breaks and closes the cursor.
	 */
	private CharSequence joinFirstColumn(Cursor c) {
		// Rows "A" and "B" give "A\nB", with no trailing break. An empty cursor gives an empty
		// builder, and a NULL value is appended as the text null.
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst()) {
			do {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return sb;
	}

	/**
	 * Metodo que recoge el Id correspondiente a cada tarea guardada en la base de datros y las asocia con los nombres dados
	 */
	public List<String> getTaskIdByName(String task) {
		// Ids of the tasks with exactly this title; getTaskIdByNameWithTemp also covers tasks made
		// offline.
		openGuard();
		List<String> taskId = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "titulo = ?" , new String[] { task }, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskId.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskId;
	}
	


	/** Listado de tareas en un dia concreto por su ID*/
		public List<String> getTaskIdByDay(long day){
			/* Abrimos la base de datos */
			openGuard();
			// Filters on inicio_dia alone, so day 3 finds tasks starting on the 3rd of any month
			// and any year.
			List<String> getTasksOfDay = new ArrayList<String>();
			Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea"}, "inicio_dia=" +day, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfDay.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfDay;
		}
		
		/** Listado de tareas en un mes concreto por su ID*/
		public List<String> getTasksOfMonth(long month){
			/* Abrimos la base de datos */
			openGuard();
			// Filters on inicio_mes alone, so month 5 covers May of every year.
			List<String> getTasksOfMonth = new ArrayList<String>();
			Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "inicio_mes=" +month, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfMonth.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfMonth;
		}
	
	/**
	 * Metodo que recoge los ID de las tareas asociadas a un proyecto concreto
	 */
		public List<String> getTasksOfProject(long idProject){
		openGuard();
		// Ids of the project's tasks; getTasksOfProjectTemp gives the offline ones.
		List<String> getTasksOfProject = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, "id_proyecto=" +idProject, null, null, null, null, null);
		if(cursor.moveToFirst()){
			do{
				getTasksOfProject.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return getTasksOfProject;
		}
		
		/**
		 * Metodo que recoge los nombres de las tareas asociadas a un proyecto concreto
		 */	
		public List<String> getTasksNamesByProject(long idProject){
			openGuard();
			// Distinct titles of the project's tasks, the same list as getTaskNamesByProject.
			List<String> getTasksOfProject = new ArrayList<String>();
			Cursor cursor = db.query(true, "tarea", new String[] { "titulo" }, "id_proyecto=" +idProject, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					getTasksOfProject.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
			return getTasksOfProject;
			}
	
	/**
	 * Obtenemos todos los ID de las tareas de la base de datos
	 */
	public List<String> getTaskIds() {
		openGuard();
		// All task ids, soft-deleted ones included.
		List<String> taskIds = new ArrayList<String>();
		Cursor cursor = db.query(true, "tarea", new String[] { "id_tarea" }, null, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskIds.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return taskIds;
	}
	
	/**
	 * Obtenemos todos los valores de la columna indicada de las tareas de la base de datos
	 */
	 public List<String> getTaskNames(String columnName) {
		 // Every value of the named column across tasks; the name goes into the SQL as given.
		 openGuard();
	     List<String> taskNames = new ArrayList<String> ();
	     Cursor cursor = db.query("tarea", new String[] {columnName}, null, null, null, null, null);
	        if(cursor.moveToFirst()){
		        do {    	
		            taskNames.add(cursor.getString(0));
		         }while(cursor.moveToNext());
	        }
	        cursor.close();
	        return taskNames;
	    }


	/**
	 * Marcamos como borrada la tarea con el id especificado
	 */
	public double markDeleteTask(int taskId) {
		openGuard();
		// Soft delete that sets deleted to 'yes'; a missing id returns 1, as a one-row update
		// would.
		double doneMigration = 0;
		
		Cursor cursor = db.rawQuery( "SELECT * FROM tarea WHERE id_tarea= '" + taskId +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
		String logMessage = "La tarea a marcar borrada con ID: "+ taskId;
		/*Si no hay tareas con el identificador concreto, no se modifica nada */
		if(count == 0) {
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos la tarea como borrada */
			ContentValues args = new ContentValues();
			args.put("deleted", "yes");
			cursor.close();
			// Actualizamos la tarea con ese id
			doneMigration = db.update("tarea", args, "id_tarea = " + taskId, null);
		}
		return doneMigration;
	}


	/**
	 * Actualizamos la tarea con los datos de la BD remota
	 */
	public boolean updateTask(int id, int relative_id, String owner, String team, int projectID, int customerID, String taskName, String taskDesc, int taskInitDay,
			int taskInitMonth, int taskInitYear, int taskEndDay, int taskEndMonth, int taskEndYear, int taskAdvance, String priority, String taskStatus, int taskHours, int taskParentId,
			String userId, String createdBy, String deleted) {
		/* Abrimos la base de datos */
		openGuard();
		/* Seteamos los datos recibidos */
		ContentValues args = new ContentValues();
		// Writes every column except the key and the date, event and alarm columns; the result is
		// true when the id existed and a row changed.
		args.put("relative_id", relative_id);
		args.put("id_correo", owner);
		args.put("id_equipo", team);
		args.put("id_proyecto", projectID);
		args.put("id_cliente", customerID);
		args.put("titulo", taskName);
		args.put("descripcion", taskDesc);
		args.put("inicio_dia", taskInitDay);
		args.put("inicio_mes", taskInitMonth);
		args.put("inicio_ano", taskInitYear);
		args.put("fin_dia", taskEndDay);
		args.put("fin_mes", taskEndMonth);
		args.put("fin_ano", taskEndYear);
		args.put("avance", taskAdvance);
		args.put("prioridad", priority);
		args.put("estado", taskStatus);
		args.put("estimado_horas", taskHours);
		args.put("tarea_padre", taskParentId);
		args.put("modified_by", userId);
		args.put("created_by", createdBy);
		args.put("deleted", deleted);
		/* Actualizamos el objeto con todos sus valores en la BD*/
		return db.update("tarea", args, "id_tarea=" + id, null) > 0;
	}
	
	/**
	 * Chequeamos si existe una tarea guardada con el identificador indicado
	 * @return valid TRUE si el id existe o FALSE si no existe
	 */
	public boolean validTask(String localTaskId) {
		// True when a task with this id exists, soft-deleted or not.
		boolean valid = false;
		/* Abrimos la base de datos */
		openGuard();
		List<String> taskId = new ArrayList<String>();
		// Hacemos la select de los identificadores de las tareas y comprobamos si existe alguno igual  
		Cursor cursor = db.query(true, "tarea", new String[] {"id_tarea"}, "id_tarea = ?", new String[] { localTaskId }, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					taskId.add(cursor.getString(0));
					}while(cursor.moveToNext());
				}
		cursor.close();
		
		if (taskId.isEmpty())
			valid = false;
		else
			valid = true;
		
		return valid;
	}
	


	
    ///////////////////////////////        AVANCE       ///////////////////////////////////////
    

	/**
	 * Comprobamos si existe un avance de una tarea a la que va asociada
	 */
	public boolean validProgressByTask( int taskId){
		//Boolean con el que identificaremos el chequeo del avance
		boolean valid = false;
		// Counts every progress row of the task, deleted ones included.
		openGuard();
		Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_tarea= '" + taskId +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
	
		if(count > 0){
			valid = true;
			cursor.close();
		}
		else{
			valid = false;
			cursor.close();
		}
		return valid;
	}
 
	
    /**
     * Insertamos o actualizamos el avance con los datos de la BD remota
     */
    public double insertProgress(int id, int relative_id, String owner, String team, int taskID, String progressDesc, 
    		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
    		String isRead, String userId, String createdBy, String deleted) {
    	// Upsert of a report by id_avance; returns the new row id, or the number of updated rows.
    	double doneMigration = 0;
    	openGuard();
    	Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + id +"'", null);
		cursor.moveToLast();
		int count = cursor.getCount();
		String logMessage = "El avance a INSERTAR numero: "+ id;
        /*Si no hay avances con el identificador concreto, se crea con los datos introducidos por parametros */
		if(count == 0){
        // Create a new map of values, where column names are the keys
        // Insertamos un nuevo avance con un id determinado y con los valores asociados.
            ContentValues args = new ContentValues();
        	args.put("id_avance", id);
        	args.put("relative_id", relative_id);
            args.put("id_correo", owner);
            args.put("id_equipo", team);
            args.put("id_tarea", taskID);
            args.put("descripcion", progressDesc);
            args.put("tiempo_horas", progressHours);
            args.put("tiempo_minutos", progressMinutes);
            args.put("avance_dia", progressDay);
            args.put("avance_mes", progressMonth);
            args.put("avance_ano", progressYear);
            args.put("porcentaje", progressPercent);
            args.put("avance_leido", isRead);
            args.put("modified_by", userId);
			args.put("created_by", createdBy);
			args.put("deleted", deleted);
            cursor.close();
            doneMigration = db.insert("avance", null, args);
       
        }
		//Si el id ya existe, lo actualizamos con los datos recibidos de la BD remota
		else{
	        // Create a new map of values, where column names are the keys
	            ContentValues args = new ContentValues();
	        	args.put("relative_id", relative_id);
	            args.put("id_correo", owner);
	            args.put("id_equipo", team);
	            args.put("id_tarea", taskID);
	            args.put("descripcion", progressDesc);
	            args.put("tiempo_horas", progressHours);
	            args.put("tiempo_minutos", progressMinutes);
	            args.put("avance_dia", progressDay);
	            args.put("avance_mes", progressMonth);
	            args.put("avance_ano", progressYear);
	            args.put("porcentaje", progressPercent);
	            args.put("avance_leido", isRead);
	            args.put("modified_by", userId);
				args.put("created_by", createdBy);
				args.put("deleted", deleted);
	            cursor.close();
	            doneMigration = db.update("avance", args, "id_avance = " + id, null);
		}
        return doneMigration;
    }
    
 	
	 /**
      * Insertamos el avance con los datos de la BD remota si no existe
      */
     public double insertNewProgress(int id, int relative_id, String owner, String team, int taskID, String progressDesc, 
     		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
     		String isRead, String userId, String createdBy, String deleted) {
    	 // An existing report is left untouched and the method returns 1, so only ids not yet
    	 // stored are written.
    	 double doneMigration = 0;
    	 openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + id +"'", null);
 		 cursor.moveToLast();
 		 int count = cursor.getCount();
 		 String logMessage = "El nuevo avance a INSERTAR con ID: "+ id;
         /*Si no hay avances con el identificador concreto, se crea con los datos introducidos por parametros */
 		if(count == 0){
	        // Create a new map of values, where column names are the keys
	        // Insertamos un nuevo avance con un id determinado y con los valores asociados.
	            ContentValues args = new ContentValues();
	        	args.put("id_avance", id);
	        	args.put("relative_id", relative_id);
	            args.put("id_correo", owner);
	            args.put("id_equipo", team);
	            args.put("id_tarea", taskID);
	            args.put("descripcion", progressDesc);
	            args.put("tiempo_horas", progressHours);
	            args.put("tiempo_minutos", progressMinutes);
	            args.put("avance_dia", progressDay);
	            args.put("avance_mes", progressMonth);
	            args.put("avance_ano", progressYear);
	            args.put("porcentaje", progressPercent);
	            args.put("avance_leido", isRead);
	            args.put("modified_by", userId);
				args.put("created_by", createdBy);
				args.put("deleted", deleted);
	            cursor.close();
	            doneMigration = db.insert("avance", null, args);
         }
 		/* En caso contrario no migramos nada*/
 		else{
 			cursor.close();
 			doneMigration = 1;
 		}
         return doneMigration;
     }
	
  /**
     * Creamos un nuevo avance con los datos recibidos
     */
    public double createNewProgress(String owner, String team, int taskID, String progressDesc, 
    		int progressHours, int progressMinutes, int progressDay, int progressMonth, int progressYear, int progressPercent,
    		String userId, String createdBy, String deleted) {
    	// Inserts with a new rowid as id_avance; the report starts unread whatever the caller
    	// knows about it.
    	double doneMigration = 0;
    	openGuard();
    	
    	  Cursor cursor = db.rawQuery( "SELECT * FROM avance ", null);
  		cursor.moveToLast();
  		int count = cursor.getCount();
		String logMessage = "El avance a crear con relative_id numero: "+ String.valueOf(count);
       // Create a new map of values, where column names are the keys
       // Insertamos un nuevo avance con el siguiente relative_id y con los valores asociados.
           ContentValues args = new ContentValues();
           // relative_id is the count of all reports plus one: with 9 stored, the new report gets
           // 10.
           args.put("relative_id", count + 1);
           args.put("id_correo", owner);
           args.put("id_equipo", team);
           args.put("id_tarea", taskID);
           args.put("descripcion", progressDesc);
           args.put("tiempo_horas", progressHours);
           args.put("tiempo_minutos", progressMinutes);
           args.put("avance_dia", progressDay);
           args.put("avance_mes", progressMonth);
           args.put("avance_ano", progressYear);
           args.put("porcentaje", progressPercent);
           args.put("avance_leido", "no");
           args.put("modified_by", userId);
		   args.put("created_by", createdBy);
		   args.put("deleted", deleted);
           cursor.close();
           doneMigration = db.insert("avance", null, args);
       return doneMigration;
   }
    
    /**
     * Marcamos como leido el avance con el id especificado
     */
    public double markReadProgress(int progressId) {
    	// Sets avance_leido to 'yes'; a missing id returns 1.
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a leer con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos el avance como leido */
            ContentValues args = new ContentValues();
          	args.put("avance_leido", "yes");
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }

    /**
     * Marcamos como borrado el avance con el id especificado
     */
    public double markDeleteProgress(int progressId) {
    	// Soft delete of a report; a missing id returns 1.
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a marcar borrado con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Marcamos el avance como borrado */
            ContentValues args = new ContentValues();
          	args.put("deleted", "yes");
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }
    
    /**
     * Marcamos como archivado el avance con el id especificado
     */
    public double markArchivedProgress(int progressId, String isArchived) {
    	// Stores the given text in deleted, so this column also carries archive states; a missing
    	// id returns 1.
    	double doneMigration = 0;
    	openGuard();
    	 Cursor cursor = db.rawQuery( "SELECT * FROM avance WHERE id_avance= '" + progressId +"'", null);
		 cursor.moveToLast();
		 int count = cursor.getCount();
		 String logMessage = "El avance a marcar archivado con ID: "+ progressId;
		/*Si no hay avances con el identificador concreto, no se modifica nada */
		if(count == 0){
			cursor.close();
			doneMigration = 1;
		}
		else{
			/* Guardamos el valor recibido en la columna deleted */
            ContentValues args = new ContentValues();
          	args.put("deleted", isArchived);
          	cursor.close();
            // Actualizamos el avance con ese id
            doneMigration = db.update("avance", args, "id_avance = " + progressId, null);
		}
        return doneMigration;
    }
    
    /** BORRAR AVANCES POR SU ID*/
    public boolean deleteProgress(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	// Hard delete by id; true when a row was removed.
    	return db.delete("avance", "id_avance=" + id, null) > 0;
    }
        
    /**
     * Devolvemos todos los avances de la base de datos.
     */
    public Cursor getAllProgress() {
    	/* Abrimos la base de datos */
    	openGuard();
    	// All reports, moved to the first row; avance_leido is not among the columns.
    	Cursor res = db.query("avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                null, null, null, null, null );
        if (res != null) {
            res.moveToFirst();
        }
        return res;
    }

    /**
     * Creamos un cursor con el id del reporte especificado
     * */
    public Cursor getProgress(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id == asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_avance=" + id, null, null, null, null, null);
        // Moved to the single report, or to nothing for an unknown id; getProgressList below is
        // the same query left unmoved.
        if (res != null) {
            res.moveToFirst();
        }
        return res;
    }
    
    /**
     * Creamos un cursor con todos los datos del avance con el id especificado
     * */
    public Cursor getProgressList(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id == asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_avance=" + id, null, null, null, null, null);
        return res;
    }
    
    /**
     * Devolvemos el dueño concreto del avance
     * */
    public List<String> getProgressOwner(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	// Owner mail of the report; an empty list for an unknown id.
    	List<String>progressOwner = new ArrayList<String>();
    	/*Creamos un cursor con el dueño del avance con el id asociado*/
    	Cursor cursor = db.query(true, "avance", new String[] { "id_correo" }, "id_avance=" + id, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					progressOwner.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.close();
		return progressOwner;
    }
    
    /**
     * Creamos un cursor con todos los datos de los avances de cada tarea
     * */
    public Cursor getProgressByTaskId(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id de tarea asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea",
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_tarea=" + id, null, null, null, null, null);
        // Reports of the task, not moved to a row; getProgressTaskID runs the same query and moves
        // it.
        return res;
    }
    
    /**
     * Devolvemos el dueño concreto de cada avance de una tarea
     * */
    public List<String> getProgressOwnerByTask(long id){
    	/* Abrimos la base de datos */
    	openGuard();
    	// Distinct owners, so a user with three reports on the task appears once.
    	List<String>progressOwner = new ArrayList<String>();
    	/*Creamos un cursor con los dueños de los avances de la tarea asociada*/
    	Cursor cursor = db.query(true, "avance", new String[] { "id_correo" }, "id_tarea=" + id, null, null, null, null, null);
		if(cursor.moveToFirst()){
				do{
					progressOwner.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		cursor.moveToLast();
		cursor.close();
		return progressOwner;
    }
    
    /**
     * Creamos un cursor con el id de la tarea especificado
     * */
    public Cursor getProgressTaskID(long id) {
    	/* Abrimos la base de datos */
    	openGuard();
        /*Creamos un cursor con todos los elementos de la tabla avance, con el id de tarea asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor res = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea", 
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_tarea=" + id, null, null, null, null, null);
        if (res != null) {
            res.moveToFirst();
        }
        return res;
    }
    
    /**
     * Creamos un cursor con los avances filtrados por el owner especificado
     */
    public Cursor getProgressByUserId(String owner) {
    	/* Abrimos la base de datos */
    	openGuard();
    	/*Creamos un cursor con todos los elementos de la tabla avance, filtrados por el usuario asociado. Con el query obtenemos los datos q se solicitan*/
    	Cursor cursor = db.query(true, "avance", new String[] {"id_avance", "relative_id", "id_correo", "id_equipo", "id_tarea", 
    			"descripcion", "tiempo_horas", "tiempo_minutos", "avance_dia", "avance_mes", "avance_ano", "porcentaje", "modified_by", "created_by", "deleted"}, 
                "id_correo = ?", new String[] { owner }, null, null, null, null);
    	// Reports of the owner, moved to the first row.
    	if (cursor != null) {
            cursor.moveToFirst();
        }
		return cursor;
    }
    
    /**
     * Obtenemos los ID de los avances del dueño especificado
     */
    public List<String> getProgressIdByOwner(String owner) {
    	/* Abrimos la base de datos */
    	openGuard();
    	// Ids of the reports owned by this mail.
    	List<String> progressId = new ArrayList<String>();
    	/*Creamos un cursor con todos los elementos de la tabla avances, filtrados por el dueño propiedad. Con el query obtenemos los datos q se solicitan*/
    	Cursor cursor = db.query(true, "avance", new String[] {"id_avance"}, "id_correo = ?", new String[] { owner }, null, null, null, null);
    	if(cursor.moveToFirst()){
			do{
				//Añadimos el id del avance a la lista
				progressId.add(cursor.getString(0));
            }while(cursor.moveToNext());
         }
         cursor.close();
         return progressId;
     }
    
    /**
     * Obtenemos todas las descripciones de los avances de la base de datos
     */
    public CharSequence getProgressDescs() {
    	/* Abrimos la base de datos */
    	openGuard();
    	// All report descriptions joined by line breaks.
    	return joinFirstColumn(db.query("avance", new String[] { "descripcion" }, null, null, null, null, null));
    	}
/**
 * Encrypted database access helper. Defines the CRUD operations for the
 * progress, message and user tables.
 */

    public List<String> getProgressNames(String columnName) {

        // Every value of the named column across reports; the name is pasted into the SQL.
        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query("avance", new String[]{columnName}, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Update the progress using the details provided. The progress to be updated is
     * specified using the rowId, and it is altered to use the progress details passed in
     *
     * @param rowId       is the element in the DB to update
     * @param relativeId  relative id value to set in the progress
     * @param idCorreo    email value to set is the progress
     * @param idEquipo    teamid value to set in the progress
     * @param idTarea     taskid value to set in the progress
     * @param descripcion description to set in the progress
     * @param tiempoH     time value to set in the progress
     * @param tiempoM     time value to set in the progress
     * @param avanceD     progress value to set in the progress
     * @param avanceM     progress value to set in the progress
     * @param avanceA     progress value to set in the progress
     * @param porcent     percent value to set in the progress
     * @param modifiedBy  last editor to set in the progress
     * @param createdBy   creator to set in the progress
     * @param deleted     deletion status to set in the progress
     * @return true if the progress was successfully updated, false otherwise
     */

    public boolean updateProgress(int rowId, int relativeId, String idCorreo, String idEquipo, int idTarea, String descripcion, int tiempoH, int tiempoM, int avanceD, int avanceM, int avanceA, int porcent, String modifiedBy, String createdBy, String deleted) {
        // Writes every column except the key and avance_leido, so the read state survives the
        // update.
        openGuard();

        ContentValues newVal = new ContentValues();

        newVal.put("relative_id", relativeId);
        newVal.put("id_correo", idCorreo);
        newVal.put("id_equipo", idEquipo);
        newVal.put("id_tarea", idTarea);
        newVal.put("descripcion", descripcion);
        newVal.put("tiempo_horas", tiempoH);
        newVal.put("tiempo_minutos", tiempoM);
        newVal.put("avance_dia", avanceD);
        newVal.put("avance_mes", avanceM);
        newVal.put("avance_ano", avanceA);
        newVal.put("porcentaje", porcent);
        newVal.put("modified_by", modifiedBy);
        newVal.put("created_by", createdBy);
        newVal.put("deleted", deleted);


        return db.update("avance", newVal, "id_avance=" + rowId, null) > 0;

    }

    public boolean validProgress(String avID) {
        openGuard();
        // True when a report with this id exists.
        boolean result = false;

        List<String> labels = new ArrayList<String>();
        String tmp = "id_avance";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, "id_avance = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (labels.isEmpty()) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * All report ids as text.
     */
    public List<String> getProgressIds() {
        openGuard();

        List<String> labels = new ArrayList<String>();
        String tmp = "id_avance";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    public List<String> getProgressByStatus(String avID) {
        // Despite the name, takes a report id and returns its avance_leido value, one element or
        // none.
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "avance_leido";
        Cursor cursor = db.query(true, "avance", new String[]{tmp}, "id_avance = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Insert a message using the parameters provided, or update it if a message
     * with the same id already exists.
     *
     * @param idMensaje   - MESSAGE ID
     * @param idCorreo    - sender
     * @param nombreCompl - sender complete name
     * @param idEquipo    - team ID
     * @param idTarea     - task ID
     * @param msg         - message
     * @param tiempoH     - message hour
     * @param tiempoM     - message minute
     * @param MsgD        - message day
     * @param msgM        - message month
     * @param msgA        - message year
     * @param readed      - message read status
     * @param sendred     - message send status
     * @param delivered   - message status
     * @param deleted     - message deletion status
     * @return 0 if the message was inserted, 1 if an existing message was updated
     */

    public double insertMessage(int idMensaje, String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {

        // Upsert by id_mensaje. The result comes from the branch taken, not from insert or update,
        // so it is 0 after the insert branch even if that insert fails.
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + idMensaje + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newREPMEM = "El mensaje a INSERTAR con ID: " + idMensaje;

        double newMsg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_mensaje", idMensaje);
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            newVal.put("mensaje_leido", readed);
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            String dataR = "Los valores del MENSAJE a insertar son: " + newVal;

            db.insert("mensaje", null, newVal);

            newMsg = 0;

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            newVal.put("mensaje_leido", readed);
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            String dataR = "Los valores del MENSAJE a actualizar son: " + newVal;

            db.update("mensaje", newVal, "id_mensaje = " + idMensaje, null);

            newMsg = 1;

        }
        return newMsg;
    }

    /**
     * Inserts only ids not yet stored, and writes mensaje_leido='no' whatever readed holds;
     * returns the row id, or 1 when the id exists, leaving that row untouched.
     */
    public double insertNewMessage(int idMensaje, String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + idMensaje + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newREPMEM = "El mensaje a INSERTAR numero: " + idMensaje;

        double newMsg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_mensaje", idMensaje);
            newVal.put("id_correo", idCorreo);
            newVal.put("nombre_completo", nombreCompl);
            newVal.put("id_equipo", idEquipo);
            newVal.put("id_tarea", idTarea);
            newVal.put("descripcion", msg);
            newVal.put("tiempo_horas", tiempoH);
            newVal.put("tiempo_minutos", tiempoM);
            newVal.put("mensaje_dia", MsgD);
            newVal.put("mensaje_mes", msgM);
            newVal.put("mensaje_ano", msgA);
            newVal.put("mensaje_leido", "no");
            newVal.put("mensaje_enviado", sendred);
            newVal.put("mensaje_entregado", delivered);
            newVal.put("deleted", deleted);

            cursor.close();

            newMsg = db.insert("mensaje", null, newVal);

        } else {
            cursor.close();
            newMsg = 1;
        }
        return newMsg;
    }

    /**
     * Create a new message using the parameters provided. If the message is
     * successfully created return the new rowId for that message, otherwise return
     * a -1 to indicate failure.
     *
     * @param idCorreo    - sender
     * @param nombreCompl - sender complete name
     * @param idEquipo    - team ID
     * @param idTarea     - task ID
     * @param msg         - message
     * @param tiempoH     - message hour
     * @param tiempoM     - message minute
     * @param MsgD        - message day
     * @param msgM        - message month
     * @param msgA        - message year
     * @param readed      - message read status
     * @param sendred     - message send status
     * @param delivered   - message status
     * @param deleted     - message deletion status
     * @return rowId or -1 if failed
     */
    public double createNewMessage(String idCorreo, String nombreCompl, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String readed, String sendred, String delivered, String deleted) {
        // id_mensaje is left out, so SQLite assigns the next rowid.
        openGuard();

        ContentValues initialValues = new ContentValues();
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompl);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", msg);
        initialValues.put("tiempo_horas", tiempoH);
        initialValues.put("tiempo_minutos", tiempoM);
        initialValues.put("mensaje_dia", MsgD);
        initialValues.put("mensaje_mes", msgM);
        initialValues.put("mensaje_ano", msgA);
        initialValues.put("mensaje_leido", readed);
        initialValues.put("mensaje_enviado", sendred);
        initialValues.put("mensaje_entregado", delivered);
        initialValues.put("deleted", deleted);

        return db.insert("mensaje", null, initialValues);
    }

    /**
     * Mark a message as read.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markReadMessage(int rowId) {
        // The lookup happens first, so a missing message returns 1 without running an update.
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a leer con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            ContentValues newVal2 = new ContentValues();
            newVal2.put("mensaje_leido", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Mark a message as deleted.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markDeleteMessage(int rowId) {
        // Sets deleted to 'yes' after the same existence check as markReadMessage.
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a marcar borrado con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            ContentValues newVal2 = new ContentValues();
            newVal2.put("deleted", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Set the deleted/archived status of a message.
     *
     * @param rowId  - message to MARK
     * @param status - value to store in the deleted column
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markArchivedMessage(int rowId, String status) {
        // Any status text is stored in deleted, so this column also carries archive states.
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje a marcar borrado con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            ContentValues newVal2 = new ContentValues();
            newVal2.put("deleted", status);
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Mark a message as delivered.
     *
     * @param rowId - message to MARK
     * @return number of updated rows, or 1 if the message does not exist
     */
    public double markDeliveredMessage(int rowId) {
        // Sets mensaje_entregado, not mensaje_enviado.
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_mensaje= '" + rowId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        String newVal = "El mensaje enviado a marcar con ID: " + rowId;

        double newMsg = 0;

        if (count == 0) {
            cursor.close();
            newMsg = 1;
        } else {
            ContentValues newVal2 = new ContentValues();
            newVal2.put("mensaje_entregado", "yes");
            cursor.close();
            newMsg = db.update("mensaje", newVal2, "id_mensaje = " + rowId, null);

        }
        return newMsg;
    }

    /**
     * Delete the message with the given rowId.
     *
     * @param rowId id of message to delete
     * @return true if deleted, false otherwise
     */

    public boolean deleteMessage(long rowId) {
        openGuard();
        return db.delete("mensaje", "id_mensaje=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all messages in the database.
     *
     * @return Cursor over all messages
     */

    public Cursor getAllMessages() {
        // mensaje_leido is not among the columns; getMessagesByStatus reads it for one id.
        openGuard();
        return db.query("mensaje", new String[]{
                        "id_mensaje",
                        "id_correo",
                        "nombre_completo",
                        "id_equipo",
                        "id_tarea",
                        "descripcion",
                        "tiempo_horas",
                        "tiempo_minutos",
                        "mensaje_dia",
                        "mensaje_mes",
                        "mensaje_ano",
                        "mensaje_enviado",
                        "mensaje_entregado",
                        "deleted",

                },
                null, null, null, null, null);
    }

    /**
     * Return a Cursor over the list of all messages in the database desc.
     *
     * @return Cursor over all messages
     */

    public Cursor getAllMessagesDesc() {
        // The same columns as getAllMessages, newest id first.
        openGuard();
        return db.query("mensaje",
                new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea", "descripcion",
                        "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "mensaje_enviado",
                        "mensaje_entregado", "deleted"},
                null, null, null, null, "id_mensaje DESC");
    }

    /**
     * Return a Cursor over the last message of the given task.
     *
     * @return Cursor over at most one message
     */

    public Cursor getLastMessageOfTask(long taskID) {
        // Sorted by id descending and limited to "1": with ids 3, 7 and 5 for the task, only 7
        // comes back. Not moved to a row.
        openGuard();
        return db.query("mensaje", new String[]{
                        "id_mensaje",
                        "id_correo",
                        "nombre_completo",
                        "id_equipo",
                        "id_tarea",
                        "descripcion",
                        "tiempo_horas",
                        "tiempo_minutos",
                        "mensaje_dia",
                        "mensaje_mes",
                        "mensaje_ano",
                        "mensaje_enviado",
                        "mensaje_entregado",
                        "deleted",
                },
                "id_tarea=" + taskID, null, null, null, "id_mensaje DESC", "1");

    }

    /**
     * Return a Cursor positioned at the message that matches the given rowId
     *
     * @param rowId id of message to retrieve
     * @return Cursor positioned to matching message, if found
     */
    public Cursor getMessage(long rowId) {
        openGuard();

        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_mensaje=" + rowId, null,
                        null, null, null, null);
        // Moved to the message; getMessageList below is the same query left unmoved.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Return a Cursor over the message that matches the given rowId
     *
     * @param rowId id of message to retrieve
     * @return Cursor over matching message, if found
     */
    public Cursor getMessageList(long rowId) {
        openGuard();

        Cursor mCursor =
                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_mensaje=" + rowId, null,
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Return a Cursor over the messages that match the given taskId
     *
     * @param taskId id of the task whose messages are retrieved
     * @return Cursor over matching messages, if found
     */
    public Cursor getMessageByTaskId(long taskId) {
        // Messages of the task in table order, not moved to a row.
        openGuard();
        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_tarea=" + taskId, null,
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Return a Cursor over the messages sent by the given user
     *
     * @param rowId e-mail id of the user
     * @return Cursor over matching messages, if found
     */
    public Cursor getMessagesByUserId(String rowId) {
        // Despite the parameter name, rowId is the sender's mail, bound as text.
        openGuard();

        Cursor mCursor =

                db.query(true, "mensaje", new String[]{
                                "id_mensaje",
                                "id_correo",
                                "nombre_completo",
                                "id_equipo",
                                "id_tarea",
                                "descripcion",
                                "tiempo_horas",
                                "tiempo_minutos",
                                "mensaje_dia",
                                "mensaje_mes",
                                "mensaje_ano",
                                "mensaje_enviado",
                                "mensaje_entregado",
                                "deleted",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);

        return mCursor;

    }

    /**
     * Sender mail of the message; an empty list for an unknown id.
     */
    public List<String> getMessageOwner(long rowId) {
        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"id_correo"}, "id_mensaje=" + rowId, null, null, null,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Despite the name, returns the mensaje_entregado flag of the message.
     */
    public List<String> getMessageChecked(long rowId) {
        openGuard();

        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"mensaje_entregado"}, "id_mensaje=" + rowId, null, null, null,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * All message texts joined by line breaks.
     */
    public CharSequence getMessageDescs() {
        openGuard();
        return joinFirstColumn(db.query("mensaje", new String[]{"descripcion"}, null, null, null, null, null));
    }

    /**
     * Ids of the messages sent by this mail.
     */
    public List<String> getMessageIdByOwner(String filName) {
        openGuard();

        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query(true, "mensaje", new String[]{"id_mensaje"}, "id_correo = ?", new String[]{filName},
                null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Every value of the named column across messages.
     */
    public List<String> getMessageNames(String columnName) {

        openGuard();
        List<String> labels = new ArrayList<String>();

        Cursor cursor = db.query("mensaje", new String[]{columnName}, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Update the message using the details provided. The message to be updated is
     * specified using the rowId, and it is altered to use the message details passed in
     *
     * @param rowId     is the element in the DB to update
     * @param idCorreo  email value to set is the message
     * @param nombreCom complete name value to set is the message
     * @param idEquipo  team id value to set in the message
     * @param idTarea   taskid value to set in the message
     * @param msg       message description to set in the message
     * @param tiempoH   hour value to set in the message
     * @param tiempoM   minute value to set in the message
     * @param MsgD      day value to set in the message
     * @param msgM      month value to set in the message
     * @param msgA      year value to set in the message
     * @param deleted   deletion status to set in the message
     * @return true if the message was successfully updated, false otherwise
     */

    public boolean updateMessage(int rowId, String idCorreo, String nombreCom, String idEquipo, int idTarea, String msg, int tiempoH, int tiempoM, int MsgD, int msgM, int msgA, String deleted) {
        // Leaves the read, sent and delivered flags as they were.
        openGuard();

        ContentValues newVal = new ContentValues();

        newVal.put("id_correo", idCorreo);
        newVal.put("nombre_completo", nombreCom);
        newVal.put("id_equipo", idEquipo);
        newVal.put("id_tarea", idTarea);
        newVal.put("descripcion", msg);
        newVal.put("tiempo_horas", tiempoH);
        newVal.put("tiempo_minutos", tiempoM);
        newVal.put("mensaje_dia", MsgD);
        newVal.put("mensaje_mes", msgM);
        newVal.put("mensaje_ano", msgA);
        newVal.put("deleted", deleted);

        return db.update("mensaje", newVal, "id_mensaje=" + rowId, null) > 0;

    }

    /**
     * True when a message with this id exists.
     */
    public boolean validMessage(String avID) {
        openGuard();
        boolean result;

        List<String> labels = new ArrayList<String>();
        String tmp = "id_mensaje";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, "id_mensaje = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (labels.isEmpty()) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Counts every message of the task, deleted ones included.
     */
    public boolean validMessageByTask(int taskId) {
        openGuard();
        boolean result;

        Cursor cursor = db.rawQuery("SELECT * FROM mensaje WHERE id_tarea= '" + taskId + "'", null);
        cursor.moveToLast();

        int count = cursor.getCount();

        if (count > 0) {
            cursor.close();
            result = true;
        } else {
            cursor.close();
            result = false;
        }

        return result;
    }

    /**
     * All message ids as text.
     */
    public List<String> getMessageIds() {
        openGuard();

        List<String> labels = new ArrayList<String>();
        String tmp = "id_mensaje";

        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return labels;
    }

    /**
     * Distinct task ids that have at least one message.
     */
    public List<String> getMessagesTasksIds() {
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "id_tarea";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * The mensaje_leido value for a message id, one element or none.
     */
    public List<String> getMessagesByStatus(String avID) {
        openGuard();
        List<String> labels = new ArrayList<String>();
        String tmp = "mensaje_leido";
        Cursor cursor = db.query(true, "mensaje", new String[]{tmp}, "id_mensaje = ?", new String[]{avID}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return labels;
    }

    /**
     * Upsert by mail. photo and permission are left out, so a new user gets '' and 'viewer' and an
     * existing one keeps what it had.
     */
    public double insertUser(String idCorreo, String idEquipo, String nombreCom, String telefono, String password, String deleted) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        double Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Like insertUser, but also writes permission in both branches.
     */
    public double insertUserWithPermission(String idCorreo, String idEquipo, String nombreCom, String telefono, String password, String permission, String deleted) {
        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        double Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("permission", permission);
            newVal.put("password", password);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("id_equipo", idEquipo);
            newVal.put("nombre_completo", nombreCom);
            newVal.put("telefono", telefono);
            newVal.put("password", password);
            newVal.put("permission", permission);
            newVal.put("deleted", deleted);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Sets only the photo. If the user does not exist yet, a row holding id_correo and photo is
     * created, with the required text columns left empty and the other columns at the table
     * defaults. Returns the row id (or -1) after
     * an insert, or the updated row count.
     */
    public long insertUserPhoto(String idCorreo, String photo) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        long Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("id_equipo", "");
            newVal.put("nombre_completo", "");
            newVal.put("telefono", "");
            newVal.put("password", "");
            newVal.put("photo", photo);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("photo", photo);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Writes only the permission; an existing user keeps every other column.
     */
    public long insertUserPermission(String idCorreo, String permission) {

        openGuard();

        Cursor cursor = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?", new String[]{String.valueOf(idCorreo)});
        cursor.moveToLast();

        int count = cursor.getCount();

        long Msg = 0;

        if (count == 0) {
            ContentValues newVal = new ContentValues();
            newVal.put("id_correo", idCorreo);
            newVal.put("permission", permission);

            cursor.close();

            Msg = db.insert("usuario", null, newVal);

        } else {
            ContentValues newVal = new ContentValues();
            newVal.put("permission", permission);

            cursor.close();

            Msg = db.update("usuario", newVal, "id_correo = ?", new String[]{idCorreo});

        }
        return Msg;
    }

    /**
     * Hard delete by mail.
     */
    public boolean deleteUser(String rowId) {
        openGuard();
        return db.delete("usuario", "id_correo = ?", new String[]{rowId}) > 0;
    }

    /**
     * All users, moved to the first row, including the stored password column; photo and
     * permission are not returned.
     */
    public Cursor getAllUsers() {
        openGuard();
        Cursor mCursor = db.query("usuario", new String[]{
                        "id_correo",
                        "id_equipo",
                        "nombre_completo",
                        "telefono",
                        "password",
                        "deleted",
                },
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * The user with this mail, with the same columns as getAllUsers, moved to the row.
     */
    public Cursor getUser(String rowId) {
        openGuard();
        Cursor mCursor =
                db.query(true, "usuario", new String[]{
                                "id_correo",
                                "id_equipo",
                                "nombre_completo",
                                "telefono",
                                "password",
                                "deleted",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Only the photo text, moved to the row; empty for an unknown mail.
     */
    public Cursor getUserPhoto(String rowId) {
        openGuard();
        Cursor mCursor =
                db.query(true, "usuario", new String[]{
                                "photo",
                        },
                        "id_correo = ?", new String[]{rowId},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }


    //---get all users---
    public Cursor getUserNames() {
        // Names of all users, moved to the first row, soft-deleted included.
        openGuard();
        Cursor cursor = db.query("usuario", new String[]{ "nombre_completo" }, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    //---get all users---
    public Cursor getUserNamesAndMails() {
        // Mail in column 0 and name in column 1, moved to the first row.
        openGuard();
        Cursor cursor = db.query("usuario", new String[]{ "id_correo", "nombre_completo" }, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    //---get all users---
    public List<String>  getUserNames(String colum_Get) {

        // Every value of the named column across users; the name is pasted into the SQL.
        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query("usuario", new String[]{ colum_Get }, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning lables
        return list_user;
    }

    //---get the teams of a user---
    public List<String> getUserTeam(String user_id) {

        // The team id of the user, at most one element since the mail is the key.
        openGuard();
        List<String> teams = new ArrayList<String>();
        Cursor team_reads = db.query( true, "usuario", new String[]{ "id_equipo" },
                "id_correo = ?",
                new String[]{ user_id }, null, null, null, null);
        if ( team_reads.moveToFirst() ) {
            do {
                teams.add( team_reads.getString(0) );
            } while ( team_reads.moveToNext() );
        }
        // closing cursor
        team_reads.close();
        // returning lables
        return teams;
    }

    //---get the roles of a user---
    public List<String> getUserAssignedRole(String user_id) {

        // The permission text of the user, 'viewer' unless it was set.
        openGuard();
        List<String> team_roles = new ArrayList<String>();
        Cursor roles_reads = db.query( true, "usuario", new String[]{ "permission" },
                "id_correo = ?",
                new String[]{ user_id }, null, null, null, null);
        if ( roles_reads.moveToFirst() ) {
            do {
                team_roles.add( roles_reads.getString(0) );
            } while ( roles_reads.moveToNext() );
        }
        // closing cursor
        roles_reads.close();
        // returning lables
        return team_roles;
    }

    //---get a user---
    public List<String> getUserIdByName(String user_name) {

        // Mails of users with this exact full name; two people with the same name both come back.
        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query( true, "usuario", new String[]{ "id_correo" },
                "nombre_completo = ?", new String[]{ user_name }, null, null, null, null );
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return user_id;
    }

    //---get a user---
    public List<String> getUserNameByID(String user_ID) {

        // The full name for this mail, at most one element.
        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "usuario", new String[]{"nombre_completo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---get the users of a team---
    public List<String> getUserNamesByTeam(String user_ID) {

        // Distinct names, so two members of the team with the same name appear once.
        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "usuario", new String[]{ "nombre_completo" },
                "id_equipo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---get a user---
    public List<String> getUserPassByID(String user_ID) {

        // The stored password text of the user.
        openGuard();
        List<String> list_pass = new ArrayList<>();
        Cursor user_pass = db.query(true, "usuario", new String[]{ "password" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_pass.moveToFirst() ) {
            do {
                list_pass.add( user_pass.getString(0) );
            } while ( user_pass.moveToNext() );
        }
        user_pass.close();
        return list_pass;
    }

    //---get a user---
    public boolean existUser(String user_ID) {

        // Checks through the password column; since password is NOT NULL, the answer matches
        // validUser's.
        openGuard();
        //si no se devuelve ningún elemento = No existe el ID, si hay alguno = Sí existe ese ID.
        boolean exist = false;
        List<String> user_pass = new ArrayList<String>();
        Cursor user_reads = db.query( true, "usuario", new String[]{ "password" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_reads.moveToFirst() ) {
            do {
                user_pass.add( user_reads.getString(0) );
            } while ( user_reads.moveToNext() );
        }
        // closing cursor
        user_reads.close();

        if (!user_pass.isEmpty()){
            exist = true;
        }

        return exist;
    }

    //---get a user---
    public boolean validUser(String user_ID) {

        // True when a user row with this mail exists.
        openGuard();
        //si no se devuelve ningún elemento = No existe el ID, si hay alguno = Sí existe ese ID.
        boolean valid = false;
        List<String> user_id = new ArrayList<String>();
        Cursor user_reads = db.query( true, "usuario", new String[]{ "id_correo" },
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_reads.moveToFirst() ) {
            do {
                user_id.add( user_reads.getString(0) );
            } while ( user_reads.moveToNext() );
        }
        // closing cursor
        user_reads.close();

        if (!user_id.isEmpty()){
            valid = true;
        }

        return valid;
    }



    //---update a user---
    public boolean updateUser(String idEquipo, String nombreEquipo, String responsable) {

        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("nombre_equipo", nombreEquipo);
        args_team.put("responsable", responsable);
        return db.update("usuario", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---mark a user as deleted---
    public boolean markDeleteUser(String idUsuario) {

        // Soft delete; false when the mail is missing or nothing changed.
        openGuard();
        boolean estado = false;
        Cursor user_c = db.rawQuery("SELECT * FROM usuario WHERE id_correo= ?",
                new String[]{String.valueOf(idUsuario)});
        user_c.moveToLast();
        int n_users = user_c.getCount();
        String text_sql = "El usuario a marcar borrado con ID: " + idUsuario;
        if (n_users==0){
            user_c.close();
        } else{
            ContentValues args_team = new ContentValues();
            args_team.put("deleted", "yes");
            user_c.close();
            if ( db.update("usuario", args_team, "id_correo = ?", new String[]{idUsuario})>0){
                estado = true;
            }

        }
        return estado;

    }

    //---get all users---
    public List<String> getUserIds() {

        // All user mails.
        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "usuario", new String[]{ "id_correo" }, null, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning ids
        return user_id;
    }

    //---insert or update a login---
    public double insertLogin(String idLogin, String idEquipo, String nombre, String password,
                              String pwdhashLogin, String codeLogin, String signaturePhoto) {

        // Upsert by mail. The values land in columns other than their names say: password goes to
        // telefono, codeLogin to password and signaturePhoto to signature; valic keeps its
        // default.
        openGuard();
        double estado;
        Cursor login_c = db.rawQuery("SELECT * FROM logins WHERE id_correo= ?",
                new String[]{String.valueOf(idLogin)});
        login_c.moveToLast();
        if (login_c.getCount()==0){
            ContentValues args_team = new ContentValues();
            args_team.put("id_correo", idLogin);
            args_team.put("id_equipo", idEquipo);
            args_team.put("nombre_completo", nombre);
            args_team.put("telefono", password);
            args_team.put("pwdhash", pwdhashLogin);
            args_team.put("password", codeLogin);
            args_team.put("signature", signaturePhoto);
            String text_sql = "Los argumentos del INSERT USER son: " + args_team;

            login_c.close();
            estado = (db.insert("logins", null, args_team));
        } else{

            ContentValues args_team = new ContentValues();
            args_team.put("id_equipo", idEquipo);
            args_team.put("nombre_completo", nombre);
            args_team.put("telefono", password);
            args_team.put("pwdhash", pwdhashLogin);
            args_team.put("password", codeLogin);
            args_team.put("signature", signaturePhoto);
            String text_sql = "Los argumentos del UPDATE USER son: " + args_team;

            login_c.close();
            estado = (db.update("logins", args_team, "id_correo = ?", new String[]{idLogin}));
        }
        return estado;

    }

    //---set the code of a login---
    public double markLogin(String idLogin, String code) {

        // Stores code in the password column, the same column insertLogin fills from codeLogin; a
        // missing login returns 1.
        openGuard();
        double estado;
        Cursor login_c = db.rawQuery("SELECT * FROM logins WHERE id_correo= ?",
                new String[]{String.valueOf(idLogin)});
        login_c.moveToLast();
        int n_logins = login_c.getCount();
        String text_sql = "El login a marcar con ID: " + idLogin;
        if (n_logins==0){
            login_c.close();
            estado = 1.0;
        } else{
            ContentValues args_team = new ContentValues();
            args_team.put("password", code);
            login_c.close();
            estado = (db.update("logins", args_team, "id_correo = ?", new String[]{idLogin}));

        }
        return estado;

    }

    //---delete a login---
    public boolean deleteLogin(String rowId) {

        // Hard delete of one login by mail.
        openGuard();
        return db.delete("logins", "id_correo = ?", new String[]{rowId}) > 0;

    }

    //---get all logins---
    public Cursor getAllLogins() {

        // All logins, moved to the first row; signature and valic are not returned.
        openGuard();
        Cursor c =  db.query("logins", new String[] {
                        "id_correo", "id_equipo", "nombre_completo",
                        "telefono", "pwdhash", "password" }, null,
                null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    //---get a login---
    public Cursor getLogin(String rowId) {

        // The login of one mail, with the same columns as getAllLogins.
        openGuard();
        Cursor mCursor =
                db.query(true, "logins", new String[] {
                                "id_correo", "id_equipo", "nombre_completo",
                                "telefono", "pwdhash", "password" }, "id_correo = ?",
                        new String[]{rowId}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    //---get all login names---
    public Cursor getLoginNames() {

        // Names of all logins, moved to the first row.
        openGuard();
        Cursor cursor_logins =db.query("logins", new String[] {
                        "nombre_completo" }, null,
                null, null, null, null);
        if (cursor_logins != null) {
            cursor_logins.moveToFirst();
        }
        return cursor_logins;
    }

    //---get all logins---
    public List<String> getLoginNames(String colum_Get) {

        // Every value of the named column across logins.
        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query("logins", new String[]{colum_Get}, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning lables
        return list_user;
    }

    //---get a login id by name---
    public List<String> getLoginIdByName(String user_name) {

        // Mails of the logins with this name.
        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{"id_correo"},
                "nombre_completo = ?", new String[]{user_name}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return user_id;
    }
    //---get a login signature by name---
    public List<String> getSignIdByName(String user_name) {

        // Signatures of the logins with this name; getLoginIdByName is the same lookup for the
        // mail.
        openGuard();
        List<String> sign_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{"signature"},
                "nombre_completo = ?", new String[]{user_name}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                sign_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return sign_id;
    }

    //---get a login name by id---
    public List<String> getLoginNameByID(String user_ID) {

        // The name stored for this login mail.
        openGuard();
        List<String> list_user = new ArrayList<>();
        Cursor user_elem = db.query(true, "logins", new String[]{"nombre_completo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);
        if ( user_elem.moveToFirst() ) {
            do {
                list_user.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        user_elem.close();
        return list_user;
    }

    //---update a login---
    public boolean updateLogin(String idEquipo, String nombreEquipo, String responsable) {

        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("nombre_equipo", nombreEquipo);
        args_team.put("responsable", responsable);
        return db.update("logins", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---update the password of a login---
    public boolean updateLoginPassword(String idEquipo, String pwdhash, String codeLogin) {

        // Replaces pwdhash and the password column, which holds the login code as written by
        // insertLogin.
        openGuard();
        ContentValues args_team = new ContentValues();
        args_team.put("pwdhash", pwdhash);
        args_team.put("password", codeLogin);
        return db.update("logins", args_team, "id_correo = ?", new String[]{idEquipo}) > 0;

    }

    //---reset tables CAUTION!!
    public void resetLoginTable() {

        // Deletes every login row; the other tables are untouched.
        openGuard();
        db.delete("logins", null, null);

    }

    //---get all login ids---
    public List<String> getLoginsIds() {

        // All login mails.
        openGuard();
        List<String> user_id = new ArrayList<String>();
        Cursor user_elem = db.query(true, "logins", new String[]{ "id_correo" }, null, null, null, null, null, null);
        // looping through all rows and adding to list
        if ( user_elem.moveToFirst() ) {
            do {
                user_id.add( user_elem.getString(0) );
            } while ( user_elem.moveToNext() );
        }
        // closing cursor
        user_elem.close();
        // returning ids
        return user_id;
    }

    //---get a login---
    public boolean existLogin(String user_ID) {

        // True only when exactly one row comes back; the distinct query on the key gives at most
        // one.
        openGuard();
        //si logins devuelto tiene 0 elementos = No existe el ID, si tiene 1 elemento = Sí ese ID.
        boolean exist = true;
        Cursor login_reads = db.query(true, "logins", new String[]{"id_correo"},
                "id_correo = ?", new String[]{user_ID}, null, null, null, null);

        if (login_reads.getCount() == 1){
            login_reads.close();
        }else {
            login_reads.close();
            exist = false;
        }
        return exist;
    }

    //---insert a project---
    public double insertProject(int idProject, int assignedID, String idEquipo, int idCustomer, String titulo,
                                String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia,
                                int finMes, int finAno, int avance, String prioridad, String estado,
                                String modifiedTimeProject, String createdProject, String deleted) {

        // Upsert by id_proyecto; assignedID goes to relative_id and modifiedTimeProject to
        // modified_by.
        openGuard();
        double estado_;
        Cursor project_c = db.rawQuery("SELECT * FROM proyecto WHERE id_proyecto= '" + idProject + "'", null);
        project_c.moveToLast();
        int n_projects = project_c.getCount();

        String text_sql = "El PROYECTO A INSERTAR VALE: " + idProject;

        String text_sql2 = "El PROYECTO SE LLAMA: " + titulo;

        if (n_projects==0){

            ContentValues args_project = new ContentValues();
            args_project.put("id_proyecto", idProject);
            args_project.put("relative_id", assignedID);
            args_project.put("id_equipo", idEquipo);
            args_project.put("id_cliente", idCustomer);
            args_project.put("titulo", titulo);
            args_project.put("descripcion", descripcion);
            args_project.put("inicio_dia", inicioDia);
            args_project.put("inicio_mes", inicioMes);
            args_project.put("inicio_ano", inicioAno);
            args_project.put("fin_dia", finDia);
            args_project.put("fin_mes", finMes);
            args_project.put("fin_ano", finAno);
            args_project.put("avance", avance);
            args_project.put("prioridad", prioridad);
            args_project.put("estado", estado);
            args_project.put("modified_by", modifiedTimeProject);
            args_project.put("created_by", createdProject);
            args_project.put("deleted", deleted);
            project_c.close();
            estado_ = (db.insert("proyecto", null, args_project));

        } else {
            ContentValues args_project = new ContentValues();
            args_project.put("relative_id", assignedID);
            args_project.put("id_equipo", idEquipo);
            args_project.put("id_cliente", idCustomer);
            args_project.put("titulo", titulo);
            args_project.put("descripcion", descripcion);
            args_project.put("inicio_dia", inicioDia);
            args_project.put("inicio_mes", inicioMes);
            args_project.put("inicio_ano", inicioAno);
            args_project.put("fin_dia", finDia);
            args_project.put("fin_mes", finMes);
            args_project.put("fin_ano", finAno);
            args_project.put("avance", avance);
            args_project.put("prioridad", prioridad);
            args_project.put("estado", estado);
            args_project.put("modified_by", modifiedTimeProject);
            args_project.put("created_by", createdProject);
            args_project.put("deleted", deleted);
            project_c.close();
            estado_ = (db.update("proyecto", args_project, "id_proyecto = " + idProject, null));
        }
        return estado_;

    }

    //---insert a project---
    public double createNewProject(String idEquipo, int idCustomer, String titulo, String descripcion,
                                int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes,
                                int finAno, int avance, String prioridad, String estado,
                                String modifiedTimeProject, String createdProject, String deleted) {

        openGuard();

        Cursor project_c = db.rawQuery("SELECT * FROM proyecto ", null);
        project_c.moveToLast();
        // the new project's relative id is the current row count plus one
        int n_projects = project_c.getCount() + 1;

        String text_sql = "proyecto a crear con relative_id: " + String.valueOf(n_projects);

        ContentValues args_project = new ContentValues();
        // With 6 projects stored, the new project gets relative_id 7; soft-deleted rows still
        // count.
        args_project.put("relative_id", n_projects);
        args_project.put("id_equipo", idEquipo);
        args_project.put("id_cliente", idCustomer);
        args_project.put("titulo", titulo);
        args_project.put("descripcion", descripcion);
        args_project.put("inicio_dia", inicioDia);
        args_project.put("inicio_mes", inicioMes);
        args_project.put("inicio_ano", inicioAno);
        args_project.put("fin_dia", finDia);
        args_project.put("fin_mes", finMes);
        args_project.put("fin_ano", finAno);
        args_project.put("avance", avance);
        args_project.put("prioridad", prioridad);
        args_project.put("estado", estado);
        args_project.put("modified_by", modifiedTimeProject);
        args_project.put("created_by", createdProject);
        args_project.put("deleted", deleted);
        project_c.close();
        return db.insert("proyecto", null, args_project);
    }


    //---delete a project---
    public boolean deleteProject(long rowId) {
        // Hard delete by project id.
        openGuard();

        return db.delete("proyecto", "id_proyecto=" + rowId, null) > 0;

    }

    //---get all projects---
    public Cursor getAllProjects() {

        // All projects, not moved to a row; titulo comes before relative_id here, unlike
        // getProjectById.
        openGuard();
        return db.query("proyecto", new String[] {
                "id_proyecto", "id_equipo", "id_cliente",
                "titulo", "relative_id", "descripcion", "inicio_dia",
                "inicio_mes", "inicio_ano", "fin_dia",
                "fin_mes", "fin_ano", "avance", "prioridad",
                "estado", "modified_by",
                "created_by", "deleted" }, null, null, null, null, null);

    }

    //---get a project---
    public List<String> getProject(long rowId) {

        // Selects many columns but collects only column 0, id_equipo, so the list holds the
        // project's team id or nothing.
        openGuard();
        List<String> projects = new ArrayList<String>();
        Cursor project = db.query( true, "proyecto",
                new String[]{
                        "id_equipo", "id_cliente",
                        "titulo", "relative_id", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted"
                },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( project.moveToFirst() ) {
            do {
                projects.add(project.getString(0));
            } while ( project.moveToNext() );
        }
        // closing cursor
        project.close();
        // returning lables
        return projects;
    }

    //---get a project---
    public Cursor getProjectById(long rowId) {

        // One project, moved to its row, with relative_id second.
        openGuard();
        Cursor cursor_logins =db.query(true, "proyecto", new String[] {
                        "id_proyecto", "relative_id", "id_equipo", "id_cliente",
                        "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted" }, "id_proyecto=" + rowId,
                null, null, null, null, null);
        if (cursor_logins != null) {
            cursor_logins.moveToFirst();
        }
        return cursor_logins;
    }

    //---get all projects of a team---
    public Cursor getProjectsByTeam(String idTeam) {

        // Projects of the team, moved to the first row.
        openGuard();
        Cursor cursor_projects = db.query(true, "proyecto", new String[] {
                        "id_proyecto", "relative_id", "id_equipo", "id_cliente",
                        "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia",
                        "fin_mes", "fin_ano", "avance", "prioridad",
                        "estado", "modified_by",
                        "created_by", "deleted" }, "id_equipo = ?",
                new String[]{idTeam}, null, null, null, null);
        if (cursor_projects != null) {
            cursor_projects.moveToFirst();
        }
        return cursor_projects;
    }

    //---get a project---
    public List<String> getProjectName(long rowId) {

        // Title of the project; an empty list for an unknown id.
        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "titulo" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }

    //---get a project---
    public List<String> getProjectNameByCustomerId(long customerId) {

        // Distinct titles of the customer's projects.
        openGuard();
        List<String> projects = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "titulo" },
                "id_cliente=" + customerId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                projects.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return projects;
    }

    //---get a project---
    public List<String> getProjectCustomerId(long rowId) {

        // The customer id of the project as text.
        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "id_cliente" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }


    //---get a project---
    public List<String> getProjectDesc(long rowId) {

        // The description of the project.
        openGuard();
        List<String> project = new ArrayList<String>();
        Cursor projectC = db.query( true, "proyecto",
                new String[]{ "descripcion" },
                "id_proyecto=" + rowId, null, null, null, null, null);
        if ( projectC.moveToFirst() ) {
            do {
                project.add(projectC.getString(0));
            } while ( projectC.moveToNext() );
        }
        // closing cursor
        projectC.close();
        // returning lables
        return project;
    }

    //---get all project ids---
    public List<String> getProjectIDs() {

        // All project ids as text.
        openGuard();
        List<String> projects_id = new ArrayList<String>();
        Cursor project_elem = db.query(true, "proyecto", new String[]{"id_proyecto"}, null, null, null, null, null, null);
        if ( project_elem.moveToFirst() ) {
            do {
                projects_id.add( project_elem.getString(0) );
            } while ( project_elem.moveToNext() );
        }
        // closing cursor
        project_elem.close();
        String text_ids = projects_id.toString();

        // returning lables
        return projects_id;
    }

    //---get a project id by name---
    public List<String> getProjectIdByName(String proyect_name) {

        // Ids of the projects with this exact title.
        openGuard();
        List<String> project_id = new ArrayList<String>();
        Cursor project_elem = db.query( true, "proyecto", new String[]{ "id_proyecto" },
                "titulo = ?", new String[]{ proyect_name }, null, null, null, null);
        if ( project_elem.moveToFirst() ) {
            do {
                project_id.add( project_elem.getString(0) );
            } while ( project_elem.moveToNext() );
        }
        project_elem.close();
        return project_id;
    }

    //---get all projects names---
    public List<String> getProjectsNames( String columnGet) {

        // Every value of the named column across projects.
        openGuard();
        List<String> projects = new ArrayList<String>();
        // Select All Query
        Cursor cursor = db.query("proyecto", new String[] {columnGet}, null,
                null, null, null, null);
        // looping through all rows and adding to list
        if ( cursor.moveToFirst() ) {
            do {
                projects.add( cursor.getString(0) );
            } while ( cursor.moveToNext() );
        }
        // closing cursor
        cursor.close();
        // returning lables
        return projects;
    }

    //---get all projects names---
    public List<String> getProjectsNames() {

        // All project titles in table order, duplicates kept.
        openGuard();
        List<String> projects = new ArrayList<String>();
        // Select All Query
        Cursor cursor = db.query("proyecto", new String[] {"titulo"}, null,
                null, null, null, null);
        // looping through all rows and adding to list
        if ( cursor.moveToFirst() ) {
            do {
                projects.add( cursor.getString(0) );
            } while ( cursor.moveToNext() );
        }
        // closing cursor
        cursor.close();
        // returning lables
        return projects;
    }

    //---update a project---
    public boolean updateProject(int idProject, int assignedID, String idEquipo, int idCustomer, String titulo,
                                 String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia,
                                 int finMes, int finAno, int avance, String prioridad, String estado,
                                 String modifiedTimeProject, String createdProject, String deleted) {

        // Writes every column except the key, modified_by and created_by; true when the id existed
        // and a row changed.
        openGuard();
        ContentValues args_project = new ContentValues();
        args_project.put("relative_id", assignedID);
        args_project.put("id_equipo", idEquipo);
        args_project.put("id_cliente", idCustomer);
        args_project.put("titulo", titulo);
        args_project.put("descripcion", descripcion);
        args_project.put("inicio_dia", inicioDia);
        args_project.put("inicio_mes", inicioMes);
        args_project.put("inicio_ano", inicioAno);
        args_project.put("fin_dia", finDia);
        args_project.put("fin_mes", finMes);
        args_project.put("fin_ano", finAno);
        args_project.put("avance", avance);
        args_project.put("prioridad", prioridad);
        args_project.put("estado", estado);
        args_project.put("deleted", deleted);
        return db.update("proyecto", args_project, "id_proyecto=" + idProject, null) > 0;
    }

    //---update a project---
    public boolean updateProjectProgress(int idProject, int avance) {

        // Changes only avance; true when the project exists.
        openGuard();
        ContentValues args_project = new ContentValues();
        args_project.put("avance", avance);
        return db.update("proyecto", args_project, "id_proyecto=" + idProject, null) > 0;
    }




    // ///////////////////////////////////////////////////
    //
    // OPERATIONS ON PROYECTO TABLE *
    //
    // ///////////////////////////////////////////////////
    public double markDeleteProject(int projectId) {
        // Soft delete; a missing id returns 1.
        String message;
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM proyecto WHERE id_proyecto= '" + projectId + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "El proyecto a marcar borrado con ID: "
                    + projectId;

            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", "yes");

            hola.close();

            double pln = db.update("proyecto", newValues, "id_proyecto = "
                    + projectId, null);
            return pln;
        }
    }

    /**
     * True when a project with this id exists.
     */
    public boolean validProject(String identifier){
        openGuard();
        boolean validate;
        List<String> labels = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "id_proyecto"}, "id_proyecto = ?",
                new String[]  { identifier }, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                labels.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        if (labels.isEmpty()){
            validate = false;
        }else {
            validate = true;
        }
        return validate;
    }

    public List<String> getProjectsIds(){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "id_proyecto" }, null, null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    /**
     * The estado text of the project.
     */
    public List<String> getProjectStatus(long project_id){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        Cursor c = db.query(true, "proyecto", new String[] { "estado" }, "id_proyecto=" + project_id , null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    // ///////////////////////////////////////////////////
    //
    // OPERATIONS ON UPDATE_TABLE TABLE *
    //
    // ///////////////////////////////////////////////////

    public double insertUpdate(String id_table, String datetime) {
        // Upsert by table id: one row per id_table holding the latest datetime text.
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM update_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del INSERT UPDATE son: "
                    + newValues;
            hola.close();

            double pln = db.insert("update_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del UPDATE TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("update_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    /**
     * The same upsert on version_table, holding one version text per id_table.
     */
    public double insertVersion(String id_table, String version){
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM version_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        if (hola.getCount() == 0){
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("version", version);

            message = "" + "Los argumentos del INSERT UPDATE son: "
                    + newValues;
            hola.close();

            double pln = db.insert("version_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("version", version);

            message = "" + "Los argumentos del UPDATE TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("version_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    /**
     * The same upsert on ads_table.
     */
    public double insertAds(String id_table, String datetime) {
        String message;
        openGuard();
        // query to check if a row with that id exists
        Cursor hola = db.rawQuery(
                "SELECT * FROM ads_table WHERE id_table= ?", new String[] { String.valueOf(id_table) });
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_table", id_table);
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del INSERT AD son: "
                    + newValues;
            hola.close();

            double pln = db.insert("ads_table", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("datetime", datetime);

            message = "" + "Los argumentos del AD TABLE son: "
                    + newValues;
            hola.close();

            // update
            double pln = db.update("ads_table", newValues, "id_table = ?",
                    new String[] { id_table });
            return pln;
        }
    }

    /**
     * The datetime stored for the table id; empty when none is stored.
     */
    public List<String> getUpdateByName(String id_table) {
        openGuard();
        String update;
        List<String> kms = new ArrayList<>();
        Cursor c = db.query(true, "update_table", new String[] { "datetime"}, "id_table = ?",
                new String[] {id_table },
                null,
                null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                update = c.getString(0);
                kms.add(update);
            } while (c.moveToNext());
        }
        c.close();
        return kms;
    }

    /**
     * The version stored for the table id; empty when none is stored.
     */
    public List<String> getVersionByName(String id_table) {
        openGuard();
        String update;
        List<String> kms = new ArrayList<>();
        Cursor c = db.query(true, "version_table", new String[] { "version"}, "id_table = ?",
                new String[] {id_table },
                null,
                null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                update = c.getString(0);
                kms.add(update);
            } while (c.moveToNext());
        }
        c.close();
        return kms;
    }

    /**
     * True when update_table has a row for the id.
     */
    public boolean validUpdate(String id_table) {
        openGuard();
        boolean valid;
        Cursor valida = db.query(true, "update_table", new String[] {
                        "id_table" }, "id_table = ?", new String[] { id_table },
                null, null, null, null);
        if (valida.getCount() == 1) {
            valida.close();
            valid = true;
        } else {
            valida.close();
            valid = false;
        }
        return valid;
    }

    /**
     * True when version_table has a row for the id.
     */
    public boolean validVersion(String id_table) {
        openGuard();
        boolean valid;
        Cursor valida = db.query(true, "version_table", new String[] {
                        "id_table" }, "id_table = ?", new String[] { id_table },
                null, null, null, null);
        if (valida.getCount() == 1) {
            valida.close();
            valid = true;
        } else {
            valida.close();
            valid = false;
        }
        return valid;
    }

    /**
     * True only when the table exists and has rows: an existing empty table returns false, as a
     * missing one does. The name is pasted into the SQL.
     */
    public boolean validTable(String table) {
        openGuard();
        String message;
        try {
            // SELECT * FROM (se debe de poner el nombre de la tabla)
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            // Si el cursor tiene registros, la tabla es válida
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    message = "The table " + table + " is correct :)";
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } catch (SQLException e) {
            // La tabla no existe
        }
        message = "The table " + table + " doesn't exist :(((";
        return false;
    }

    /**
     * All update rows, moved to the first row.
     */
    public Cursor getAllUpdates() {
        openGuard();
        Cursor mCursor = db
                .query("update_table", new String[] { "id_table",
                                "datetime" }, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON LIBRETA TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public long getTableSize(String tableName){
        // No openGuard here: it uses the handle as an earlier call left it, which is null before
        // the first open().
        return DatabaseUtils.queryNumEntries(db, tableName);
    }

    public double insertNotebook(long id_libreta, String id_correo, String nombre_completo ,
                                      String libreta_titulo, String libreta_compartida, String libreta_colaboradores,
                                      long created, long modified, String deleted) {
        String message;
        // Upsert by id_libreta; returns the new row id or the number of updated rows.
        openGuard();
        // query to check if notebooks with that id exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM libreta WHERE id_libreta= '" + id_libreta + "'", null);
        hola.moveToLast();

        message = "" + "Las notas encontradas son: "
                + hola.getCount();
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_libreta", id_libreta);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("libreta_compartida", libreta_compartida);
            newValues.put("libreta_colaboradores", libreta_colaboradores);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("deleted", deleted);

            hola.close();

            double pln = db.insert("libreta", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("libreta_compartida", libreta_compartida);
            newValues.put("libreta_colaboradores", libreta_colaboradores);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("libreta", newValues, "id_libreta = " + id_libreta,
                    null);
            return pln;
        }
    }

    public double insertNewNotebook( String id_correo, String nombre_completo ,
                                 String libreta_titulo, String libreta_compartida, String libreta_colaboradores,
                                 int created, int modified, String deleted) {
        // Inserts with a new rowid as id_libreta.
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo", nombre_completo);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("libreta_compartida", libreta_compartida);
        newValues.put("libreta_colaboradores", libreta_colaboradores);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("deleted", deleted);

        double pln = db.insert("libreta", null, newValues);
        return pln;
    }

    public boolean deleteNotebook(long rowId) {
        openGuard();
        return db.delete("libreta", "id_libreta" + "=" + rowId, null) > 0;
    }

    public Cursor getAllNotebooks() {
        openGuard();
        // All notebooks, not moved to a row.
        return db.query("libreta", new String[] { "id_libreta", "id_correo",
                        "nombre_completo", "libreta_titulo", "libreta_compartida",
                        "libreta_colaboradores", "created", "modified", "deleted"},
                null, null, null, null, null);
    }

    public Cursor getNotebook(long id_libreta) {
        Cursor mCursor;
        openGuard();
        mCursor = db.query(true, "libreta", new String[] { "id_libreta", "id_correo",
                        "nombre_completo", "libreta_titulo", "libreta_compartida",
                        "libreta_colaboradores", "created", "modified", "deleted"},
                "id_libreta" + "=" + id_libreta, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public List<String> getNotebookName(long rowId){
        openGuard();
        List<String> id_projects = new ArrayList<>();
        // The title of the notebook; an empty list for an unknown id.
        Cursor c = db.query(true, "libreta", new String[] { "libreta_titulo" }, "id_libreta" + "=" + rowId , null,
                null, null, null, null);
        // Movemos el cursor al primer registro
        if (c.moveToFirst()) {
            do {
                // Pasamos el valor obtenido a nuestro ArrayList
                id_projects.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return id_projects;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON NOTAS TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public double insertNote(long id_nota, String id_correo, String nombre_completo, int id_libreta ,
                              String libreta_titulo, String nota_titulo, String nota_cuerpo,
                              String prioridad, long created, long modified, String estado, String deleted) {
        String message;
        // Upsert by id_nota. The event, sharing, color and author columns are left out and keep
        // their values or defaults.
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        message = "" + "Las notas encontradas son: "
                + hola.getCount();
        int sizeNotes = hola.getCount();
        // relative_id is the count of rows with this id plus one: a new note gets 1, and an
        // existing one is rewritten to 2, since its count is 1.
        int relativeId = sizeNotes + 1;
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("relative_id", relativeId);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);

            hola.close();

            double pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relativeId);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public double insertNewNote( String id_correo, String nombre_completo, int id_libreta ,
                                  String libreta_titulo, String nota_titulo, String nota_cuerpo,
                                  String prioridad, int created, int modified, String estado, String deleted) {
        // id and relative_id are left to SQLite's rowid and the default 0.
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo",nombre_completo);
        newValues.put("id_libreta", id_libreta);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("nota_titulo", nota_titulo);
        newValues.put("nota_cuerpo", nota_cuerpo);
        newValues.put("prioridad", prioridad);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("estado", estado);
        newValues.put("deleted", deleted);

        double pln = db.insert("nota", null, newValues);
        return pln;
    }

    public long insertNoteEvent(long id_nota, String fecha_inicio, String fecha_final,
                                 long event_id, int calendar_id, String alarm_enable, long alarm_time) {
        // Writes the note's calendar dates, event and calendar ids, and alarm fields.
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("fecha_inicio", fecha_inicio);
            newValues.put("fecha_fin", fecha_final);
            newValues.put("calendar_id", calendar_id);
            newValues.put("event_id", event_id);
            newValues.put("alarm_enable", alarm_enable);
            newValues.put("alarm_time", alarm_time);

            hola.close();

            long pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("fecha_inicio", fecha_inicio);
            newValues.put("fecha_fin", fecha_final);
            newValues.put("calendar_id", calendar_id);
            newValues.put("event_id", event_id);
            newValues.put("alarm_enable", alarm_enable);
            newValues.put("alarm_time", alarm_time);
            hola.close();

            // update
            long pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }


    public long insertNoteDetails(long id_nota, String shared_enable, int shared_group, long source_id,
                                 int shared_permission, String modified_by_id, String modified_by_name,
                                  String created_by_id, String created_by_name) {
        // Writes the note's sharing fields and the ids and names of its creator and last editor.
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("shared_enable", shared_enable);
            newValues.put("shared_group", shared_group);
            newValues.put("shared_permission",shared_permission);
            newValues.put("source_id", source_id);
            newValues.put("modified_by_id",modified_by_id);
            newValues.put("modified_by_name", modified_by_name);
            newValues.put("created_by_id", created_by_id);
            newValues.put("created_by_name", created_by_name);

            hola.close();

            long pln = db.insert("nota", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("shared_enable", shared_enable);
            newValues.put("shared_group", shared_group);
            newValues.put("shared_permission",shared_permission);
            newValues.put("source_id", source_id);
            newValues.put("modified_by_id",modified_by_id);
            newValues.put("modified_by_name", modified_by_name);
            newValues.put("created_by_id", created_by_id);
            newValues.put("created_by_name", created_by_name);
            hola.close();

            // update
            long pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public boolean deleteNote(long rowId) {
        openGuard();
        return db.delete("nota", "id_nota" + "=" + rowId, null) > 0;
    }

    public Cursor getAllNotes() {
        openGuard();
        // All notes in ascending relative_id, not moved to a row.
        return db.query("nota", new String[] { "id_nota", "id_correo",
                        "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo",
                        "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time","created",
                        "modified", "fecha_inicio", "fecha_fin", "shared_enable", "shared_group",
                        "shared_permission", "source_id", "modified_by_id", "modified_by_name",
                        "created_by_id", "created_by_name", "note_color" ,"relative_id", "deleted"},
                null, null, null, null, "relative_id ASC");
    }

    public Cursor getNote(long id_nota) {
        Cursor mCursor;
        openGuard();
        mCursor = db.query(true, "nota", new String[] {"id_nota","id_correo",
                        "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo",
                        "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time","created",
                        "modified", "fecha_inicio", "fecha_fin", "shared_enable", "shared_group",
                        "shared_permission", "source_id", "modified_by_id", "modified_by_name",
                        "created_by_id", "created_by_name", "note_color" ,"relative_id", "deleted"},
                "id_nota = ?", new String[] { String.valueOf(id_nota) },null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public double markNoteColor(long id_nota, int note_color) {
        String message;
        // Sets note_color; a missing id returns 1.
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a marcar color con ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("note_color", note_color);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public double markArchivedNote(int id_nota, String deleted) {
        String message;
        // Stores the given text in deleted; a missing id returns 1.
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "La nota a marcar archivada con ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", deleted);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public double markNoteRelativeId(long id_nota,int relative_id){
        String message;
        // Sets relative_id directly; a missing id returns 1.
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a cambiar relative con NOTE_ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relative_id);

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public int getNoteRelativeId(long id_nota) {
        // Returns 0 when the note is missing or its relative_id is NULL.
        openGuard();
        int email = 0;
        Cursor c = db.query(true, "nota", new String[] { "relative_id" }, "id_nota" + "=" + id_nota,
                null, null, null, null, null);
        if (c.moveToFirst()) {
            // Pasamos el valor obtenido a nuestra variable
            email = c.getInt(0);
        }
        c.close();
        return email;
    }

    public double markDeleteNote(long id_nota) {
        String message;
        // Soft delete of a note; a missing id returns 1.
        openGuard();
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota WHERE id_nota= '" + id_nota
                        + "'", null);
        hola.moveToLast();
        if (hola.getCount() == 0) {
            message = "" + "LA nota a marcar borrada con ID: "
                    + id_nota;
            hola.close();

            double pln = 1;
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("deleted", "yes");

            hola.close();

            // update
            double pln = db.update("nota", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public boolean validNote(String identifier){
        // True when a note with this id exists.
        openGuard();
        boolean validate;
        List<String> labels = new ArrayList<>();
        Cursor c = db.query(true, "nota", new String[] { "id_nota"}, "id_nota = ?",
                new String[]  { identifier }, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                labels.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        if (labels.isEmpty()){
            validate = false;
        }else {
            validate = true;
        }
        return validate;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////OPERATIONS ON NOTAS_OFFLINE TABLE //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public double insertNoteTemp(long id_nota, int relative_id, String id_correo, String nombre_completo,
                                  int id_libreta , String libreta_titulo,
                                  String nota_titulo, String nota_cuerpo,
                                 String prioridad, long created, long modified, String estado,
                                 String deleted, String new_one) {
        String message;
        // Upsert into nota_offline with the caller's relative_id and new_one flag.
        openGuard();
        // query to check if notes with that NOTE_ID exist
        Cursor hola = db.rawQuery(
                "SELECT * FROM nota_offline WHERE id_nota= '" + id_nota + "'", null);
        hola.moveToLast();

        message = "" + "Las notas offline encontradas son: "
                + hola.getCount();
        if (hola.getCount() == 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("id_nota", id_nota);
            newValues.put("relative_id", relative_id);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo",nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);
            newValues.put("new_one", new_one);

            hola.close();

            double pln = db.insert("nota_offline", null, newValues);
            return pln;
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put("relative_id", relative_id);
            newValues.put("id_correo", id_correo);
            newValues.put("nombre_completo", nombre_completo);
            newValues.put("id_libreta", id_libreta);
            newValues.put("libreta_titulo", libreta_titulo);
            newValues.put("nota_titulo", nota_titulo);
            newValues.put("nota_cuerpo", nota_cuerpo);
            newValues.put("prioridad", prioridad);
            newValues.put("created", created);
            newValues.put("modified", modified);
            newValues.put("estado", estado);
            newValues.put("deleted", deleted);
            newValues.put("new_one", new_one);

            hola.close();

            // update
            double pln = db.update("nota_offline", newValues, "id_nota = ?",
                    new String[] { String.valueOf(id_nota) });
            return pln;
        }
    }

    public double insertNewNoteTemp( String id_correo, String nombre_completo,
                                 int id_libreta , String libreta_titulo, String nota_titulo,
                                 String nota_cuerpo, String prioridad, long created,
                                 long modified, String estado, String deleted, String new_one) {
        // Inserts with a new rowid; relative_id stays at its default 0.
        openGuard();
        ContentValues newValues = new ContentValues();
        newValues.put("id_correo", id_correo);
        newValues.put("nombre_completo",nombre_completo);
        newValues.put("id_libreta", id_libreta);
        newValues.put("libreta_titulo", libreta_titulo);
        newValues.put("nota_titulo", nota_titulo);
        newValues.put("nota_cuerpo", nota_cuerpo);
        newValues.put("prioridad", prioridad);
        newValues.put("created", created);
        newValues.put("modified", modified);
        newValues.put("estado", estado);
        newValues.put("deleted", deleted);
        newValues.put("new_one", new_one);

        double pln = db.insert("nota_offline", null, newValues);
        return pln;
    }
/**
 * Database adapter. This section covers the temporary (offline) tables for
 * notes, teams, users, user photos and permissions.
 */
	
	
	// TABLA NOTE_TEMP
	
	/**
     * Create a new note if the note does not already exist and update data
     *
     * @return rowId of the new note, or the number of updated rows
     */
	public long insertNoteEventTemp(long NOTA_ID, String FECHA_INICIO, String FECHA_FIN, long event_id, int calendar_id,String alarm_enable, long alarm_time) 
	{
		// The same fields as insertNoteEvent, written to the offline copy.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + NOTA_ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues values = new ContentValues();
			values.put("id_nota", NOTA_ID);
			values.put("fecha_inicio", FECHA_INICIO);
			values.put("fecha_fin", FECHA_FIN);
			values.put("event_id", event_id);
			values.put("calendar_id", calendar_id);
			values.put("alarm_enable",alarm_enable);
			values.put("alarm_time",alarm_time);
			mensaje.close();
			return db.insert("nota_offline", null, values);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("fecha_inicio", FECHA_INICIO);
			values.put("fecha_fin", FECHA_FIN);
			values.put("event_id", event_id);
			values.put("calendar_id", calendar_id);
			values.put("alarm_enable",alarm_enable);
			values.put("alarm_time",alarm_time);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(NOTA_ID)});
		}
	}
	
	/**
     * Create a new note if the note does not already exist and update data
     *
     * @return rowId of the new note, or the number of updated rows
     */
	public long insertNoteDetailsTemp(long NOTA_ID, String SHARED_ENABLE,int SHARED_GROUP, long SOURCE_ID,int SHARED_PERMISSION, String MODIFIED_BY_ID, String MODIFIED_BY_NAME,String CREATED_BY_ID,String CREATED_BY_NAME) 
	{
		// The same fields as insertNoteDetails, written to the offline copy.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + NOTA_ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues values = new ContentValues();
			values.put("id_nota", NOTA_ID);
			values.put("shared_enable", SHARED_ENABLE);
			values.put("shared_group", SHARED_GROUP);
			values.put("shared_permission", SHARED_PERMISSION);
			values.put("source_id", SOURCE_ID);
			values.put("modified_by_id", MODIFIED_BY_ID);
			values.put("modified_by_name", MODIFIED_BY_NAME);
			values.put("created_by_id", CREATED_BY_ID);
			values.put("created_by_name",CREATED_BY_NAME);
			mensaje.close();
			return db.insert("nota_offline", null, values);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("shared_enable", SHARED_ENABLE);
			values.put("shared_group", SHARED_GROUP);
			values.put("shared_permission", SHARED_PERMISSION);
			values.put("source_id", SOURCE_ID);
			values.put("modified_by_id", MODIFIED_BY_ID);
			values.put("modified_by_name", MODIFIED_BY_NAME);
			values.put("created_by_id", CREATED_BY_ID);
			values.put("created_by_name",CREATED_BY_NAME);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(NOTA_ID)});
		}
	}
	
	
	/**
	 * Delete the note with the given rowId.
	 *
	 * @param rowId	a unique id for note
	 *
	 * @return true if deleted note, else false
	 */
	public boolean deleteNoteTemp(long rowId) 
	{
		openGuard();
		int rowDeleted = db.delete("nota_offline", "id_nota" + "=" + rowId, null);
		if(rowDeleted > 0) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}

	/**
	 * Return a Cursor over the list of all notes in the database
	 *
	 * @return Cursor over all notes
	 */
	public Cursor getAllNotesTemp() 
	{
		// Adds new_one and estado after the synced note columns, ordered by relative_id ascending.
		openGuard();
		return db.query("nota_offline", new String[] { "id_nota", "id_correo", "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo", "prioridad", "event_id", "calendar_id","alarm_enable", "alarm_time", "created", "modified", "fecha_inicio", "fecha_fin","shared_enable","shared_group","shared_permission","source_id","modified_by_id","modified_by_name","created_by_id","created_by_name","note_color", "relative_id","deleted", "new_one", "estado" }, null, null, null, null,"relative_id" + " ASC");
	}

	/**
	 * Return a Cursor positioned at the note that matches the given rowId
	 *
	 * @param rowId
	 *
	 * @return Cursor positioned to matching note if found
	 */
	public Cursor getNoteTemp(long rowId) 
	{
		// One offline note, moved to its row.
		openGuard();
		Cursor mCursor =
			db.query(true, "nota_offline", new String[] { "id_nota", "id_correo", "nombre_completo", "id_libreta", "libreta_titulo", "nota_titulo", "nota_cuerpo", "prioridad", "event_id", "calendar_id", "alarm_enable", "alarm_time", "created", "modified", "fecha_inicio", "fecha_fin","shared_enable","shared_group","shared_permission","source_id","modified_by_id","modified_by_name","created_by_id","created_by_name","note_color", "relative_id","deleted", "new_one", "estado" }, "id_nota" + " = ?", new String[] { String.valueOf(rowId)} , null, null, null,null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public boolean validNoteTemp(String Id_Nota) 
	{
		List<String> id = new ArrayList<String>();

		// True when the offline table has a note with this id.
		openGuard();
		Cursor mCursor =
			db.query(true, "nota_offline", new String[] { "id_nota"}, "id_nota" + " = ?", new String[] { Id_Nota}, null, null, null,null);
		  if (mCursor.moveToFirst()) 
		  {
		       do 
		       {
		        id.add(mCursor.getString(0));
		       }while (mCursor.moveToNext());
		     }
		  
		      mCursor.close();
		      if(id.isEmpty())
		      {
		    	  return false;
		      }
		      else
		      {
		    	  return true;
		      }
		     
	}
	
	public double markNoteColorTemp(long ID, int NOTE_COLOR)
	{
		// Sets note_color in the offline copy; a missing id returns 1.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a marcar color con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("note_color", NOTE_COLOR);
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	public double markArchivedNoteTemp(int ID, String DELETED)
	{
		// Stores the given text in the offline copy's deleted column.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "La nota a marcar archivada con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			return 1;
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("deleted", DELETED);
			mensaje.close();
			return db.update("nota_offline", values, "id_nota = ?", new String[] {String.valueOf(ID)});
		}
		
	}
	
	public double markNoteRelativeIdTemp(long ID, int NUEVO_RELATIVE_ID)
	{
		// Sets relative_id in the offline copy.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a cambiar relative con TEMP_ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("relative_id", NUEVO_RELATIVE_ID);
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	public int getNoteRelativeIdTemp(long NOTA_ID)
	{
		int valor = 0;
		// Returns 0 when the offline note is missing or has no relative_id.
		openGuard();
		Cursor mCursor = db.query(true, "nota_offline", new String[] { "relative_id" }, "id_nota" + "=" + NOTA_ID, null, null, null,null, null);
		if (mCursor.moveToFirst())
		{
			valor = mCursor.getInt(0);
		}
		mCursor.close();
		return valor;		
	}

	public double markDeleteNoteTemp(long ID)
	{
		// Soft delete of the offline note.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM nota_offline WHERE id_nota= '" + ID + "'", null);
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "LA nota a marcar borrada con ID: "+ID;
		if (aux==0)
		{
			mensaje.close();
			return 1;
		}
		else
		{
			ContentValues args = new ContentValues();
			args.put("deleted", "yes");
			mensaje.close();
			return db.update("nota_offline", args, "id_nota = ?", new String[] {String.valueOf(ID)});
		}	
	}
	
	
	//METODOS PARA LA TABLA EQUIPO_TEMP
	
	/**
     * Create a new Team if the team does not already exist and update data
     *
     * @return rowId of the new team, or the number of updated rows
     */
	public double insertTeamTemp(String teamId, String teamName, String manager, String email, String phone, String division, String deleted)
	{
		// Upsert into equipo_offline that always sets new_one to 'yes'; updateTeamTemp below takes
		// that flag from the caller.
		openGuard();
		//Metodo para agregar un equipo a la base de datos de consultas
		Cursor mensaje = db.rawQuery("SELECT * FROM equipo_offline WHERE id_equipo= ?", new String[] {String.valueOf(teamId)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "El valor actual de ID_TEAM es: "+aux;
		
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", teamId);
			initialValues.put("nombre_equipo", teamName);
			initialValues.put("responsable", manager);
			initialValues.put("correo", email);
			initialValues.put("telefono", phone);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", "yes");
			mensaje.close();
			return db.insert("equipo_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("nombre_equipo", teamName);
			initialValues.put("responsable", manager);
			initialValues.put("correo", email);
			initialValues.put("telefono", phone);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", "yes");
			mensaje.close();
			return db.update("equipo_offline", initialValues,"id_equipo" + " = ?", new String[] {teamId});
		}
	}

	/**
     * Create a new Team if the team does not already exist and update data
     *
     * @return rowId of the new team, or the number of updated rows
     */
	public long updateTeamTemp(String id_equipo, String nombre_equipo, String responsable, String correo, String telefono, String division,String deleted,String newOne) 
	{
		// The same upsert as insertTeamTemp, with newOne written as given.
		openGuard();
		//Metodo para agregar un equipo a la base de datos de consultas
		Cursor mensaje = db.rawQuery("SELECT * FROM equipo_offline WHERE id_equipo= ?", new String[] {String.valueOf(id_equipo)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		String valor= "El valor actual de ID_TEAM es: "+aux;
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_equipo", nombre_equipo);
			initialValues.put("responsable", responsable);
			initialValues.put("correo", correo);
			initialValues.put("telefono", telefono);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", newOne);
			mensaje.close();
			return db.insert("equipo_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("nombre_equipo", nombre_equipo);
			initialValues.put("responsable", responsable);
			initialValues.put("correo", correo);
			initialValues.put("telefono", telefono);
			initialValues.put("division", division);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", newOne);
			mensaje.close();
			return db.update("equipo_offline", initialValues,"id_equipo" + " = ?", new String[] {id_equipo});
		}

	}
	
	/**
	 * Delete the team with the given id
	 *
	 * @param id_equipo the id of the team to delete
	 *
	 * @return true if deleted team, false otherwise
	 */
	public boolean deleteTeamTemp(String id_equipo) 
	{
		//Metodo para eliminar un equipo de la base de datos de consultas
		openGuard();
		// Hard delete of the offline team.
		return db.delete("equipo_offline", "id_equipo" + " = ?", new String[] { id_equipo }) > 0;
	}

	/**
	 * Return a Cursor positioned at the team with the given id
	 *
	 * @return Cursor over the matching team
	 */
	public Cursor getTeamTemp(String id_equipo)
	{
		openGuard();
		// The caller closes the cursor.
		Cursor mCursor = db.query(true, "equipo_offline", new String[] { "id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division", "deleted", "new_one" }, "id_equipo" + " = ?", new String[] { id_equipo }, null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a Cursor over the list of all teams in the database
	 *
	 * @return Cursor over all teams
	 */
	public Cursor getAllTeamsTemp() 
	{
		// new_one comes before deleted here, unlike getTeamTemp.
		openGuard();
		return db.query("equipo_offline", new String[] { "id_equipo", "nombre_equipo","responsable", "correo", "telefono", "division", "new_one", "deleted" },null, null, null, null, null);
	}

	//METODOS RELACIONADOS A LA TABLA USUARIOS_TEMP 
	
	/**
     * Return data about user with given ID
     */
	public Cursor getUserTemp(String id_usuario)
	{
		// Offline user row, moved to the row.
		openGuard();
		Cursor mCursor = db.query(true, "usuario_offline", new String[] {"id_correo","id_equipo", "nombre_completo", "telefono","password","deleted" }, "id_correo" + " = ?", new String[] { id_usuario }, null, null, null, null);
		  
		     if (mCursor != null) 
		     {
		    	 mCursor.moveToFirst();
		     }
		 
		     return mCursor;	
	}
	
	/**
     * Create a new user avoiding duplicates - This function is for the creation and edit of all the data of the user
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double updateUserTemp(String id_correo,String id_equipo, String nombre_completo, String telefono,String pwd,String permission,String new_pwd,String new_photo,String deleted,String newOne)
	{
				// Upsert into usuario_offline writing every column except photo; updateUserPwdTemp
				// below has the same body.
				openGuard();
				Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{

					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("id_equipo", id_equipo);
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.insert("usuario_offline", null, initialValues);
				}
				
				else
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_equipo", id_equipo);					
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
				}
	}
	
	public double updateUserPwdTemp(String id_correo,String id_equipo, String nombre_completo, String telefono,String pwd,String permission,String new_pwd,String new_photo,String deleted,String newOne)
	{
				// Same body as updateUserTemp.
				openGuard();
				Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{

					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("id_equipo", id_equipo);
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.insert("usuario_offline", null, initialValues);
				}
				
				else
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_equipo", id_equipo);					
					initialValues.put("nombre_completo", nombre_completo);
					initialValues.put("telefono", telefono);
					initialValues.put("password", pwd);
					initialValues.put("new_pwd", new_pwd);
					initialValues.put("new_photo", new_photo);
					initialValues.put("permission", permission);
					initialValues.put("deleted", deleted);
					initialValues.put("new_one", newOne);
					mensaje.close();
					return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
				}
	}
	
	/**
     * Create a new user avoiding duplicates - This function is for the creation and edit of all the data of the user
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double createUserTemp(String id_correo,String id_equipo,String nombre,String pwd, String telefono, String new_pwd,String permission,String photo,String deleted)
	{
		// Upsert that marks the row new_one='yes'. Note the argument order nombre, pwd, telefono,
		// and that photo is stored in new_photo.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{

			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("permission", permission);
			initialValues.put("new_one", "yes");
			initialValues.put("new_pwd", new_pwd);
			initialValues.put("new_photo", photo);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);					
			initialValues.put("nombre_completo", nombre);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("new_one", "yes");
			initialValues.put("new_pwd", new_pwd);
			initialValues.put("permission", permission);
			initialValues.put("new_photo", photo);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
		}
	}
	
	
	public long insertUserPhotoTemp(String email, String foto)
	{
		// Writes to profiles_temp, not usuario_offline, and sets new_photo to 'yes' each time.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM profiles_temp WHERE id_correo= ?", new String[] {String.valueOf(email)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", email);
			initialValues.put("photo", foto);
			initialValues.put("new_photo", "yes");
			mensaje.close();
			return db.insert("profiles_temp", null, initialValues);
		}
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("photo", foto);
			initialValues.put("new_photo", "yes");
			mensaje.close();
			return db.update("profiles_temp", initialValues,"id_correo" + " = ?", new String[] {email});
		}	
	}
	
	public Cursor getUserPhotoTemp(String id_usuario)
	{
		// Reads photo from usuario_offline, not from profiles_temp, where insertUserPhotoTemp
		// writes.
		openGuard();
		Cursor mCursor = db.query(true, "usuario_offline", new String[] { "photo" },"id_correo" + " = ?",new String[] { id_usuario }, null, null, null, null);
		  
	     if (mCursor != null) 
	     {
	    	 mCursor.moveToFirst();
	     }
	     return mCursor;	
	}

	
	public long insertUserPermissionTemp(String email, String permission)
	{
		// Writes only permission in usuario_offline.
		openGuard();
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(email)});
		mensaje.moveToLast();
		int aux = mensaje.getCount();
		if (aux==0)
		{

			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", email);
			initialValues.put("permission", permission);
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("permission", permission);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {email});
		}
		
	
	}
	
	/**
     * Update User information avoiding duplicates
     *
     *
     * @return rowId of the new user, or the number of updated rows
     */
	public double insertUserWithPermissionTemp(String id_correo,String id_equipo, String nombre_completo, String telefono, String pwd, String permission, String deleted)
	{
		openGuard();
		// The existence check and the write both use the "usuario_offline" table
		Cursor mensaje = db.rawQuery("SELECT * FROM usuario_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
		mensaje.moveToLast();
		// If usuario_offline has no row for this id, a new one is inserted below.
		int aux = mensaje.getCount();
		if (aux==0)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre_completo);
			initialValues.put("telefono", telefono);
			initialValues.put("permission", permission);
			initialValues.put("password", pwd);
			initialValues.put("deleted", deleted);
			// A new row starts with all three flags set to 'no'; the update branch leaves them as
			// they were.
			initialValues.put("new_one", "no");
			initialValues.put("new_pwd", "no");
			initialValues.put("new_photo", "no");
			mensaje.close();
			return db.insert("usuario_offline", null, initialValues);
		}
		
		else
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("nombre_completo", nombre_completo);
			initialValues.put("telefono", telefono);
			initialValues.put("password", pwd);
			initialValues.put("permission", permission);
			initialValues.put("deleted", deleted);
			mensaje.close();
			return db.update("usuario_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
		}
	}
	
	//METODOS RELACIONADOS A LA TABLA PERMISSIONS TEMP
	

	public double insertPermissionTemp(String id_correo, String editOwn,String editTeam, String editOthers, String viewOwn,String viewTeam, String viewOthers, String createOwn, String createTeam,String createOthers, String deleteOwn, String deleteTeam, String deleteOthers, String newOne) 
	{
			// Upsert keyed by mail in permissions_offline, unlike updatePermissionTemp, which is
			// keyed by the permission id.
			openGuard();
			Cursor mensaje = db.rawQuery("SELECT * FROM permissions_offline WHERE id_correo= ?", new String[] {String.valueOf(id_correo)});
			mensaje.moveToLast();
			int aux = mensaje.getCount();
			if (aux==0)
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_correo", id_correo);
				initialValues.put("editOwn",editOwn);
				initialValues.put("editTeam", editTeam);
				initialValues.put("editOthers", editOthers);
				initialValues.put("viewOwn", viewOwn);
				initialValues.put("viewTeam",viewTeam);
				initialValues.put("viewOthers", viewOthers);
				initialValues.put("createOwn", createOwn);
				initialValues.put("createTeam",createTeam);
				initialValues.put("createOthers", createOthers);
				initialValues.put("deleteOwn", deleteOwn);
				initialValues.put("deleteTeam",deleteTeam);
				initialValues.put("deleteOthers", deleteOthers);
				initialValues.put("new_one", newOne);
				String valor= "Los valores del permiso a insertar son: "+ initialValues;
				mensaje.close();
				return db.insert("permissions_offline", null, initialValues);
			}
			
			else
			{
				
				ContentValues initialValues = new ContentValues();
				initialValues.put("id_correo", id_correo);
				initialValues.put("editOwn",editOwn);
				initialValues.put("editTeam", editTeam);
				initialValues.put("editOthers", editOthers);
				initialValues.put("viewOwn", viewOwn);
				initialValues.put("viewTeam",viewTeam);
				initialValues.put("viewOthers", viewOthers);
				initialValues.put("createOwn", createOwn);
				initialValues.put("createTeam",createTeam);
				initialValues.put("createOthers", createOthers);
				initialValues.put("deleteOwn", deleteOwn);
				initialValues.put("deleteTeam",deleteTeam);
				initialValues.put("deleteOthers", deleteOthers);
				initialValues.put("new_one", newOne);
				String valor= "Los valores del permiso a actualizar son:" +initialValues;
				mensaje.close();
				return db.update("permissions_offline", initialValues,"id_correo" + " = ?", new String[] {id_correo});
			}

	}
	
	/**
	 * Delete the permission with the given id
	 *
	 * @param id_permission the id of the permission to delete
	 *
	 * @return true if deleted permission, false otherwise
	 */
	public boolean deletePermissionTemp(int id_permission) 
	{
		openGuard();
		// Hard delete of the offline permission.
		return db.delete("permissions_offline", "id_permissions" + "=" + id_permission, null) > 0;
	}
	
	public double updatePermissionTemp(int idPermissions, String id_correo,String editOwn,String editTeam, String editOthers, String viewOwn,String viewTeam, String viewOthers, String createOwn,String createTeam,String createOthers, String deleteOwn, String deleteTeam, String deleteOthers) 
	{
				// Upsert keyed by id that always sets new_one to 'no'.
				openGuard();
				Cursor mensaje = db.rawQuery("SELECT * FROM permissions_offline WHERE id_permissions= '" + idPermissions + "'", null);
				mensaje.moveToLast();
				int aux = mensaje.getCount();
				if (aux==0)
				{
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_permissions", idPermissions);
					initialValues.put("id_correo", id_correo);
					initialValues.put("editOwn",editOwn);
					initialValues.put("editTeam", editTeam);
					initialValues.put("editOthers", editOthers);
					initialValues.put("viewOwn", viewOwn);
					initialValues.put("viewTeam",viewTeam);
					initialValues.put("viewOthers", viewOthers);
					initialValues.put("createOwn", createOwn);
					initialValues.put("createTeam",createTeam);
					initialValues.put("createOthers", createOthers);
					initialValues.put("deleteOwn", deleteOwn);
					initialValues.put("deleteTeam",deleteTeam);
					initialValues.put("deleteOthers", deleteOthers);
					initialValues.put("new_one", "no");
					String valor= "Los valores del permiso a insertar son: "+ initialValues;
					mensaje.close();
					return db.insert("permissions_offline", null, initialValues);
				}
				
				else
				{
					
					ContentValues initialValues = new ContentValues();
					initialValues.put("id_correo", id_correo);
					initialValues.put("editOwn",editOwn);
					initialValues.put("editTeam", editTeam);
					initialValues.put("editOthers", editOthers);
					initialValues.put("viewOwn", viewOwn);
					initialValues.put("viewTeam",viewTeam);
					initialValues.put("viewOthers", viewOthers);
					initialValues.put("createOwn", createOwn);
					initialValues.put("createTeam",createTeam);
					initialValues.put("createOthers", createOthers);
					initialValues.put("deleteOwn", deleteOwn);
					initialValues.put("deleteTeam",deleteTeam);
					initialValues.put("deleteOthers", deleteOthers);
					initialValues.put("new_one", "no");
					String valor= "Los valores del permiso a actualizar son:" +initialValues;
					mensaje.close();
					return db.update("permissions_offline", initialValues,"id_permissions" + "=" + idPermissions, null);
				}

	}
	
	/**
	 * Return a Cursor over the list of all permission in the temp database
	 *
	 * @return Cursor over all permissions
	 */
	public Cursor getAllPermissionsTemp() 
	{
		// All offline permissions, moved to the first row, with new_one last.
		openGuard();
		Cursor mCursor = db.query("permissions_offline", new String[] { "id_permissions","id_correo", "editOwn", "editTeam","editOthers", "viewOwn","viewTeam", "viewOthers", "createOwn","createTeam", "createOthers", "deleteOwn", "deleteTeam","deleteOthers","new_one" }, null,null, null, null, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	/**
	 * Delete the profile with the given email
	 *
	 * @param COR the email of the profile
	 *
	 * @return true if deleted profile, false otherwise
	 */
	public boolean deleteProfileTemp(String COR) 
	{
		openGuard();
		// Hard delete of the pending profile photo.
		return db.delete("profiles_temp", "id_correo"  + " = ?", new String[] { COR }) > 0;
	}
	
	


	// ###############################################
	// #### TABLA USUARIO_OFFLINE ####
	// ###############################################

	public boolean deleteUserTemp(String id_correo) {
		openGuard();
		// Hard delete of the offline user.
		return db.delete("usuario_offline", "id_correo = ?", new String[]{id_correo}) > 0;
	}

	public Cursor getAllUsersTemp() {
		// Offline users, moved to the first row; getAllUsersTempFull adds permission as the last
		// column.
		openGuard();
		String[] columns = new String[]{"id_correo", "id_equipo", "nombre_completo", "telefono",
				"password", "photo", "new_one", "new_pwd", "new_photo", "deleted"};
		Cursor c = db.query("usuario_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllUsersTempFull() {
		openGuard();
		String[] columns = new String[]{"id_correo", "id_equipo", "nombre_completo", "telefono",
				"password", "photo", "new_one", "new_pwd", "new_photo", "deleted", "permission"};
		Cursor c = db.query("usuario_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getProfilesTemp() {
		// Pending profile photos, moved to the first row.
		openGuard();
		String[] columns = new String[]{"id_correo", "photo", "new_photo"};
		Cursor c = db.query("profiles_temp", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// ###############################################
	// #### TABLA TAREA_OFFLINE ####
	// ###############################################

	public long insertTaskTemp(String id_correo, String id_equipo,
			int id_proyecto, int id_cliente, String titulo, String descripcion,
			int inicio_dia, int inicio_mes, int inicio_ano, int fin_dia,
			int fin_mes, int fin_ano, int avance, String prioridad,
			String estado, int estimado_horas, int tarea_padre,
			String modified_by, String created_by, String deleted) {
		openGuard();
		
			// Creamos un ID relativo que este se maneje como si fuera una tabla SQlite en la red
			
			String sql = "SELECT * FROM tarea_offline ";
			Cursor c = db.rawQuery(sql, null);
			c.moveToLast();
			// relative_id is the offline row count plus one: 2 pending tasks give 3.
			int records = c.getCount() + 1;
			int idRelativo = records;
			
			ContentValues initialValues = new ContentValues();
			// The key is taken from nextOfflineId over tarea and tarea_offline.
			initialValues.put("id_tarea", nextOfflineId("tarea", "id_tarea"));
			// The new record gets the next relative id
			initialValues.put("relative_id", idRelativo);
			
			initialValues.put("id_correo", id_correo);
			initialValues.put("id_equipo", id_equipo);
			initialValues.put("id_proyecto", id_proyecto);
			initialValues.put("id_cliente", id_cliente);
			initialValues.put("titulo", titulo);
			initialValues.put("descripcion", descripcion);
			initialValues.put("inicio_dia", inicio_dia);
			initialValues.put("inicio_mes", inicio_mes);
			initialValues.put("inicio_ano", inicio_ano);
			initialValues.put("fin_dia", fin_dia);
			initialValues.put("fin_mes", fin_mes);
			initialValues.put("fin_ano", fin_ano);
			initialValues.put("avance", avance);
			initialValues.put("prioridad", prioridad);
			initialValues.put("estado", estado);
			initialValues.put("estimado_horas", estimado_horas);
			initialValues.put("tarea_padre", tarea_padre);
			initialValues.put("modified_by", modified_by);
			initialValues.put("created_by", created_by);
			initialValues.put("deleted", deleted);
			initialValues.put("new_one", "yes");
			
			// Cerramos el cursor
			c.close();
			// Returns the new row id. SQLiteDatabase.insert gives -1 when the
			// insert fails.
			return db.insert("tarea_offline", null, initialValues);
	}

	public double updateTaskTemp(int id_tarea, int idRelativo, String id_correo,
			String id_equipo, int id_proyecto, int id_cliente, String titulo,
			String descripcion, int inicio_dia, int inicio_mes,
			int inicio_ano, int fin_dia, int fin_mes, int fin_ano,
			int avance, String prioridad, String estado, int estimado_horas,
			int tarea_padre, String modified_by, String created_by, String deleted, String newOne) {

		// Upsert keyed by id_tarea; the update also writes id_tarea back to the same value.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		
		if(c.getCount() == 0) {
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("relative_id", idRelativo);
			over.put("id_correo", id_correo);
			over.put("id_equipo", id_equipo);
			over.put("id_proyecto", id_proyecto);
			over.put("id_cliente", id_cliente);
			over.put("titulo", titulo);
			over.put("descripcion", descripcion);
			over.put("inicio_dia", inicio_dia);
			over.put("inicio_mes", inicio_mes);
			over.put("inicio_ano", inicio_ano);
			over.put("fin_dia", fin_dia);
			over.put("fin_mes", fin_mes);
			over.put("fin_ano", fin_ano);
			over.put("avance", avance);
			over.put("prioridad", prioridad);
			over.put("estado", estado);
			over.put("estimado_horas", estimado_horas);
			over.put("tarea_padre", tarea_padre);
			over.put("modified_by", modified_by);
			over.put("created_by", created_by);
			over.put("deleted", deleted);
			over.put("new_one", newOne);
			
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		} else {
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("id_tarea", id_tarea);
			overwriteValues.put("relative_id", idRelativo);
			overwriteValues.put("id_correo", id_correo);
			overwriteValues.put("id_equipo", id_equipo);
			overwriteValues.put("id_proyecto", id_proyecto);
			overwriteValues.put("id_cliente", id_cliente);
			overwriteValues.put("titulo", titulo);
			overwriteValues.put("descripcion", descripcion);
			overwriteValues.put("inicio_dia", inicio_dia);
			overwriteValues.put("inicio_mes", inicio_mes);
			overwriteValues.put("inicio_ano", inicio_ano);
			overwriteValues.put("fin_dia", fin_dia);
			overwriteValues.put("fin_mes", fin_mes);
			overwriteValues.put("fin_ano", fin_ano);
			overwriteValues.put("avance", avance);
			overwriteValues.put("prioridad", prioridad);
			overwriteValues.put("estado", estado);
			overwriteValues.put("estimado_horas", estimado_horas);
			overwriteValues.put("tarea_padre", tarea_padre);
			overwriteValues.put("modified_by", modified_by);
			overwriteValues.put("created_by", created_by);
			overwriteValues.put("deleted", deleted);
			overwriteValues.put("new_one", newOne);
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}
	
	public long insertTaskEventTemp(int id_tarea, String fecha_inicio,
			String fecha_fin, long event_id, int calendar_id,
			String alarm_enable, int alarm_time) {

		// Writes the event fields of an offline task.
		openGuard();
		
		long result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		
		if(c.getCount() == 0){
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("fecha_inicio", fecha_inicio);
			over.put("fecha_fin", fecha_fin);
			over.put("event_id", event_id);
			over.put("calendar_id", calendar_id);
			over.put("alarm_enable", alarm_enable);
			over.put("alarm_time", alarm_time);
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		}else{
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("fecha_inicio", fecha_inicio);
			overwriteValues.put("fecha_fin", fecha_fin);
			overwriteValues.put("event_id", event_id);
			overwriteValues.put("calendar_id", calendar_id);
			overwriteValues.put("alarm_enable", alarm_enable);
			overwriteValues.put("alarm_time", alarm_time);
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}

	public double updateTaskProgressTemp(int id_tarea, int avance) {
		// Changes avance and sets new_one to 'no'.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM tarea_offline WHERE id_tarea= '" + id_tarea + "'";
		// Devuelve 0 si la tarea no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
	
		if(c.getCount() == 0){
			// La tarea no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_tarea", id_tarea);
			over.put("avance", avance);
			over.put("new_one", "no");
			// Cerramos el cursor
			c.close();
			result = db.insert("tarea_offline", null, over);
		}else{
			// La tarea existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("avance", avance);
			overwriteValues.put("new_one", "no");
			
			// Cerramos el cursor
			c.close();
			result = db.update(
					"tarea_offline",
					overwriteValues,
					"id_tarea = " + id_tarea,
					null);
		}
		return result;
	}

	public boolean deleteTaskTemp(long RowId) {
		openGuard();
		// Hard delete of the offline task.
		return db.delete("tarea_offline", "id_tarea=" + RowId, null) > 0;
	}

	public Cursor getAllTasksTemp() {
		openGuard();
		// id_cliente appears twice, at indexes 2 and 6; tarea_padre and new_one come last.
		String[] columns = new String[]{"id_tarea", "relative_id", "id_cliente", "id_correo",
				"id_equipo", "id_proyecto", "id_cliente", "titulo", "descripcion",
				"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
				"fin_ano", "avance", "prioridad", "estado", "estimado_horas",
				"fecha_inicio", "fecha_fin", "event_id", "calendar_id", "alarm_enable",
				"alarm_time", "modified_by", "created_by", "deleted","tarea_padre", "new_one"};
		Cursor c = db.query("tarea_offline", columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public List<String> getTasksNamesByProjectTemp(long idProject) {
		// Distinct titles of the offline tasks in the project.
		openGuard();
		List<String> listTasks = new ArrayList<String>();
		Cursor c = db.query(true,"tarea_offline", new String[] { "titulo" }, "id_proyecto=" + idProject,
				null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				
				listTasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return listTasks;
	}

	public Cursor getTasksOfUserTemp(String id_user) {
		// Offline tasks of the user, not moved to a row, without new_one.
		openGuard();
		Cursor c = db.query(
						true, "tarea_offline",
						new String[] {"id_tarea", "relative_id", "id_correo", "id_equipo",
								"id_proyecto", "id_cliente", "titulo", "descripcion",
								"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
								"fin_ano", "avance", "prioridad", "estado",
								"estimado_horas", "tarea_padre", "fecha_inicio", "fecha_fin", "event_id",
								"calendar_id", "alarm_enable", "alarm_time", "modified_by",
								"created_by", "deleted"},
						"id_correo = ?", new String[] { id_user },
						null, null, null, null);
		return c;
	}

	public List<String> getTaskNamesTemp(String variable) {
		// Every value of the named column in tarea_offline.
		openGuard();
		List<String> taskNames = new ArrayList<String>();
		Cursor c = db.query("tarea_offline",
				new String[] { variable }, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			do {
				taskNames.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return taskNames;
	}

	/**
	 * The task's title from the synced table, or else from the offline table (a task made offline
	 * that waits for the sync).
	 */
	public List<String> getTaskNameWithTemp(String idTask) {
		return getTaskColumnWithTemp("titulo", "id_tarea = ?", idTask);
	}

	/**
	 * The ids of the tasks with this title, synced first, then those made offline.
	 */
	public List<String> getTaskIdByNameWithTemp(String title) {
		return getTaskColumnWithTemp("id_tarea", "titulo = ?", title);
	}

	/**
	 * The task's owner mail from the synced table, or else from the offline table.
	 */
	public List<String> getTaskOwnerWithTemp(String idTask) {
		return getTaskColumnWithTemp("id_correo", "id_tarea = ?", idTask);
	}

	/**
	 * Points the progress, messages and child tasks waiting for the sync of a task made offline at
	 * the id the server gave that task. Rows in moved (table and rowid), moved earlier in the same
	 * sync, stay: their server id may equal this task's offline id. Those moved now are added.
	 */
	public void moveTaskChildrenTemp(String idTemp, String idServer, java.util.Set<String> moved) {
		openGuard();
		// The three (table, column) pairs that can hold a task id: progress and messages through
		// id_tarea, child tasks through tarea_padre.
		for (String[] t : new String[][] { { "avance_offline", "id_tarea" }, { "mensaje_offline", "id_tarea" }, { "tarea_offline", "tarea_padre" } }) {
			ContentValues row = new ContentValues();
			row.put(t[1], idServer);
			// Rows are listed by rowid first and then updated one by one, so each row is counted
			// in moved exactly once.
			Cursor c = db.query(t[0], new String[] { "rowid" }, t[1] + " = ?", new String[] { idTemp }, null, null, null);
			// moved.add returns false for a key such as "avance_offline 12" that is already
			// present, so that row keeps its id.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
				if (moved.add(t[0] + " " + c.getString(0)))
					db.update(t[0], row, "rowid = ?", new String[] { c.getString(0) });
			c.close();
		}
	}

	private List<String> getTaskColumnWithTemp(String column, String where, String value) {
		openGuard();
		List<String> values = new ArrayList<String>();
		// UNION ALL keeps duplicates; synced rows come first, then offline rows marked
		// new_one='yes'. The value is bound twice, once per WHERE; the column and condition are
		// pasted in and come only from the three callers above.
		Cursor c = db.rawQuery("SELECT " + column + " FROM tarea WHERE " + where + " UNION ALL SELECT " + column
				+ " FROM tarea_offline WHERE " + where + " AND new_one = 'yes'", new String[] { value, value });
		if (c.moveToFirst()) {
			do {
				values.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return values;
	}

	public Cursor getTaskTemp(long RowId) {
		openGuard();
		// One offline task with new_one, moved to its row.
		Cursor c = db.query(
				true, "tarea_offline",
				new String[] { "id_tarea", "relative_id", "id_correo", "id_equipo",
						"id_proyecto", "id_cliente", "titulo", "descripcion",
						"inicio_dia", "inicio_mes", "inicio_ano", "fin_dia", "fin_mes",
						"fin_ano", "avance", "prioridad", "estado",
						"estimado_horas", "tarea_padre", "fecha_inicio", "fecha_fin", "event_id",
						"calendar_id", "alarm_enable", "alarm_time", "modified_by",
						"created_by", "deleted", "new_one" }, "id_tarea=" + RowId, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public List<String> getTasksOfProjectTemp(long idProyecto) {
		openGuard();
		List<String> taskIds = new ArrayList<String>();
		// Ids of the project's offline tasks.
		Cursor c = db.query(
				true, "tarea_offline", new String[] { "id_tarea" },
				"id_proyecto=" + idProyecto, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				taskIds.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return taskIds;
	}

	public boolean validTaskTemp(String idTarea) {
		openGuard();
		List<String> tasks = new ArrayList<String>();
		// True when the offline table has a task with this id.
		Cursor c = db.query(
				true, "tarea_offline", new String[] { "id_tarea" },
				"id_tarea = ?", new String[] { idTarea }, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();

		return tasks.isEmpty() ? false : true;
	}

	// ###############################################
	// #### TABLA AVANCE_OFFLINE ####
	// ###############################################

	public double insertProgressTemp(String id_correo, String id_equipo, int id_tarea,
			String descripcion, int tiempo_horas, int tiempo_minutos,
			int avance_dia, int avance_mes, int avance_ano, int porcentaje,
			String modified_by, String created_by, String deleted) {
		openGuard();
		
			// Creamos un ID relativo que este se maneje como si fuera una tabla SQlite en la red
			
			Cursor c = db.query(
					true, "avance_offline",
					new String[] { "id_avance" }, null, null, null, null, null, null);
			// Distinct query over id_avance, so getCount is the number of offline reports: 2 give
			// relative_id 3.
			int records = c.getCount();

			// Cerramos el cursor
			c.close();
			
			int idRelativo = records + 1;
			
			String m = "El avance a crear con relative_id numero: " + String.valueOf(idRelativo);
			
			ContentValues values = new ContentValues();
			// The key is taken from nextOfflineId over avance and avance_offline.
			values.put("id_avance", nextOfflineId("avance", "id_avance"));
			values.put("id_correo", id_correo);
			values.put("id_equipo", id_equipo);
			values.put("id_tarea", id_tarea);
			values.put("relative_id", idRelativo);
			values.put("descripcion", descripcion);
			values.put("tiempo_horas", tiempo_horas);
			values.put("tiempo_minutos", tiempo_minutos);
			values.put("avance_dia", avance_dia);
			values.put("avance_mes", avance_mes);
			values.put("avance_ano", avance_ano);
			values.put("porcentaje", porcentaje);
			values.put("deleted", deleted);
			values.put("new_one", "yes");
			values.put("modified_by", modified_by);
			values.put("created_by", created_by);
			values.put("deleted", deleted);

			return db.insert("avance_offline", null, values);
	}
	public double updateProgressTemp(int id_avance, int idRelativo, String id_correo, String id_equipo, int id_tarea,
			String descripcion, int tiempo_horas, int tiempo_minutos,
			int avance_dia, int avance_mes, int avance_ano, int porcentaje,
			String avance_leido, String modified_by, String created_by, String deleted, String newOne) {

		// Upsert by id; a new row takes the caller's newOne, while an update always sets new_one
		// to 'no'.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		// Cerramos el cursor
		c.close();
		
		if(cantidadExiste == 0){
			// El avance no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_avance", id_avance);
			over.put("relative_id", idRelativo);
			over.put("id_correo", id_correo);
			over.put("id_equipo", id_equipo);
			over.put("id_tarea", id_tarea);
			over.put("descripcion", descripcion);
			over.put("tiempo_horas", tiempo_horas);
			over.put("tiempo_minutos", tiempo_minutos);
			over.put("avance_dia", avance_dia);
			over.put("avance_mes", avance_mes);
			over.put("avance_ano", avance_ano);
			over.put("porcentaje", porcentaje);
			over.put("avance_leido", avance_leido);
			over.put("deleted", deleted);
			over.put("new_one", newOne);
			over.put("modified_by", modified_by);
			over.put("created_by", created_by);
			over.put("deleted", deleted);
			result = db.insert("avance_offline", null, over);
		}
		else{
			// El avance existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("relative_id", idRelativo);
			overwriteValues.put("id_correo", id_correo);
			overwriteValues.put("id_equipo", id_equipo);
			overwriteValues.put("id_tarea", id_tarea);
			overwriteValues.put("descripcion", descripcion);
			overwriteValues.put("tiempo_horas", tiempo_horas);
			overwriteValues.put("tiempo_minutos", tiempo_minutos);
			overwriteValues.put("avance_dia", avance_dia);
			overwriteValues.put("avance_mes", avance_mes);
			overwriteValues.put("avance_ano", avance_ano);
			overwriteValues.put("porcentaje", porcentaje);
			overwriteValues.put("avance_leido", avance_leido);
			overwriteValues.put("deleted", deleted);
			overwriteValues.put("new_one", "no");
			overwriteValues.put("modified_by", modified_by);
			overwriteValues.put("created_by", created_by);
			overwriteValues.put("deleted", deleted);
			
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double updateProgressTemp(int id_avance, int porcentaje) {
		// Changes porcentaje and sets new_one to 'no'.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		// Cerramos el cursor
		c.close();
	
		if(cantidadExiste == 0){
			// El avance no existe, se agrega a la BD
			ContentValues over = new ContentValues();
			over.put("id_avance", id_avance);
			over.put("porcentaje", porcentaje);
			over.put("new_one", "no");
			result = db.insert("avance_offline", null, over);
		}else{
			// El avance existe, hacer un UPDATE
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("porcentaje", porcentaje);
			overwriteValues.put("new_one", "no");
			
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public boolean deleteProgressTemp(long RowId) {
		String m = String.valueOf(RowId);
		openGuard();
		// Hard delete of the offline report.
		return db.delete("avance_offline", "id_avance=" + RowId, null) > 0;
	}

	public Cursor getAllProgressTemp() {
		openGuard();
		// new_one sits after porcentaje.
		String[] columns = new String[]{"id_avance", "relative_id", "id_correo", "id_equipo",
				"id_tarea", "descripcion", "tiempo_horas", "tiempo_minutos",
				"avance_dia", "avance_mes", "avance_ano", "porcentaje", "new_one", "modified_by", "created_by", "deleted"};
		Cursor c = db.query(
				"avance_offline", columns, null,
				null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public Cursor getProgressByUserIdTemp(String id_user) {
		openGuard();
		// Offline reports of the user, moved to the first row.
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo", 
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted" }, "id_correo = ?",
				new String[] { id_user }, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public List<String> getProgressByStatusTemp(String estado) {
		// Despite the parameter name, estado is the report id; the result is its avance_leido
		// value.
		openGuard();
		List<String> progress = new ArrayList<String>();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "avance_leido" }, "id_avance = ?", new String[] { estado }, null,
				null, null, null);
		if (c.moveToFirst()) {
			do {
				progress.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		
		return progress;
	}

	public double markArchivedProgressTemp(int id_avance, String deleted) {
		// Stores the given text in deleted; a missing id returns 1.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a marcar archivado con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como archivado
			c.close();
			result = 1;
		}else{
			// El avance existe, hacer un UPDATE, marcarlo como MARCADO
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("deleted", deleted);
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double markReadProgressTemp(int id_avance) {
		// Sets avance_leido to 'yes' for one offline report; a missing id returns 1.
		openGuard();
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a marcar leido con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como leido
			c.close();
			result = 1;
		}else{
			// El avance existe, hacer un UPDATE, marcarlo como LEIDO
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("avance_leido", "yes");
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"id_avance = " + id_avance,
					null);
		}
		return result;
	}

	public double markSentProgressTemp(int id_avance) {
		// The id only gates the update: when it exists, every report with deleted='yes' is marked
		// read, and the count of all of them is returned.
		openGuard();
		
		double result;
		String sql = "SELECT * FROM avance_offline WHERE id_avance= '" + id_avance + "'";
		// Devuelve 0 si el avance no existe
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		int cantidadExiste = c.getCount();
		String m = "El avance a leer con ID: " + String.valueOf(id_avance);
		
		if(cantidadExiste == 0){
			// El avance no existe, no se marca como leido
			c.close();
			result = 1;
		}else{
			// Marca como leidos los avances con deleted = "yes"
			ContentValues overwriteValues = new ContentValues();
			overwriteValues.put("avance_leido", "yes");
			c.close();
			result = db.update(
					"avance_offline",
					overwriteValues,
					"deleted = ?",
					new String[] { "yes" });
		}
		return result;
	}

	public Cursor getProgressTemp(long RowId) {
		// One offline report, moved to its row.
		openGuard();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo",
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted"}, "id_avance=" + RowId, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getProgressTempByTaskID(long taskID) {
		// Offline reports of the task, moved to the first row.
		openGuard();
		Cursor c = db.query(
				true, "avance_offline",
				new String[] { "id_avance", "relative_id", "id_correo", "id_equipo",
						"id_tarea", "descripcion", "tiempo_horas",
						"tiempo_minutos", "avance_dia", "avance_mes", "avance_ano",
						"porcentaje", "modified_by", "created_by", "deleted"}, "id_tarea=" + taskID, null, null, null,
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public boolean validProgressTemp(String idAvance) {
		// True when the offline table has a report with this id.
		openGuard();
		List<String> tasks = new ArrayList<String>();
		Cursor c = db.query(
				true, "avance_offline", new String[] { "id_avance" },
				"id_avance = ?", new String[] { idAvance }, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tasks.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return tasks.isEmpty() ? false : true;
	}


    // *** PROJECT_TEMPORAL_METHODS ***
    public long insertProjectTemp(String idEquipo, int idCliente, String titulo, String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes, int finAno, int avance, String prioridad, String estado, String modifiedBy, String createdby, String deleted) {
        openGuard();
        ContentValues initialValues = new ContentValues();
        Cursor c2 = db.rawQuery("SELECT * FROM proyecto_offline ", null);
        c2.moveToLast();
        int num = c2.getCount();
        // The offline relative id is the next position after the rows already stored
        int offPos = num + 1;

        String nameMessage = "El proyecto offline" + " se LLAMA: " + titulo;

        initialValues.put("relative_id", offPos);
        // The key is taken from nextOfflineId over proyecto and proyecto_offline.
        initialValues.put("id_proyecto", nextOfflineId("proyecto", "id_proyecto"));

        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_cliente", idCliente);
        initialValues.put("titulo", titulo);
        initialValues.put("descripcion", descripcion);
        initialValues.put("inicio_dia", inicioDia);
        initialValues.put("inicio_mes", inicioMes);
        initialValues.put("inicio_ano", inicioAno);
        initialValues.put("fin_dia", finDia);
        initialValues.put("fin_mes", finMes);
        initialValues.put("fin_ano", finAno);
        initialValues.put("avance", avance);
        initialValues.put("prioridad", prioridad);
        initialValues.put("estado", estado);
        initialValues.put("modified_by", modifiedBy);
        initialValues.put("created_by", createdby);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "yes");

        // The return is SQLiteDatabase.insert's row id, and -1 when the insert
        // fails.
        return db.insert("proyecto_offline", null, initialValues);

    }

    //**Method to Update Project**
    public double updateProjectTemp(int idProject, int offUid, String idEquipo, int idCliente, String titulo, String descripcion, int inicioDia, int inicioMes, int inicioAno, int finDia, int finMes, int finAno, int avance, String prioridad, String estado, String modifiedBy, String createdBy, String deleted, String newOne) {
        // Upsert by id; offUid goes to relative_id.
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM proyecto_offline WHERE id_proyecto= '" + idProject + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El ID de PROYECTO a actualizar es: " + idProject;
        String nameMessage = "El PROYECTO"+ " SE LLAMA: " + titulo;

        double update;
        if (num == 0) {

            ContentValues projectValues = new ContentValues();

            projectValues.put("id_proyecto", idProject);
            projectValues.put("relative_id", offUid);


            projectValues.put("id_equipo", idEquipo);
            projectValues.put("id_cliente", idCliente);
            projectValues.put("titulo", titulo);
            projectValues.put("descripcion", descripcion);
            projectValues.put("inicio_dia", inicioDia);
            projectValues.put("inicio_mes", inicioMes);
            projectValues.put("inicio_ano", inicioAno);
            projectValues.put("fin_dia", finDia);
            projectValues.put("fin_mes", finMes);
            projectValues.put("fin_ano", finAno);
            projectValues.put("avance", avance);
            projectValues.put("prioridad", prioridad);
            projectValues.put("estado", estado);
            projectValues.put("modified_by", modifiedBy);
            projectValues.put("created_by", createdBy);
            projectValues.put("deleted", deleted);
            projectValues.put("new_one", newOne);
            c.close();
            update = db.insert("proyecto_offline", null, projectValues);
        } else {
            ContentValues projectValues2 = new ContentValues();
            projectValues2.put("relative_id", offUid);

            projectValues2.put("id_equipo", idEquipo);
            projectValues2.put("id_cliente", idCliente);
            projectValues2.put("titulo", titulo);
            projectValues2.put("descripcion", descripcion);
            projectValues2.put("inicio_dia", inicioDia);
            projectValues2.put("inicio_mes", inicioMes);
            projectValues2.put("inicio_ano", inicioAno);
            projectValues2.put("fin_dia", finDia);
            projectValues2.put("fin_mes", finMes);
            projectValues2.put("fin_ano", finAno);
            projectValues2.put("avance", avance);
            projectValues2.put("prioridad", prioridad);
            projectValues2.put("estado", estado);
            projectValues2.put("modified_by", modifiedBy);
            projectValues2.put("created_by", createdBy);
            projectValues2.put("deleted", deleted);
            projectValues2.put("new_one", newOne);
            c.close();
            update = db.update("proyecto_offline", projectValues2, "id_proyecto" + " = " + idProject, null);
        }
        return update;
    }


    //**Method to Update Progress to ProjectTemporal DB**
    public boolean updateProjectProgressTemp(int idProject, int progressUpdate) {
        // Changes only avance in the offline copy.
        openGuard();
        ContentValues projectValues = new ContentValues();

        projectValues.put("avance", progressUpdate);

        return db.update("proyecto_offline", projectValues, "id_proyecto" + "=" + idProject, null) > 0;
    }

    //**Method to Delete a Project**
    public boolean deleteProjectTemp(long idProject) {
        openGuard();
        // Hard delete of the offline project.
        return db.delete("proyecto_offline", "id_proyecto" + "=" + idProject, null) > 0;
    }

    //**Method to Retrieve all Projects
    public Cursor getAllProjectsTemp() {
        // new_one comes before deleted.
        openGuard();
        return db.query("proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                "prioridad", "estado", "modified_by", "created_by", "new_one", "deleted"}, null, null, null, null, null);

    }

    //*Method to Retrieve all Projects from one Team
    public Cursor getProjectsByTeamTemp(String idEquipo) {
        openGuard();
        // This query and getProjectTemp's leave new_one out.
        Cursor mCursor =
                db.query(true, "proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                                "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                                "prioridad", "estado", "modified_by", "created_by", "deleted"}, "id_equipo" + " = ?", new String[]{idEquipo}, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }


    //**Methos to Retrieve one specific PROJECT**
    public Cursor getProjectTemp(long idProject) {
        openGuard();
        Cursor mCursor =

                db.query(true, "proyecto_offline", new String[]{"id_proyecto", "relative_id", "id_equipo", "id_cliente", "titulo", "descripcion", "inicio_dia",
                        "inicio_mes", "inicio_ano", "fin_dia", "fin_mes", "fin_ano", "avance",
                        "prioridad", "estado", "modified_by", "created_by", "deleted"}, "id_proyecto" + "=" + idProject, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    //*Method to validate Project at Temporal DB
    public boolean validProjectTemp(String idProyecto) {
        // True when the offline table has a project with this id.
        openGuard();
        List<String> validateList = new ArrayList<>();

        Cursor mCursor =
                db.query(true, "proyecto_offline", new String[]{"id_proyecto"}, "id_proyecto" + " = ?", new String[]{idProyecto}, null,
                        null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                validateList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return !validateList.isEmpty();

    }

    // *** TEMP MESSAGE_METHODS ***
    public double insertMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        // Pending message with a key from nextOfflineId and new_one='no'.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", nextOfflineId("mensaje", "id_mensaje"));
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);
    }

    public long insertNewMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted, String newOne) {
        // Same as above, but the caller sets new_one.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", nextOfflineId("mensaje", "id_mensaje"));
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);


        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);

        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);

        initialValues.put("new_one", newOne);
        return db.insert("mensaje_offline", null, initialValues);

    }

    //**Method to create a new MESSAGE with a given id**
    public double insertMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea,
                                    String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                    String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        // Uses the given id with a plain insert; an id already in mensaje_offline breaks the key,
        // and insert returns -1.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", idMensaje);
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);

    }

    public double insertReadMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea,
                                        String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                        String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        // Same body as the id-taking insertMessageTemp.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", idMensaje);
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);
        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", mensajeLeido);
        initialValues.put("mensaje_enviado", mensajeEnviado);
        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "no");

        return db.insert("mensaje_offline", null, initialValues);

    }

    // Stores a new unread message flagged as new
    public double insertNewMessageTemp(String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion,
                                       int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno,
                                       String mensajeEnviado, String mensajeEntregado, String deleted) {
        // Stores the message unread and marked new_one='yes', with a key from nextOfflineId.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_mensaje", nextOfflineId("mensaje", "id_mensaje"));
        initialValues.put("id_correo", idCorreo);
        initialValues.put("nombre_completo", nombreCompleto);
        initialValues.put("id_equipo", idEquipo);
        initialValues.put("id_tarea", idTarea);


        initialValues.put("descripcion", descripcion);
        initialValues.put("tiempo_horas", tiempoHoras);
        initialValues.put("tiempo_minutos", tiempoMinutos);
        initialValues.put("mensaje_dia", mensajeDia);
        initialValues.put("mensaje_mes", mensajeMes);
        initialValues.put("mensaje_ano", mensajeAno);
        initialValues.put("mensaje_leido", "no");
        initialValues.put("mensaje_enviado", mensajeEnviado);

        initialValues.put("mensaje_entregado", mensajeEntregado);
        initialValues.put("deleted", deleted);

        initialValues.put("new_one", "yes");

        return db.insert("mensaje_offline", null, initialValues);

    }

    //**Method to Update MESSAGES**

    public double updateMessageTemp(int idMensaje, String idCorreo, String nombreCompleto, String idEquipo, int idTarea, String descripcion, int tiempoHoras, int tiempoMinutos, int mensajeDia, int mensajeMes, int mensajeAno, String mensajeLeido, String mensajeEnviado, String mensajeEntregado, String deleted) {
        // Upsert by id that marks the row new_one='yes' in both branches.
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a INSERTAR offline numero: " + idMensaje;
        int offPosition;

        if (num == 0) {

            ContentValues initialValues = new ContentValues();
            offPosition = idMensaje;
            initialValues.put("id_mensaje", offPosition);
            initialValues.put("id_correo", idCorreo);
            initialValues.put("nombre_completo", nombreCompleto);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_tarea", idTarea);
            initialValues.put("descripcion", descripcion);
            initialValues.put("tiempo_horas", tiempoHoras);
            initialValues.put("tiempo_minutos", tiempoMinutos);
            initialValues.put("mensaje_dia", mensajeDia);
            initialValues.put("mensaje_mes", mensajeMes);
            initialValues.put("mensaje_ano", mensajeAno);
            initialValues.put("mensaje_leido", mensajeLeido);
            initialValues.put("mensaje_enviado", mensajeEnviado);
            initialValues.put("mensaje_entregado", mensajeEntregado);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", "yes");
            c.close();
            return db.insert("mensaje_offline", null, initialValues);
        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_correo", idCorreo);
            initialValues.put("nombre_completo", nombreCompleto);
            initialValues.put("id_equipo", idEquipo);
            initialValues.put("id_tarea", idTarea);
            initialValues.put("descripcion", descripcion);
            initialValues.put("tiempo_horas", tiempoHoras);
            initialValues.put("tiempo_minutos", tiempoMinutos);
            initialValues.put("mensaje_dia", mensajeDia);
            initialValues.put("mensaje_mes", mensajeMes);
            initialValues.put("mensaje_ano", mensajeAno);
            initialValues.put("mensaje_leido", mensajeLeido);
            initialValues.put("mensaje_enviado", mensajeEnviado);
            initialValues.put("mensaje_entregado", mensajeEntregado);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", "yes");
            c.close();
            return db.update("mensaje_offline", initialValues, "id_mensaje" + " = " + idMensaje, null);
        }//Ends if-else

    }


    //**Method to Delete a MESSAGE**
    public boolean deleteMessageTemp(long idMensaje) {
        openGuard();
        // Hard delete of the offline message.
        return db.delete("mensaje_offline", "id_mensaje" + "=" + idMensaje, null) > 0;
    }

    //**Method to RETRIEVE ALL MESSAGES**
    public Cursor getAllMessagesTemp() {
        // Includes new_one but not mensaje_leido.
        openGuard();
        return db.query("mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "new_one", "mensaje_enviado", "mensaje_entregado", "deleted"}, null, null, null, null, null);
    }

    //**Method to RETRIEVE MESSAGE FOR ID_USER
    public Cursor getMessagesByUserIdTemp(String idCorreo) {
        openGuard();
        // Offline messages of the sender, not moved to a row.
        return db.query(true, "mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes",
                        "mensaje_ano", "mensaje_enviado", "mensaje_entregado", "deleted"}, "id_correo" + " = ?", new String[]{idCorreo}, null, null,
                null, null);
    }

    //**Method to RETRIEVE MESSAGE FOR idTAREA
    public Cursor getMessageByTaskIdTemp(long idTarea) {
        openGuard();

        // Offline messages of the task, not moved to a row.
        return db.query(true, "mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes",
                        "mensaje_ano", "mensaje_enviado", "mensaje_entregado", "deleted"}, "id_tarea" + "=" + idTarea,
                null, null, null, null, null);

    }

    //**Method to checkl if Mensaje de Leido
    public List<String> getMessagesByStatusTemp(String idMensaje) {
        // mensaje_leido of one offline message.
        openGuard();

        List<String> validateList = new ArrayList<>();
        Cursor mCursor = db.query(true, "mensaje_offline", new String[]{"mensaje_leido"}, "id_mensaje" + " = ?", new String[]{idMensaje}, null, null,
                null, null);
        if (mCursor.moveToFirst()) {
            do {
                validateList.add(mCursor.getString(0));
            } while (mCursor.moveToNext());

        }
        mCursor.close();

        return validateList;

    }

    //**Method to RETRIEVE LAST MESSAGE OF A TASK**

    public Cursor getLastMessageOfTaskTemp(long idTarea) {
        // The highest offline id for the task, one row at most.
        openGuard();
        return db.query("mensaje_offline", new String[]{"id_mensaje", "id_correo", "nombre_completo", "id_equipo", "id_tarea",
                        "descripcion", "tiempo_horas", "tiempo_minutos", "mensaje_dia", "mensaje_mes", "mensaje_ano", "mensaje_enviado",
                        "mensaje_entregado", "deleted"}, "id_tarea" + "=" + idTarea, null, null, null,
                "id_mensaje" + " " + "DESC", "1");
    }


    //*Method to Validate Message UID *
    public boolean validMessageTempByUID(int idMensaje) {
        // True when the offline table has a message with this id.
        openGuard();

        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);
        c.moveToLast();
        int num = c.getCount();
        boolean flag;

        if (num > 0) {
            flag = true;
            c.close();

        } else {
            flag = false;
            c.close();
        }
        return flag;

    }

    //*Method to Validate Message idTareaT *
    public boolean validMessageTempByTaskId(int idTarea) {
        // True when the offline table has any message for this task.
        openGuard();

        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_tarea= '" + idTarea + "'", null);
        c.moveToLast();
        int num = c.getCount();
        boolean flag;

        if (num > 0) {
            flag = true;
            c.close();

        } else {
            flag = false;
            c.close();
        }
        return flag;

    }

    //**Method to Mark Archivado a message
    public double markArchivedMessageTemp(int idMensaje, String deleted) {
        // Stores the given text in deleted; a missing id returns 1.
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a marcar archivado con ID: " + idMensaje;
        double markArchived;

        if (num == 0) {
            c.close();
            markArchived = 1;


        } else {


            ContentValues messageValues = new ContentValues();

            messageValues.put("deleted", deleted);
            c.close();
            markArchived = db.update("mensaje_offline", messageValues, "id_mensaje" + " = " + idMensaje, null);
        }
        return markArchived;

    }

    //**Method to Mark Leido a messages
    public double markReadMessageTemp(int idMensaje) {
        // Sets mensaje_leido to 'yes' in the offline copy; a missing id returns 1.
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM mensaje_offline WHERE id_mensaje= '" + idMensaje + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String misAsuntos= "El mensaje a leer con ID: " + idMensaje;
        double markRead;

        if (num == 0) {
            c.close();
            markRead = 1;


        } else {


            ContentValues messageValues = new ContentValues();

            messageValues.put("mensaje_leido", "yes");
            c.close();
            markRead = db.update("mensaje_offline", messageValues, "id_mensaje" + " = " + idMensaje, null);
        }
        return markRead;

    }

    // *** CUSTOMER_METHODS ***

    public double insertCustomerTemp(String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted) {
        // Pending customer with a key from nextOfflineId, marked new_one='yes'; photo keeps its
        // default.
        openGuard();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id_cliente", nextOfflineId("customer", "id_cliente"));
        initialValues.put("nombre", nombre);
        initialValues.put("contacto", contacto);
        initialValues.put("direccion", direccion);
        initialValues.put("correo", correo);
        initialValues.put("telefono", telefono);
        initialValues.put("division", division);
        initialValues.put("deleted", deleted);
        initialValues.put("new_one", "yes");

        return db.insert("customer_offline", null, initialValues);
    }

    public Cursor getCustomerTemp(long idCliente) {
        // One offline customer, moved to its row.
        openGuard();
        Cursor mCursor =

                db.query(true, "customer_offline", new String[]{"id_cliente", "nombre", "contacto", "direccion", "correo", "division",
                                "telefono", "deleted", "new_one"}, "id_cliente" + "=" + idCliente, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public double updateCustomerTemp(int idCliente, String nombre, String contacto, String direccion, String correo, String telefono, String division, String deleted, String newOne) {
        // Upsert by id with the caller's new_one flag.
        openGuard();
        Cursor c = db.rawQuery("SELECT * FROM customer_offline WHERE id_cliente= '" + idCliente + "'", null);

        c.moveToLast();
        int num = c.getCount();
        String customerMessage = "El valor actual de ID_CUSTOMER es: " + num;

        double update;

        if (num == 0) {

            ContentValues initialValues = new ContentValues();
            initialValues.put("id_cliente", idCliente);
            initialValues.put("nombre", nombre);
            initialValues.put("contacto", contacto);
            initialValues.put("direccion", direccion);
            initialValues.put("correo", correo);
            initialValues.put("telefono", telefono);
            initialValues.put("division", division);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", newOne);
            c.close();
            update = db.insert("customer_offline", null, initialValues);
        } else {

            ContentValues initialValues = new ContentValues();
            initialValues.put("nombre", nombre);
            initialValues.put("contacto", contacto);
            initialValues.put("direccion", direccion);
            initialValues.put("correo", correo);
            initialValues.put("telefono", telefono);
            initialValues.put("division", division);
            initialValues.put("deleted", deleted);
            initialValues.put("new_one", newOne);
            c.close();
            update = db.update("customer_offline", initialValues, "id_cliente" + "=" + idCliente, null);

        }
        return update;
    }

    public boolean deleteCustomerTemp(long idCliente) {
        openGuard();
        // Hard delete of the offline customer.
        return db.delete("customer_offline", "id_cliente" + "=" + idCliente, null) > 0;
    }


    public Cursor getAllCustomersTemp() {
        openGuard();
        // All offline customers with new_one last, not moved to a row.
        return db.query("customer_offline", new String[]{"id_cliente", "nombre", "contacto", "direccion", "correo",
                "division", "telefono", "deleted", "new_one"}, null, null, null, null, null);
    }


/**
 * Database helper class.
 */
public static class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * DATABASE_NAME is read once here, so the CypherDBAdapter constructor must run before the
	 * first open(). The literal 8 matches DATABASE_VERSION, and SQLCipherV3Helper is passed as the
	 * last argument to SQLiteOpenHelper.
	 */
	DatabaseHelper(Context context) {
		// calls the super constructor, requesting the default cursor factory.
		
		super(context, CypherDBAdapter.DATABASE_NAME, null, 8, new SQLCipherV3Helper(context));
		String log = "Db: " + CypherDBAdapter.DATABASE_NAME;

	}

	/**
	 * Creates the underlying database with table name and column names taken
	 * from the CypherDBAdapter class.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// One try covers every statement: if one CREATE fails, the later ones are skipped and the
		// error is only printed, leaving part of the schema in place.
		try {
			db.execSQL(CypherDBAdapter.USERS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.LOGIN_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.TASK_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PROGRESS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.MESSAGE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.TEAM_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PROJECT_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.UPDATE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.VERSION_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.CUSTOMER_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PERMISSIONS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.GROUP_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.NOTES_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.NOTEBOOK_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.BOX_TASKS_CREATE);
			db.execSQL(CypherDBAdapter.ADS_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.WALL_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.PP_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.GROUP_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.NOTES_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.NOTEBOOK_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.USERS_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.TEAM_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.TASK_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PROGRESS_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.MESSAGE_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PROJECT_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.CUSTOMER_TEMP_CREATE);
			db.execSQL(CypherDBAdapter.PERMISSIONS_OFFLINE_TABLE_CREATE);
			db.execSQL(CypherDBAdapter.USERS_PHOTO_TEMP);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defines what to do when the underlying database needs to be upgraded.
	 * Upgrades from version 6 or 7 add the new notes columns and keep the
	 * data; any other upgrade drops all tables and creates them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String logText = "";
		// From 6, the eight sharing and author columns are added to nota and nota_offline, and
		// then the next block runs as well.
		if (oldVersion == 6) {
			logText = "Upgrading database from version " + oldVersion + " to "	+ newVersion + ", which will ALTER/ADD NOTES TABLES COLUMNS";
			String alter1 = "ALTER TABLE nota ADD COLUMN shared_enable TEXT DEFAULT 'no';";
			String alter2 = "ALTER TABLE nota ADD COLUMN shared_group INT DEFAULT 0;";
			String alter3 = "ALTER TABLE nota ADD COLUMN shared_permission INT DEFAULT 0;";
			String alter4 = "ALTER TABLE nota ADD COLUMN source_id INT DEFAULT 0;";
			String alter5 = "ALTER TABLE nota ADD COLUMN created_by_name TEXT DEFAULT 'none';";
			String alter6 = "ALTER TABLE nota ADD COLUMN created_by_id TEXT DEFAULT 'none';";
			String alter7 = "ALTER TABLE nota ADD COLUMN modified_by_name TEXT DEFAULT 'none';";
			String alter8 = "ALTER TABLE nota ADD COLUMN modified_by_id TEXT DEFAULT 'none';";
			db.execSQL(alter1);
			db.execSQL(alter2);
			db.execSQL(alter3);
			db.execSQL(alter4);
			db.execSQL(alter5);
			db.execSQL(alter6);
			db.execSQL(alter7);
			db.execSQL(alter8);
			//Offline
			alter1 = "ALTER TABLE nota_offline ADD COLUMN shared_enable TEXT DEFAULT 'no';";
			alter2 = "ALTER TABLE nota_offline ADD COLUMN shared_group INT DEFAULT 0;";
			alter3 = "ALTER TABLE nota_offline ADD COLUMN shared_permission INT DEFAULT 0;";
			alter4 = "ALTER TABLE nota_offline ADD COLUMN source_id INT DEFAULT 0;";
			alter5 = "ALTER TABLE nota_offline ADD COLUMN created_by_name TEXT DEFAULT 'none';";
			alter6 = "ALTER TABLE nota_offline ADD COLUMN created_by_id TEXT DEFAULT 'none';";
			alter7 = "ALTER TABLE nota_offline ADD COLUMN modified_by_name TEXT DEFAULT 'none';";
			alter8 = "ALTER TABLE nota_offline ADD COLUMN modified_by_id TEXT DEFAULT 'none';";
			db.execSQL(alter1);
			db.execSQL(alter2);
			db.execSQL(alter3);
			db.execSQL(alter4);
			db.execSQL(alter5);
			db.execSQL(alter6);
			db.execSQL(alter7);
			db.execSQL(alter8);
		}
		// Versions 6 and 7 both get relative_id and note_color; these ALTERs keep the existing
		// rows.
		if (oldVersion == 6 || oldVersion == 7) {
			logText = "Upgrading database from version " + oldVersion + " to "	+ newVersion + ", which will ALTER/ADD NOTES TABLES COLUMNS";
			//field for relative id
			String alter1 = "ALTER TABLE nota ADD COLUMN relative_id INT DEFAULT 0;";
			//field for color note
			String alter2 = "ALTER TABLE nota ADD COLUMN note_color INT DEFAULT 0;";
			db.execSQL(alter1);
			db.execSQL(alter2);
			//Offline
			alter1 = "ALTER TABLE nota_offline ADD COLUMN relative_id INT DEFAULT 0;";
			//field for color note
			alter2 = "ALTER TABLE nota_offline ADD COLUMN note_color INT DEFAULT 0;";
			db.execSQL(alter1);
			db.execSQL(alter2);
		} else {
			// Kills the tables and existing data
			logText = "Upgrading database from version " + oldVersion + " to "+ newVersion	+ ", which will destroy all old data";
			// Any other old version ends here: the listed tables are dropped and recreated empty.
			// version_table is not in the list, so its rows survive, and onCreate's IF NOT EXISTS
			// leaves it as it was.
			db.execSQL("DROP TABLE IF EXISTS usuario");
			db.execSQL("DROP TABLE IF EXISTS logins");
			db.execSQL("DROP TABLE IF EXISTS equipo");
			db.execSQL("DROP TABLE IF EXISTS tarea");
			db.execSQL("DROP TABLE IF EXISTS avance");
			db.execSQL("DROP TABLE IF EXISTS mensaje");
			db.execSQL("DROP TABLE IF EXISTS proyecto");
			db.execSQL("DROP TABLE IF EXISTS update_table");
			db.execSQL("DROP TABLE IF EXISTS customer");
			db.execSQL("DROP TABLE IF EXISTS permissions");
			db.execSQL("DROP TABLE IF EXISTS group_table");
			db.execSQL("DROP TABLE IF EXISTS nota");
			db.execSQL("DROP TABLE IF EXISTS libreta");
			db.execSQL("DROP TABLE IF EXISTS wall_table");
			db.execSQL("DROP TABLE IF EXISTS box_tasks");
			db.execSQL("DROP TABLE IF EXISTS ads_table");
			db.execSQL("DROP TABLE IF EXISTS pp_table");
			db.execSQL("DROP TABLE IF EXISTS group_offline");
			db.execSQL("DROP TABLE IF EXISTS nota_offline");
			db.execSQL("DROP TABLE IF EXISTS libreta_offline");
			db.execSQL("DROP TABLE IF EXISTS usuario_offline");
			db.execSQL("DROP TABLE IF EXISTS equipo_offline");
			db.execSQL("DROP TABLE IF EXISTS tarea_offline");
			db.execSQL("DROP TABLE IF EXISTS avance_offline");
			db.execSQL("DROP TABLE IF EXISTS mensaje_offline");
			db.execSQL("DROP TABLE IF EXISTS proyecto_offline");
			db.execSQL("DROP TABLE IF EXISTS customer_offline");
			db.execSQL("DROP TABLE IF EXISTS profiles_temp");
			db.execSQL("DROP TABLE IF EXISTS permissions_offline");
			onCreate(db);
		}
	}
}
}//End CypherDBAdapter Class
