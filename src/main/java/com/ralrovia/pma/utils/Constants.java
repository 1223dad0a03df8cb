/*
 * Gathers the app's shared constants in one place: server endpoint URLs, the JSON field names
 * exchanged with that server, preference and setting keys, push-messaging settings and a scale of
 * thread priority levels. Every URL is built from server_path, so the host is set in one spot. The
 * class has only static final fields and no methods, so there is no shared mutable state and no
 * call order. Several constants share one string value, which matters wherever two of them are put
 * into the same JSON object or map.
 */
package com.ralrovia.pma.utils;

/**
 * Holds only static final fields. The implicit public constructor still exists, but nothing here
 * needs an instance, so members are read as Constants.NAME.
 */
public class Constants {

	/**
	 * Same value as workFolderName, so the two are interchangeable wherever only the string is
	 * compared.
	 */
	public static final String TAG_APP_NAME = "workBox";
	
	public static final String workFolderName = "workBox";
	/**
	 * These TAG_ constants are keys, not folder names. Each of the work, project and task levels
	 * has one key for a folder name and one for a folder id.
	 */
	public static final String TAG_workFolderName = "workFolderName";
	public static final String TAG_workFolderId = "workFolderId";
	public static final String TAG_projectFolderName = "projectFolderName";
	public static final String TAG_projectFolderId = "projectFolderId";
	public static final String TAG_taskFolderName = "taskFolderName";
	public static final String TAG_taskFolderId = "taskFolderId";
	/**
	 * The values span -19 to 19, with 0 as the default. The step of -1 is named MORE_FAVORABLE and
	 * +1 LESS_FAVORABLE, so the negative end is the favoured one (URGENT_AUDIO at -19) and the
	 * positive end the least (LOWEST at 19).
	 */
	public static final int THREAD_PRIORITY_DEFAULT = 0;
	public static final int THREAD_PRIORITY_LOWEST = 19;
	public static final int THREAD_PRIORITY_BACKGROUND = 10;
	public static final int THREAD_PRIORITY_FOREGROUND = -2;
	public static final int THREAD_PRIORITY_DISPLAY = -4;
	public static final int THREAD_PRIORITY_URGENT_DISPLAY = -8;
	public static final int THREAD_PRIORITY_AUDIO = -16;
	public static final int THREAD_PRIORITY_URGENT_AUDIO = -19;
	public static final int THREAD_PRIORITY_MORE_FAVORABLE = -1;
	public static final int THREAD_PRIORITY_LESS_FAVORABLE  = 1;
	
	/**
	 * These are two distinct preference names. Data written under one will not be found by reading
	 * under the other.
	 */
	public static final String PREFS_NAME = "GCM_WORKBOX";
	public static final String PREFS_FILE_NAME =  "prefs";
    /**
     * Key under which the push-messaging registration id is stored, separate from the user and
     * auth keys below.
     */
    public static final String PREFS_PROPERTY_REG_ID = "registration_id";

    public static final String TAG_TIME_MILLIS = "time_millis";
    
    public static final String NEW_ONE = "new_one";

    
    /** GCM element **/
    public static final String TAG_GCM_MAIL = "email";
    public static final String TAG_GCM_NAME = "name";
    public static final String TAG_GCM_REGID = "regId";
    public static final String TAG_MESSAGE_OWNER = "message_owner";

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/* 28 days, in seconds */
	public static final long GCM_TIME_TO_LIVE = 2419200L;

	public final static String API_KEY = "YOUR_API_KEY";
	
	public static final String VIEW_API_KEY = "YOUR_VIEW_API_KEY";
    
    /** Auth Token prefs **/
    public static final String PREFS_KEY_ACCESS_TOKEN = "access_token";
    /**
     * Preference keys are case-sensitive strings. "AUTH_TOKEN" is upper case while the other token
     * keys are lower case, so it must be spelled exactly as given here.
     */
    public static final String PREFS_KEY_AUTH_TOKEN = "AUTH_TOKEN";
    public static final String PREFS_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String PREFS_KEY_EXPIRES_IN = "expires_in";
    public static final String PREFS_KEY_TOKEN_TYPE = "token_type";
    public static final String PREFS_KEY_RESTRICTED_TO = "restricted_to";
    
