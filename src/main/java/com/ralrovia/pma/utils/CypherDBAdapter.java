package com.ralrovia.pma.utils;

import android.content.Context;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds the table names, CREATE TABLE statements and column keys for the app's SQLCipher database.
 * Every field is static, so one helper, connection, context and password are shared by the whole
 * process.
 */
public class CypherDBAdapter {

    private static final String TAG = "DBAdapter";

    private static DatabaseHelper DBHelper;
    private static SQLiteDatabase db;
    private static Context context;
    /**
     * Key that SQLCipher uses for the encrypted file; a database written under one password cannot
     * be opened with another.
     */
    private static String DBpassword;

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

    public static final String PROFILES_TEMP = "profiles_temp";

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

    public static final String GROUP_TABLE = "group_table";
    public static final String PP_TABLE = "pp_table";

    /**
     * Not final and visible to the package, so code in this package can reassign it.
     */
    static String DATABASE_NAME = "workbox_db_v1";
    private static final int DATABASE_VERSION = 8;

    /**
     * Every CREATE here uses IF NOT EXISTS, so running it against an existing database leaves that
     * table's old columns as they were. A column added to one of these strings reaches an
     * installed database only through an ALTER TABLE, not through this statement.
     */
    static String WALL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS wall_table (id_wall INTEGER PRIMARY KEY NOT NULL, " +
            "item_id TEXT NOT NULL, item_table TEXT NOT NULL, item_title TEXT NOT NULL, item_description TEXT NOT NULL, " +
            "item_change TEXT NOT NULL, item_owner TEXT NOT NULL, modified INT NOT NULL, modified_by TEXT NOT NULL, " +
            "deleted TEXT DEFAULT 'no')";
    /**
     * group_members is a single required TEXT value per group rather than one row per member.
     */
    static String GROUP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS group_table (id_group INTEGER PRIMARY KEY NOT NULL, " +
            "group_name TEXT NOT NULL, group_members TEXT NOT NULL)";
    /**
     * One pp_id per id_correo, since id_correo is the TEXT primary key.
     */
    static String PP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS pp_table (id_correo TEXT PRIMARY KEY NOT NULL, " +
            "pp_id TEXT NOT NULL)";
    /**
     * ads_table, update_table and version_table each key on id_table, so they hold at most one row
     * per id_table value, and storing a second row for the same value conflicts.
     */
    static String ADS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS ads_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "datetime TEXT NOT NULL)";
    static String UPDATE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS update_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "datetime TEXT NOT NULL)";
    static String VERSION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS version_table (id_table TEXT PRIMARY KEY NOT NULL, " +
            "version TEXT NOT NULL)";
    /**
     * box_tasks keys on a TEXT id_tarea, which SQLite does not assign, so the caller supplies it
     * and a second row for the same task conflicts. box_task_id and box_task_name default to the
     * text '0', not an integer.
     */
    static String BOX_TASKS_CREATE = "CREATE TABLE IF NOT EXISTS box_tasks (id_tarea TEXT PRIMARY KEY NOT NULL, " +
            "box_task_id TEXT DEFAULT '0', box_task_name TEXT DEFAULT '0', " +
            "ready TEXT DEFAULT 'no')";
    /**
     * alarm_time, event_id and calendar_id default to 0, so a note with no alarm or calendar entry
     * reads 0 for each. relative_id defaults to 0 here, while tarea, avance and proyecto require
     * it.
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

    static String NOTEBOOK_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS libreta (id_libreta INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, libreta_titulo TEXT NOT NULL, " +
            "libreta_colaboradores TEXT DEFAULT 'none', libreta_compartida TEXT DEFAULT 'no', " +
            "created INT NOT NULL, modified INT NOT NULL, deleted TEXT DEFAULT 'no')";

    /**
     * Dates are kept twice. inicio_dia/mes/ano and fin_dia/mes/ano are required, while
     * fecha_inicio and fecha_fin default to 0, so a task inserted with only the split parts reads
     * back 0 for both combined fields. tarea_padre is the only nullable integer, so a task with no
     * parent can leave it NULL.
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
     * avance_leido has no default, so it stays NULL until a writer sets it, and readers that
     * compare it with a text flag must allow for NULL.
     */
    static String PROGRESS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS avance (id_avance INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_correo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, " +
            "tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, avance_dia INT NOT NULL, " +
            "avance_mes INT NOT NULL, avance_ano INT NOT NULL, porcentaje INT NOT NULL, avance_leido TEXT, " +
            "created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', deleted TEXT DEFAULT 'no')";

    /**
     * mensaje_leido, mensaje_enviado and mensaje_entregado have no default, so each is NULL until
     * written.
     */
    static String MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS mensaje (id_mensaje INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, nombre_completo TEXT NOT NULL, id_equipo TEXT NOT NULL, id_tarea INT NOT NULL, descripcion TEXT NOT NULL, " +
            "tiempo_horas INT NOT NULL, tiempo_minutos INT NOT NULL, mensaje_dia INT NOT NULL, " +
            "mensaje_mes INT NOT NULL, mensaje_ano INT NOT NULL, mensaje_leido TEXT, " +
            "mensaje_enviado TEXT, mensaje_entregado TEXT, " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * permission falls back to 'viewer' when an insert leaves it out. Flags across the schema are
     * stored as TEXT, and deleted starts as 'no' on every table that has it.
     */
    static String USERS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS usuario (id_correo TEXT PRIMARY KEY NOT NULL, " +
            "id_equipo TEXT NOT NULL, nombre_completo TEXT NOT NULL, " +
            "telefono TEXT NOT NULL, password TEXT NOT NULL, photo TEXT DEFAULT '', " +
            "permission TEXT DEFAULT 'viewer', deleted TEXT DEFAULT 'no')";

    /**
     * signature, pwdhash and password are all NOT NULL with no default, so a login row cannot be
     * stored without each of them.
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
     * The defaults grant only the Own scope. A row inserted with just id_correo gets viewOwn,
     * createOwn, deleteOwn and editOwn set to 'yes', and every Team and Others flag set to 'no'.
     */
    static String PERMISSIONS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS permissions (id_permissions INTEGER PRIMARY KEY NOT NULL, " +
            "id_correo TEXT NOT NULL, viewOwn TEXT DEFAULT 'yes', viewTeam TEXT DEFAULT 'no', viewOthers TEXT DEFAULT 'no', " +
            "createOwn TEXT DEFAULT 'yes', createTeam TEXT DEFAULT 'no', createOthers TEXT DEFAULT 'no', " +
            "deleteOwn TEXT DEFAULT 'yes', deleteTeam TEXT DEFAULT 'no', deleteOthers TEXT DEFAULT 'no', " +
            "editOwn TEXT DEFAULT 'yes', editTeam TEXT DEFAULT 'no', editOthers TEXT DEFAULT 'no', " +
            "deleted TEXT DEFAULT 'no')";

    static String PROJECT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS proyecto (id_proyecto INTEGER PRIMARY KEY NOT NULL, " +
            "relative_id INT NOT NULL, id_equipo TEXT NOT NULL, id_cliente INT NOT NULL, titulo TEXT NOT NULL, " +
            "descripcion TEXT NOT NULL, inicio_dia INT NOT NULL, " +
            "inicio_mes INT NOT NULL, inicio_ano INT NOT NULL, fin_dia INT NOT NULL, " +
            "fin_mes INT NOT NULL, fin_ano INT NOT NULL, avance INT NOT NULL, estado TEXT NOT NULL, " +
            "prioridad TEXT NOT NULL, created_by TEXT DEFAULT '', modified_by TEXT DEFAULT 'none', " +
            "deleted TEXT DEFAULT 'no')";

    /**
     * The offline copies repeat their online table's columns and add new_one TEXT NOT NULL with no
     * default. Every insert into an offline table must set new_one or SQLite rejects the row.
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
     * Unlike group_table, the offline group copy also carries deleted and a required estado. Its
     * inserts therefore need estado as well as new_one.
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
     * These keys must match the column names in the CREATE statements exactly. Several keys hold
     * the same literal for different tables: KEY_DESC_MESSAGE, KEY_DESC_TAREA, KEY_DESC_PROGRESS
     * and KEY_DESC_PROYECTO are all "descripcion", and KEY_TEAM and KEY_ID_EQUIPO are both
     * "id_equipo". Renaming a column in one table means changing only the key used for that table.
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
    
    /**
     * These name the same columns as KEY_AVANCE_HORAS and KEY_AVANCE_MINUTOS because mensaje and
     * avance both use tiempo_horas and tiempo_minutos.
     */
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

}