    /** http host and its path **/
    public static final String iip = "m.server.example";
	/**
	 * server_path names no port. The URLs therefore use the https default, and this field has
	 * effect only where code reads it directly.
	 */
	public static final int serverPort = 443;
    /**
     * Taken as milliseconds, as the suffix suggests, 500 is half a second.
     */
    public static final int serverTimeoutMs = 500;
    public static final String server_path = "https://" + iip + "/app/";
    
    /** Server task url **/
    public static final String loginURL = server_path + "index.php";
    public static final String registerURL = server_path + "register.php";
    public static final String registerURLPlus = server_path + "register_plus.php";
    public static final String logoutURL = server_path + "logout.php";

    /**
     * This points at login.php, a different script from loginURL, which targets index.php.
     */
    public static final String url_get_login = server_path + "login.php";
    public static final String url_get_users = server_path + "read_all_users.php";
    public static final String url_get_users_size = server_path + "get_users_size.php";
    /**
     * In the user group, create and both update endpoints point at _v3 scripts, while read, size,
     * delete and photo do not. Check each name's suffix before changing a request's format.
     */
    public static final String url_create_user = server_path + "create_user_v3.php";
    public static final String url_update_user = server_path + "update_user_v3.php";
    public static final String url_update_user_nopwd = server_path + "update_user_nopwd_v3.php";
    public static final String url_delete_user = server_path + "delete_user.php";
    public static final String url_user_photo = server_path + "upload_photo.php";
    
    public static final String url_get_teams = server_path + "read_all_teams.php";
    public static final String url_get_teams_size = server_path + "get_teams_size.php";
    public static final String url_delete_team = server_path + "delete_team.php";
    public static final String url_create_team = server_path + "create_team_v3.php";
    public static final String url_update_team = server_path + "update_team_v3.php";       
    
    public static final String url_get_projects = server_path + "read_all_projects.php";
    public static final String url_get_projects_size = server_path + "get_projects_size.php";
    public static final String url_update_project = server_path + "update_project_v3.php";
    public static final String url_delete_project = server_path + "delete_project.php";
    public static final String url_create_project = server_path + "create_project_v3.php";
    
    public static final String url_get_customer = server_path + "read_all_customers.php";
    public static final String url_get_customer_size = server_path + "get_customers_size.php";
    public static final String url_create_customer = server_path + "create_customer_v3.php";
    /**
     * In the customer group, create and delete use _v3 scripts but update does not, the reverse of
     * the user group. Each endpoint's script version has to be checked on its own.
     */
    public static final String url_update_customer = server_path + "update_customer.php";
    public static final String url_delete_customer = server_path + "delete_customer_v3.php";
    
    /**
     * Notes and tasks are read from _v2 scripts. The matching size, delete and write endpoints
     * carry no suffix or _v3.
     */
    public static final String url_get_notes = server_path + "read_all_notes_v2.php";
    public static final String url_get_notes_size = server_path + "get_notes_size.php";
    public static final String url_delete_note = server_path + "delete_note.php";
    public static final String url_create_note = server_path + "create_note_v3.php";
    public static final String url_update_note = server_path + "update_note_v3.php";
    
    public static final String url_get_tasks = server_path + "read_all_tasks_v2.php";
    public static final String url_get_tasks_size = server_path + "get_tasks_size.php";
    public static final String url_update_task = server_path + "update_task_v3.php";
    public static final String url_delete_task = server_path + "delete_task.php";
    public static final String url_create_task = server_path + "create_task_v3.php";
    
    /**
     * This resolves to the same read_all_customers.php URL as url_get_customer, so both names
     * reach one endpoint.
     */
    public static final String url_get_customers = server_path + "read_all_customers.php";
    
    public static final String url_get_progress = server_path + "read_all_progress.php";
    public static final String url_get_progress_size = server_path + "get_progress_size.php";
    public static final String url_update_progress = server_path + "update_progress_v3.php";
    public static final String url_create_progress = server_path + "create_progress_v3.php";
    public static final String url_delete_progress = server_path + "delete_progress.php";
    
    public static final String url_get_messages = server_path + "read_all_messages.php";
    public static final String url_get_messages_size = server_path + "get_messages_size.php";
    public static final String url_update_message = server_path + "update_message_v3.php";
    public static final String url_create_message = server_path + "create_message_v3.php";
    /**
     * Besides the full read, messages can be fetched through separate scripts filtered by id or by
     * version.
     */
    public static final String url_get_messages_by_id = server_path + "read_all_messages_by_id.php";
    public static final String url_get_messages_by_version = server_path + "read_all_messages_by_version.php";
    public static final String url_delete_message = server_path + "delete_message.php";
    public static final String url_delivered_message = server_path + "delivered_message.php";
    
    public static final String url_create_photo = server_path + "create_photo.php";
    public static final String url_generator_otp = server_path + "opt_generator.php";
    public static final String url_reset_pwd = server_path + "reset_user.php";
    
    public static final String url_create_permissions = server_path + "create_permissions_v3.php";
    public static final String url_update_permissions = server_path + "update_permissions_v3.php";
    public static final String url_get_permissions_size = server_path + "get_permissions_size.php";
    public static final String url_get_permissions = server_path + "read_permissions.php";
    
    /*Tags of version and version string*/

    public static final String TAG_APP_VERSION= "1.3.4";
    /**
     * TAG_APP_VERSION above is a value, the version string itself, while TAG_VERSION is the key it
     * would be sent or read under. The two should not be swapped.
     */
    public static final String TAG_VERSION = "version";
    public static final String TAG_ERROR = "error";
    
	
	/*Response element names */
	
	public static final String TAG_SUCCESS = "success";
	
	/*Element names for json users string*/
	
	public static final String TAG_USER_MESSAGES = "usuario";
	/**
	 * Field names as the server spells them. JSON lookups are exact and case-sensitive, so these
	 * strings must match the server's keys character for character.
	 */
	public final static String TAG_ID_USER = "id_correo";
	public final static String TAG_USER_NAME = "nombre_completo";
	public final static String TAG_PHONE = "telefono";
	public final static String TAG_TEAM_NAME = "nombre_equipo";
	public final static String TAG_PASSWORD = "password";
	public final static String TAG_PHOTO = "photo";
	/**
	 * Shares the string "permission" with TAG_PERMISSION_MESSAGES. Both address the same JSON
	 * field.
	 */
	public final static String TAG_USER_PERMISSION = "permission";
	public final static String TAG_ITEM_STATUS = "item_status";
	public final static String TIME_ELAPSED = "time_counter";
	public final static String TAG_REFRESH_LIST = "refresh_list";
	public final static String TAG_REFRESH_CHAT = "refresh_chat";
	public final static String TAG_CALENDAR_ID = "calendar_id";
	public final static String TAG_REMINDER_ID = "reminder_id";
	public final static String TAG_ALARM_TIME = "alarm_time";	
	public final static String TAG_BODY_TEXT = "body_text";
	public final static String TAG_TITLE_TEXT = "title_text";
	public final static String TAG_ALARM_ENABLE = "alarm_enable";
	public final static String TAG_SHARED_GROUP = "shared_group";
	public final static String TAG_SHARED_PERM = "shared_permission";
	public final static String TAG_SHARED_ENABLE = "shared_enable";
	public final static String TAG_SOURCE_ID = "source_id";
	public final static String TAG_RELATIVE_ID = "relative_id";
	public final static String TAG_TYPE = "type_id";
	
	/*Element names for json team string*/
	
	public static final String TAG_TEAM_MESSAGES = "equipo";
	/**
	 * "correo" is also the value of TAG_CUSTOMER_MAIL and TAG_COSTUMER_MAIL, so team and customer
	 * mail use one key.
	 */
	public final static String TAG_TEAM_MAIL = "correo";
	public final static String TAG_TEAM_CHIEF = "responsable";
	
	/*Element names for json Projects string*/
	
	public static final String TAG_PROJECT_MESSAGES = "proyecto";
	/**
	 * "descripcion" is shared by TAG_DESC_PROGRESS, TAG_DESC_TASK, TAG_DESC_MESSAGES,
	 * TAG_MESSAGE_TITLE and TAG_DESCRIPTION. Inside one JSON object, putting a value under any of
	 * them overwrites a value put under another.
	 */
	public final static String TAG_DESC_PROJECT = "descripcion";
	public final static String TAG_ID_PROJECT = "id_proyecto";
	/**
	 * "fecha" is also TAG_MESSAGE_DATE and TAG_DATE.
	 */
	public final static String TAG_AVANCE_DATE = "fecha";
	public final static String TAG_STATUS = "estado";
	public final static String TAG_DIVISION = "division";
	public final static String TAG_ESTIMATED = "estimado_horas";
	/**
	 * Same "id_cliente" value as TAG_ID_CUSTOMER.
	 */
	public final static String TAG_ID_COSTUMER = "id_cliente";
	
	/*Element names for json Customer string*/
	
	public static final String TAG_CUSTOMER_MESSAGES = "customer";
	/**
	 * The TAG_CUSTOMER_ and TAG_COSTUMER_ constants hold identical strings pairwise. For example,
	 * TAG_CUSTOMER_PHONE and TAG_COSTUMER_PHONE are both "telefono", the same as TAG_PHONE. Either
	 * spelling reads the same field.
	 */
	public final static String TAG_CUSTOMER_NAME = "nombre";
	public final static String TAG_DESC_PROGRESS = "descripcion";
	public final static String TAG_DESC_TASK = "descripcion";
	public final static String TAG_CUSTOMER_DIVISION = "division";
	public final static String TAG_CUSTOMER_PHONE = "telefono";
	public final static String TAG_CUSTOMER_PHOTO = "photo";
	public final static String TAG_CUSTOMER_CONTACT = "contacto";
	public final static String TAG_CUSTOMER_ADDRESS = "direccion";
	public final static String TAG_CUSTOMER_MAIL = "correo";
	public final static String TAG_ID_CUSTOMER = "id_cliente";
	/**
	 * Duplicates of the TAG_CUSTOMER_ values above, kept under the other spelling. Changing a
	 * value on one side without the other would split one field into two keys.
	 */
	public final static String TAG_COSTUMER_NAME = "nombre";
	public final static String TAG_COSTUMER_DIVISION = "division";
	public final static String TAG_COSTUMER_PHONE = "telefono";
	public final static String TAG_COSTUMER_PHOTO = "photo";
	public final static String TAG_COSTUMER_CONTACT = "contacto";
	public final static String TAG_COSTUMER_ADDRESS = "direccion";
	public final static String TAG_COSTUMER_MAIL = "correo";
	
	/*Element names for json Projects string*/
	
	public static final String TAG_PROJECTS_ORDER_FILTER = "project_order_filter";
	/**
	 * Unlike the server field names above, this key and TAG_PROJECTS_ORDER_FILTER are in English,
	 * in the same style as the task, progress and message order-filter keys.
	 */
	public static final String TAG_PROJECT_OWNER = "project_owner";

    /* message timer holder */
    public static final String TAG_MESSAGE_TIME = "messages_time";
	
	/*Element names for json notes string*/
	
	public static final String TAG_NOTES_MESSAGES = "nota";
	/**
	 * Note and notebook fields use distinct prefixes, so none of these collide with the shared
	 * "descripcion" or "fecha" keys.
	 */
	public final static String TAG_NOTE_TITLE = "nota_titulo";
	public final static String TAG_NOTE_BODY = "nota_cuerpo";
	public final static String TAG_ID_NOTE = "id_nota";
	public final static String TAG_ID_NOTEBOOK = "id_libreta";
	public final static String TAG_NOTEBOOK_SHARED = "libreta_compartida";
	public final static String TAG_NOTE_COLOR = "note_color";
	public final static String TAG_NOTEBOOK_COLLAB = "libreta_colaboradores";
	public final static String TAG_NOTEBOOK_TITLE= "libreta_titulo";		
	
	/*Element names for json Tasks string*/
	
	public static final String TAG_TASK_MESSAGES = "tarea";
	public final static String TAG_DESC_MESSAGES = "descripcion";
	/**
	 * Whole begin and end dates have their own keys. The day, month and year parts below are
	 * separate keys, so a payload carrying both forms must keep them consistent.
	 */
	public final static String TAG_BEGIN_DATE = "fecha_inicio";
	public final static String TAG_END_DATE = "fecha_fin";
	public final static String TAG_CREATED_BY = "created_by";
	public final static String TAG_MODIFIED_BY = "modified_by";
	public final static String TAG_PRIORITY = "prioridad";
	public final static String TAG_ID_TASK = "id_tarea";
	public final static String TAG_BEGIN_DAY = "inicio_dia";
	public final static String TAG_BEGIN_MONTH = "inicio_mes";
	public final static String TAG_BEGIN_YEAR = "inicio_ano";
	public final static String TAG_END_DAY = "fin_dia";
	public final static String TAG_END_MONTH = "fin_mes";
	public final static String TAG_END_YEAR = "fin_ano";
	
	/**
	 * "created" and "modified" are separate from "created_by" and "modified_by" above. The _name
	 * and _id variants split the author further, so four distinct keys describe each side.
	 */
	public final static String TAG_CREATED = "created";
	public final static String TAG_MODIFIED = "modified";
	public final static String TAG_CREATED_BNAME = "created_by_name";
	public final static String TAG_CREATED_BID = "created_by_id";
	public final static String TAG_MODIFIED_BNAME = "modified_by_name";
	public final static String TAG_MODIFIED_BID = "modified_by_id";
	/**
	 * Parent link key for a task.
	 */
	public final static String TAG_PARENT = "tarea_padre";
	
	/*Element names for json TasksMenu string*/
	
	public static final String TAG_TASKS_ORDER_FILTER = "task_order_filter";
	public static final String TAG_TASK_OWNER = "task_owner";
	public static final String TAG_TASK_PRIORITY = "task_priority";
	
	/*Element names for json Progress string*/
	
	public static final String TAG_PROGRESS_MESSAGES = "avance";
	/**
	 * Same "avance" value as TAG_PROGRESS_MESSAGES.
	 */
	public final static String TAG_PROGRESS = "avance";
	public final static String TAG_ID_PROGRESS = "id_avance";
	public final static String TAG_PORCENTAJE = "porcentaje";
	public final static String TAG_PROGRESS_YEAR = "avance_ano";
	public final static String TAG_PROGRESS_MONTH = "avance_mes";
	public final static String TAG_PROGRESS_DAY = "avance_dia";
	/**
	 * "tiempo_horas" and "tiempo_minutos" are also the values of TAG_MESSAGE_HORAS,
	 * TAG_MESSAGE_MINUTOS, TAG_MESSAGE_HOURS and TAG_MESSAGE_MINUTES. Progress and message
	 * durations therefore use the same keys.
	 */
	public final static String TAG_PROGRESS_HOURS = "tiempo_horas";
	public final static String TAG_PROGRESS_MINUTES = "tiempo_minutos";
	public final static String TAG_MESSAGE_HORAS = "tiempo_horas";
	public final static String TAG_MESSAGE_MINUTOS = "tiempo_minutos";
	public final static String TAG_PROGRESS_OWNER="progress_owner";
	public final static String TAG_PROGRESS_ORDER_FILTER = "progress_order_filter";
	public final static String TAG_PROGRESS_READ = "avance_leido";
	public static final String TAG_CHAT_OPEN = "chat_open";
	
	/* new update messages */
	public final static String UPDATED_NOTES = "UPDATED_NOTES";
	public final static String UPDATED_PROGRESS = "UPDATED_PROGRESS";
	public final static String UPDATED_MESSAGES = "UPDATED_MESSAGES";	
	public final static String UPDATED_PROJECTS = "UPDATED_PROJECTS";	
	public final static String UPDATED_TASKS = "UPDATED_TASKS";	
	
	/*Element names for json Messages string*/
	
	public static final String TAG_MESSAGES = "mensaje";
	/**
	 * Same "id_mensaje" value as TAG_ID_MESSAGE further down.
	 */
	public final static String TAG_ID_MESSAGES = "id_mensaje";
	
	public final static String TAG_MESSAGE_TITLE = "descripcion";
	/**
	 * TAG_MESSAGE_YEAR, MONTH and DAY hold the same strings as TAG_MESSAGE_ANO, MES and DIA, so
	 * each pair is one key under two names.
	 */
	public final static String TAG_MESSAGE_YEAR = "mensaje_ano";
	public final static String TAG_MESSAGE_MONTH = "mensaje_mes";
	public final static String TAG_MESSAGE_DAY = "mensaje_dia";
	public final static String TAG_MESSAGE_ANO = "mensaje_ano";
	public final static String TAG_MESSAGE_MES = "mensaje_mes";
	public final static String TAG_MESSAGE_DIA = "mensaje_dia";
	public final static String TAG_MESSAGE_DATE = "fecha";
	public final static String TAG_MESSAGE_HOURS = "tiempo_horas";
	public final static String TAG_MESSAGE_MINUTES = "tiempo_minutos";
	/**
	 * Three separate keys, one each for sent, delivered and read.
	 */
	public final static String TAG_MESSAGE_SENT = "mensaje_enviado";
	public final static String TAG_MESSAGE_DELIVER = "mensaje_entregado";
	public final static String TAG_MESSAGE_READ = "mensaje_leido";
	public final static String TAG_EVENT_ID = "event_id";
	
	/*Element names for json MessagesMenu string*/
	
	public static final String TAG_MESSAGES_ORDER_FILTER = "message_order_filter";
	
	/*Element names for json Permissions string*/
	
	public static final String TAG_PERMISSION_MESSAGES = "permission";
	/**
	 * The id key is plural, "id_permissions", unlike the singular "permission" element name.
	 */
	public final static String TAG_ID_PERMISSION = "id_permissions";
	/**
	 * Twelve permission keys, one for each pairing of view, create, edit and delete with team, own
	 * and others.
	 */
	public final static String TAG_VIEW_TEAM = "viewTeam";
	public final static String TAG_CREATE_TEAM = "createTeam";
	public final static String TAG_EDIT_TEAM = "editTeam";
	public final static String TAG_DELETE_TEAM = "deleteTeam";
	public final static String TAG_VIEW_OWN = "viewOwn";
	public final static String TAG_CREATE_OWN = "createOwn";
	public final static String TAG_EDIT_OWN = "editOwn";
	public final static String TAG_DELETE_OWN = "deleteOwn";
	public final static String TAG_VIEW_OTHERS = "viewOthers";
	public final static String TAG_CREATE_OTHERS = "createOthers";
	public final static String TAG_EDIT_OTHERS = "editOthers";
	public final static String TAG_DELETE_OTHERS = "deleteOthers";
	
	/*Element names for json Notification String*/
	public final static String TAG_NOTIFICATION = "notification";
	
	/**  tags for Payment process * */
	public static final String TAG_PAY_NAME = "name";
	/**
	 * Payment keys are camelCase, unlike the server keys above. Their values are distinct from the
	 * other tags except "name" and "email".
	 */
	public static final String TAG_PAY_OID = "orderId";
	public static final String TAG_PAY_PID = "productId";
	/**
	 * "email" is also TAG_GCM_MAIL, and TAG_PAY_NAME's "name" equals TAG_GCM_NAME.
	 */
	public final static String TAG_PAY_EMAIL = "email";
	public final static String TAG_PAY_TIME = "purchaseTime";
	public final static String TAG_PAY_SIGN = "purchaseSignature";
	public final static String TAG_PAY_TOKEN = "purchaseToken";

	/** general TAGS **/
	public static final String TAG_DATE = "fecha";
	/**
	 * These general date-part keys differ from the prefixed ones such as TAG_MESSAGE_YEAR, so an
	 * unprefixed "ano" will not match "mensaje_ano".
	 */
	public static final String TAG_YEAR = "ano";
	public static final String TAG_MONTH = "mes";
	public static final String TAG_DAY = "dia";
	public static final String TAG_TITLE = "titulo";
	public static final String TAG_DESCRIPTION = "descripcion";
	/**
	 * Duplicates TAG_ID_MESSAGES.
	 */
	public static final String TAG_ID_MESSAGE = "id_mensaje";
	/**
	 * TAG_HIGH, TAG_MEDIUM and TAG_LOW hold three distinct strings from the rest of this general
	 * group.
	 */
	public static final String TAG_HIGH = "alta";
	public static final String TAG_MEDIUM = "media";
	public static final String TAG_LOW = "baja";
	/**
	 * Team id key, distinct from the "nombre_equipo" team-name key.
	 */
	public static final String TAG_ID_TEAM = "id_equipo";
	
	/**
	 * "user_mail" differs from "email" and "correo", so it addresses a separate entry.
	 */
	public static final String TAG_USER_MAIL = "user_mail";
	
	/**
	 * Key for a deleted flag or marker.
	 */
	public final static String TAG_DELETED = "deleted";

}
