// Stand-in for the app's own server (Constants.server_path, https://m.server.example/app/*.php), which
// can't be had: a small HTTPS server (JDK HttpsServer, keystore stubs/server.p12) that serves every
// endpoint named in utils/Constants.java, keeps the rows it is sent in memory and answers reads, sizes,
// creates, updates and deletes from them in the JSON shapes the app reads. Plain Java (no Android
// classes), so it runs in a plain JVM (main) and in-process in the Robolectric tests (start/stop).
// It starts with the teams and users of stubs/com/ralrovia/pma/server/seed.properties.
package com.ralrovia.pma.server;

import com.ralrovia.pma.utils.MCrypt;
import com.ralrovia.pma.utils.UnicodeConverter;
import com.ralrovia.pma.utils.getPwdHash;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServerStandIn implements HttpHandler {

	public static final String STORE_PASSWORD = "changeit";
	public static final String SESSION_COOKIE = "PHPSESSID";

	/** Error codes of the envelope {success, error}. */
	static final int ERR_NONE = 0;
	static final int ERR_FAILED = 1;
	static final int ERR_NO_PERMISSION = 2;

	/** Login error codes LoginActivity.doLogin reads. */
	static final int LOGIN_USER_NOT_FOUND = 2;
	static final int LOGIN_FAILED = 3;
	static final int LOGIN_BAD_PASSWORD = 4;

	private final HttpsServer server;
	private final ExecutorService executor;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	/** session id -> user mail */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** photo path (relative to /app/) -> image bytes */
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	private final Table projects, tasks, progress, messages, notes, teams, users, customers, permissions;

	private ServerStandIn(HttpsServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
		// Columns and defaults of the app's tables (utils/CypherDBAdapter CREATE statements).
		projects = table("proyecto", "proyecto", "id_proyecto", "relative_id=0", "id_equipo=", "id_cliente=0", "titulo=",
				"descripcion=", "inicio_dia=", "inicio_mes=", "inicio_ano=", "fin_dia=", "fin_mes=", "fin_ano=", "avance=0",
				"estado=", "prioridad=", "created_by=", "modified_by=none", "deleted=no");
		tasks = table("tarea", "tarea", "id_tarea", "relative_id=0", "id_correo=", "id_equipo=", "id_proyecto=0",
				"id_cliente=0", "titulo=", "descripcion=", "inicio_dia=0", "inicio_mes=0", "inicio_ano=0", "fecha_inicio=0",
				"fin_dia=0", "fin_mes=0", "fin_ano=0", "fecha_fin=0", "alarm_enable=no", "alarm_time=0", "event_id=0",
				"calendar_id=0", "avance=0", "estado=", "estimado_horas=0", "prioridad=", "tarea_padre=0", "created_by=",
				"modified_by=none", "deleted=no");
		progress = table("avance", "avance", "id_avance", "relative_id=0", "id_correo=", "id_equipo=", "id_tarea=0",
				"descripcion=", "tiempo_horas=0", "tiempo_minutos=0", "avance_dia=0", "avance_mes=0", "avance_ano=0",
				"porcentaje=0", "avance_leido=no", "created_by=", "modified_by=none", "deleted=no");
		messages = table("mensaje", "mensaje", "id_mensaje", "id_correo=", "nombre_completo=", "id_equipo=", "id_tarea=0",
				"descripcion=", "tiempo_horas=0", "tiempo_minutos=0", "mensaje_dia=0", "mensaje_mes=0", "mensaje_ano=0",
				"mensaje_leido=no", "mensaje_enviado=yes", "mensaje_entregado=no", "deleted=no");
		notes = table("nota", "nota", "id_nota", "id_correo=", "nombre_completo=", "id_libreta=0", "libreta_titulo=",
				"nota_titulo=", "nota_cuerpo=", "prioridad=", "alarm_enable=no", "alarm_time=0", "event_id=0", "calendar_id=0",
				"created=0", "modified=0", "fecha_inicio=0", "fecha_fin=0", "estado=", "shared_group=0", "shared_permission=0",
				"shared_enable=no", "source_id=0", "created_by_name=none", "created_by_id=none", "modified_by_name=none",
				"modified_by_id=none", "note_color=0", "relative_id=0", "deleted=no");
		teams = table("equipo", "equipo", "id_equipo", "correo=", "nombre_equipo=", "responsable=", "telefono=", "division=",
				"deleted=no");
		users = table("usuario", "usuario", "id_correo", "id_equipo=", "nombre_completo=", "telefono=", "password=",
				"photo=", "permission=viewer", "deleted=no");
		customers = table("customer", "customer", "id_cliente", "nombre=", "contacto=", "correo=", "direccion=",
				"division=", "telefono=", "photo=", "deleted=no");
		permissions = table("permissions", "permission", "id_permissions", "id_correo=", "viewOwn=yes", "viewTeam=no",
				"viewOthers=no", "createOwn=yes", "createTeam=no", "createOthers=no", "deleteOwn=yes", "deleteTeam=no",
				"deleteOthers=no", "editOwn=yes", "editTeam=no", "editOthers=no", "deleted=no");
	}

	/**
	 * Starts the stand-in on this machine's loopback address, HTTPS on the given port, with the seed loaded.
	 */
	public static ServerStandIn start(int port) throws IOException {
		File dir = stubsDir();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "server.p12"))));
		ExecutorService executor = Executors.newCachedThreadPool();
		ServerStandIn standIn = new ServerStandIn(https, executor);
		standIn.loadSeed(new File(dir, "com/ralrovia/pma/server/seed.properties"));
		https.createContext("/", standIn);
		https.setExecutor(executor);
		https.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Start command: java -cp target/classes com.ralrovia.pma.server.ServerStandIn [port, default 443] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		start(port);
		System.out.println("Server stand-in listening on https://127.0.0.1:" + port + "/app/ (seed user demo@pma.example)");
	}

	// ---------------------------------------------------------------- files

	/** The stubs folder: -Dpma.stubs=<dir>, ./stubs, or a stubs folder above the compiled classes. */
	static File stubsDir() throws IOException {
		List<File> candidates = new ArrayList<File>();
		String prop = System.getProperty("pma.stubs");
		if (prop != null)
			candidates.add(new File(prop));
		candidates.add(new File("stubs"));
		try {
			File f = new File(ServerStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; f != null && i < 6; i++, f = f.getParentFile())
				candidates.add(new File(f, "stubs"));
		} catch (Exception e) {
			// no code source: only the first candidates are tried
		}
		for (File c : candidates) {
			if (new File(c, "server.p12").isFile())
				return c;
		}
		throw new IOException("stubs/server.p12 not found (set -Dpma.stubs=<stubs folder>)");
	}

	static SSLContext sslContext(File keystore) throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keystore);
			try {
				ks.load(in, STORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, STORE_PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("keystore " + keystore + ": " + e, e);
		}
	}

	void loadSeed(File seed) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(seed);
		try {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		for (int i = 1; p.getProperty("team." + i + ".id_equipo") != null; i++) {
			Map<String, String> v = new HashMap<String, String>();
			for (String col : teams.columns.keySet())
				if (p.getProperty("team." + i + "." + col) != null)
					v.put(col, p.getProperty("team." + i + "." + col));
			insert(teams, p.getProperty("team." + i + ".id_equipo"), v);
		}
		for (int i = 1; p.getProperty("user." + i + ".mail") != null; i++) {
			String k = "user." + i + ".";
			addUser(p.getProperty(k + "mail"), p.getProperty(k + "password", ""), p.getProperty(k + "name", ""),
					p.getProperty(k + "team", ""), p.getProperty(k + "permission", "member"), p.getProperty(k + "phone", "0"));
		}
	}

	// ---------------------------------------------------------------- tables

	static final class Table {
		final String name, array, key;
		final LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
		final LinkedHashMap<String, Row> rows = new LinkedHashMap<String, Row>();
		long nextId = 1;

		Table(String name, String array, String key) {
			this.name = name;
			this.array = array;
			this.key = key;
		}
	}

	static final class Row {
		final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		/** server time of the last change, seconds (the app's "version") */
		long changed;

		boolean deleted() {
			return "yes".equalsIgnoreCase(values.get("deleted"));
		}
	}

	private Table table(String name, String array, String key, String... columns) {
		Table t = new Table(name, array, key);
		for (String c : columns) {
			int eq = c.indexOf('=');
			t.columns.put(c.substring(0, eq), c.substring(eq + 1));
		}
		tables.put(name, t);
		return t;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private Row insert(Table t, String id, Map<String, String> values) {
		Row r = new Row();
		r.values.put(t.key, id);
		for (Map.Entry<String, String> c : t.columns.entrySet()) {
			String v = values.get(c.getKey());
			r.values.put(c.getKey(), v != null ? v : c.getValue());
		}
		r.changed = now();
		t.rows.put(id, r);
		try {
			t.nextId = Math.max(t.nextId, Long.parseLong(id) + 1);
		} catch (NumberFormatException e) {
			// text ids (teams from registration) leave the counter as it is
		}
		return r;
	}

	private String newId(Table t) {
		while (t.rows.containsKey(String.valueOf(t.nextId)))
			t.nextId++;
		return String.valueOf(t.nextId++);
	}

	/** Number of the row among the rows of its team (tasks, projects, progress) or of its task (messages). */
	private String relativeId(Table t, Map<String, String> values) {
		String scope = t == messages ? "id_tarea" : "id_equipo";
		String s = values.get(scope) != null ? values.get(scope) : "";
		int n = 1;
		for (Row r : t.rows.values())
			if (s.equals(r.values.get(scope)))
				n++;
		return String.valueOf(n);
	}

	private Row addUser(String mail, String password, String name, String team, String permission, String phone) {
		Map<String, String> v = new HashMap<String, String>();
		v.put("id_equipo", team);
		v.put("nombre_completo", name);
		v.put("telefono", phone == null || phone.isEmpty() ? "0" : phone);
		v.put("password", hash(password));
		v.put("permission", permission);
		Row r = insert(users, mailKey(mail), v);
		// the row of the user's own permissions: an administrator may do everything
		Map<String, String> pv = new HashMap<String, String>();
		pv.put("id_correo", mailKey(mail));
		if ("administrator".equals(role(permission)))
			for (String col : permissions.columns.keySet())
				if (col.matches("(view|create|edit|delete)(Own|Team|Others)"))
					pv.put(col, "yes");
		insert(permissions, newId(permissions), pv);
		return r;
	}

	// ---------------------------------------------------------------- HTTP

	static final class Reply {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;
		String setCookie;

		static Reply json(int status, String json) {
			Reply r = new Reply();
			r.status = status;
			r.body = json.getBytes(StandardCharsets.UTF_8);
			return r;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = dispatch(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, "{\"success\":0,\"error\":1,\"message\":" + q(String.valueOf(e)) + "}");
		}
		byte[] body = reply.body;
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.toLowerCase(Locale.US).contains("gzip") && reply.contentType.startsWith("application/json")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(body);
			gz.close();
			body = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		if (reply.setCookie != null)
			ex.getResponseHeaders().add("Set-Cookie", reply.setCookie);
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private Reply dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith("/app/"))
			return Reply.json(404, "{\"success\":0,\"error\":1,\"message\":\"not found\"}");
		String name = path.substring("/app/".length());
		byte[] raw = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String sid = sessionId(ex.getRequestHeaders().get("Cookie"));

		synchronized (this) {
			String mail = sid != null ? sessions.get(sid) : null;
			if ("GET".equals(ex.getRequestMethod()) && photos.containsKey(name)) {
				Reply r = new Reply();
				r.body = photos.get(name);
				r.contentType = name.endsWith(".png") ? "image/png" : "image/jpeg";
				return r;
			}
			if (!name.endsWith(".php"))
				return Reply.json(404, "{\"success\":0,\"error\":1,\"message\":\"not found\"}");
			name = name.substring(0, name.length() - 4);

			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				if (name.equals("upload_photo") || name.equals("create_photo"))
					return uploadPhoto(mail, contentType, raw);
				return Reply.json(400, "{\"success\":0,\"error\":1,\"message\":\"unexpected multipart\"}");
			}
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(raw, StandardCharsets.UTF_8), p);

			// calls that need no session
			if (name.equals("opt_generator"))
				return ok("\"otp\":" + q(randomToken(16)));
			if (name.equals("index"))
				return login(p);
			if (name.equals("register") || name.equals("register_plus"))
				return register(p);
			if (name.equals("gcm_register"))
				return gcmRegister(p);
			if (name.equals("reset_user"))
				return resetUser(p);
			if (name.equals("logout")) {
				if (sid != null)
					sessions.remove(sid);
				return ok("");
			}
			if (name.equals("login"))
				return mail != null ? ok("") : fail(ERR_FAILED, "");

			// everything else is for a logged-in user; without a session the reply is not 200,
			// and SSLJSONParser then logs the user in again (SessionManager)
			if (mail == null)
				return Reply.json(401, "{\"success\":0,\"error\":1,\"message\":\"please login\"}");
			if (name.equals("upload_photo") || name.equals("create_photo"))
				return Reply.json(400, "{\"success\":0,\"message\":\"no file\"}");
			return data(name, p, mail);
		}
	}

	private Reply data(String name, Map<String, String> p, String mail) {
		if (name.equals("read_all_projects")) return read(projects, p);
		if (name.equals("read_all_tasks_v2")) return read(tasks, p);
		if (name.equals("read_all_progress")) return read(progress, p);
		if (name.equals("read_all_messages")) return read(messages, p);
		if (name.equals("read_all_notes_v2")) return read(notes, p);
		if (name.equals("read_all_teams")) return read(teams, p);
		if (name.equals("read_all_users")) return read(users, p);
		if (name.equals("read_all_customers")) return read(customers, p);
		if (name.equals("read_permissions")) return read(permissions, p);
		if (name.equals("read_all_messages_by_id")) return messagesOfTask(p, true);
		if (name.equals("read_all_messages_by_version")) return messagesOfTask(p, false);

		if (name.equals("get_projects_size")) return size(projects, p);
		if (name.equals("get_tasks_size")) return size(tasks, p);
		if (name.equals("get_progress_size")) return size(progress, p);
		if (name.equals("get_messages_size")) return size(messages, p);
		if (name.equals("get_notes_size")) return size(notes, p);
		if (name.equals("get_teams_size")) return size(teams, p);
		if (name.equals("get_users_size")) return size(users, p);
		if (name.equals("get_customers_size")) return size(customers, p);
		if (name.equals("get_permissions_size")) return size(permissions, p);

		if (name.equals("create_project_v3")) return create(projects, p, mail);
		if (name.equals("create_task_v3")) return create(tasks, p, mail);
		if (name.equals("create_progress_v3")) return create(progress, p, mail);
		if (name.equals("create_message_v3")) return create(messages, p, mail);
		if (name.equals("create_note_v3")) return create(notes, p, mail);
		if (name.equals("create_team_v3")) return create(teams, p, mail);
		if (name.equals("create_user_v3")) return create(users, p, mail);
		if (name.equals("create_customer_v3")) return create(customers, p, mail);
		if (name.equals("create_permissions_v3")) return savePermissions(p, mail);

		if (name.equals("update_project_v3")) return update(projects, p, mail, true);
		if (name.equals("update_task_v3")) return update(tasks, p, mail, true);
		if (name.equals("update_progress_v3")) return update(progress, p, mail, true);
		if (name.equals("update_message_v3")) return update(messages, p, mail, true);
		if (name.equals("update_note_v3")) return update(notes, p, mail, true);
		if (name.equals("update_team_v3")) return update(teams, p, mail, true);
		if (name.equals("update_user_v3")) return update(users, p, mail, true);
		if (name.equals("update_user_nopwd_v3")) return update(users, p, mail, false);
		if (name.equals("update_customer")) return update(customers, p, mail, true);
		if (name.equals("update_permissions_v3")) return savePermissions(p, mail);

		if (name.equals("delete_project")) return delete(projects, p, mail);
		if (name.equals("delete_task")) return delete(tasks, p, mail);
		if (name.equals("delete_progress")) return delete(progress, p, mail);
		if (name.equals("delete_message")) return delete(messages, p, mail);
		if (name.equals("delete_note")) return delete(notes, p, mail);
		if (name.equals("delete_team")) return delete(teams, p, mail);
		if (name.equals("delete_user")) return delete(users, p, mail);
		if (name.equals("delete_customer_v3")) return delete(customers, p, mail);

		if (name.equals("delivered_message")) {
			Row r = messages.rows.get(p.get("id_mensaje"));
			if (r == null)
				return fail(ERR_FAILED, "");
			r.values.put("mensaje_entregado", "yes");
			r.changed = now();
			return ok("\"id_mensaje\":" + q(r.values.get("id_mensaje")));
		}
		return Reply.json(404, "{\"success\":0,\"error\":1,\"message\":\"unknown endpoint\"}");
	}

	// ---------------------------------------------------------------- reads and sizes

	/** The seconds DBupdate.initVersion starts a table's version at; a message version below it is a message id. */
	static final long SECONDS_BASELINE = 1034035200L;

	/** Rows for a read: with version (seconds of the last load) the rows changed after that second,
	 * deleted ones included (the load of that second already had the others); for messages a version
	 * below SECONDS_BASELINE is the last message id the app holds, and the rows past it come back;
	 * without version every row that is not deleted. */
	private List<Row> select(Table t, Map<String, String> p) {
		long version = -1;
		try {
			if (p.get("version") != null && !p.get("version").isEmpty())
				version = Long.parseLong(p.get("version").trim());
		} catch (NumberFormatException e) {
			version = -1;
		}
		boolean byId = t == messages && version >= 0 && version < SECONDS_BASELINE;
		List<Row> out = new ArrayList<Row>();
		for (Row r : t.rows.values()) {
			if (byId ? parseLong(r.values.get(t.key), 0) > version : version >= 0 ? r.changed > version : !r.deleted())
				out.add(r);
		}
		return out;
	}

	private Reply read(Table t, Map<String, String> p) {
		return ok(q(t.array) + ":" + rowsJson(t, select(t, p)));
	}

	private Reply size(Table t, Map<String, String> p) {
		return ok(q(t.array) + ":[{\"size\":" + select(t, p).size() + "}]");
	}

	/** by_id: the task's messages after the message id given as version; by_version: those changed since version. */
	private Reply messagesOfTask(Map<String, String> p, boolean byId) {
		String task = p.get("id_tarea") != null ? p.get("id_tarea") : "";
		long version = parseLong(p.get("version"), 0);
		List<Row> out = new ArrayList<Row>();
		for (Row r : messages.rows.values()) {
			if (!task.equals(r.values.get("id_tarea")))
				continue;
			if (byId ? parseLong(r.values.get("id_mensaje"), 0) > version : r.changed >= version)
				out.add(r);
		}
		return ok("\"mensaje\":" + rowsJson(messages, out));
	}

	private String rowsJson(Table t, List<Row> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (Row r : rows) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('{').append(q(t.key)).append(':').append(q(r.values.get(t.key)));
			for (String col : t.columns.keySet())
				sb.append(',').append(q(col)).append(':').append(q(r.values.get(col)));
			if (t == messages)
				sb.append(",\"version\":").append(q(String.valueOf(r.changed)));
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	// ---------------------------------------------------------------- writes

	private boolean allowed(Table t, String op, String target, String mail) {
		String role = roleOf(mail);
		if (t == users && op.equals("update") && mailKey(target).equals(mail))
			return true; // one's own profile
		if (role.equals("viewer"))
			return false;
		if (t == users && op.equals("delete"))
			return role.equals("administrator");
		if (t == users || t == teams)
			return role.equals("administrator") || role.equals("leader");
		return true;
	}

	/** Users travel with MCrypt-hex fields (id_correo, telefono, password, id_equipo, permission). */
	private Map<String, String> values(Table t, Map<String, String> p) {
		Map<String, String> v = new HashMap<String, String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (t.columns.containsKey(e.getKey()) || e.getKey().equals(t.key))
				v.put(e.getKey(), t == users ? decode(e.getValue()) : e.getValue());
		}
		if (t == users && v.containsKey("id_correo"))
			v.put("id_correo", mailKey(v.get("id_correo")));
		return v;
	}

	private Reply create(Table t, Map<String, String> p, String mail) {
		Map<String, String> v = values(t, p);
		if (!allowed(t, "create", v.get(t.key), mail))
			return fail(ERR_NO_PERMISSION, "no permission");
		String id;
		if (t == users) {
			id = v.get("id_correo");
			if (id == null || id.isEmpty() || (users.rows.containsKey(id) && !users.rows.get(id).deleted()))
				return fail(ERR_FAILED, "user exists or has no mail");
			v.put("password", hash(v.containsKey("password") ? v.get("password") : ""));
		} else if (t == teams) {
			id = teamId(v.get("nombre_equipo"), users.rows.containsKey(mail) ? users.rows.get(mail).values.get("id_equipo") : mail);
			if (teams.rows.containsKey(id) && !teams.rows.get(id).deleted())
				return fail(ERR_FAILED, "team exists");
		} else {
			id = newId(t);
		}
		boolean relative = t == projects || t == tasks || t == progress || t == messages;
		String rel = relative ? relativeId(t, v) : null;
		if (relative && t.columns.containsKey("relative_id"))
			v.put("relative_id", rel);
		v.put("deleted", "no");
		insert(t, id, v);
		StringBuilder extra = new StringBuilder().append(q(t.key)).append(':').append(idJson(t, id));
		if (rel != null)
			extra.append(",\"relative_id\":").append(rel);
		extra.append(",\"error_msg\":\"\"");
		return ok(extra.toString());
	}

	private Reply update(Table t, Map<String, String> p, String mail, boolean withPassword) {
		Map<String, String> v = values(t, p);
		String id = v.get(t.key);
		Row r = id != null ? t.rows.get(id) : null;
		if (r == null || r.deleted())
			return fail(ERR_FAILED, "not found");
		if (!allowed(t, "update", id, mail))
			return fail(ERR_NO_PERMISSION, "no permission");
		v.remove(t.key);
		v.remove("relative_id"); // given by the server at create
		if (t == users) {
			if (withPassword && v.containsKey("password"))
				v.put("password", hash(v.get("password")));
			else
				v.remove("password");
			// only an administrator changes roles
			if (!roleOf(mail).equals("administrator"))
				v.remove("permission");
		}
		r.values.putAll(v);
		r.changed = now();
		return ok(q(t.key) + ":" + idJson(t, id));
	}

	private Reply delete(Table t, Map<String, String> p, String mail) {
		Map<String, String> v = values(t, p);
		String id = v.get(t.key);
		Row r = id != null ? t.rows.get(id) : null;
		if (r == null || r.deleted())
			return fail(ERR_FAILED, "not found");
		if (!allowed(t, "delete", id, mail))
			return fail(ERR_NO_PERMISSION, "no permission");
		r.values.put("deleted", "yes");
		r.changed = now();
		if (t == users)
			sessions.values().removeIf(id::equals);
		return ok("");
	}

	/**
	 * create_/update_permissions_v3. What is kept depends on the caller's role, as SavePermission reads
	 * it: 203 all flags (administrator), 202 own and team flags (leader), 201 own flags only (member);
	 * a viewer gets error 2.
	 */
	private Reply savePermissions(Map<String, String> p, String mail) {
		String role = roleOf(mail);
		if (role.equals("viewer"))
			return fail(ERR_NO_PERMISSION, "no permission");
		int level = role.equals("administrator") ? 203 : role.equals("leader") ? 202 : 201;
		Row r = null;
		if (p.get("id_permissions") != null)
			r = permissions.rows.get(p.get("id_permissions"));
		String user = p.get("id_correo") != null ? mailKey(p.get("id_correo")) : null;
		if (r == null && user != null) {
			for (Row x : permissions.rows.values())
				if (user.equals(x.values.get("id_correo")) && !x.deleted())
					r = x;
		}
		if (r == null) {
			if (user == null || user.isEmpty())
				return fail(ERR_FAILED, "no user");
			Map<String, String> v = new HashMap<String, String>();
			v.put("id_correo", user);
			r = insert(permissions, newId(permissions), v);
		}
		for (String col : permissions.columns.keySet()) {
			String val = p.get(col);
			if (val == null || !col.matches("(view|create|edit|delete)(Own|Team|Others)"))
				continue;
			if (col.endsWith("Others") && level < 203)
				continue;
			if (col.endsWith("Team") && level < 202)
				continue;
			r.values.put(col, val);
		}
		r.changed = now();
		return reply(1, level, "\"id_permissions\":" + r.values.get("id_permissions"));
	}

	private Reply uploadPhoto(String mail, String contentType, byte[] raw) {
		if (mail == null)
			return Reply.json(401, "{\"success\":0,\"message\":\"please login\"}");
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = parseMultipart(contentType, raw, fields);
		String user = mailKey(decode(fields.containsKey("id_correo") ? fields.get("id_correo") : mail));
		Row r = users.rows.get(user);
		if (file == null || file.length == 0 || r == null)
			return Reply.json(200, "{\"success\":0,\"message\":\"no file or no such user\"}");
		if (!allowed(users, "update", user, mail))
			return Reply.json(200, "{\"success\":0,\"message\":\"no permission\"}");
		String fileName = fields.containsKey("name") ? fields.get("name") : "photo.png";
		String path = "photos/" + (user + "_" + fileName).replaceAll("[^A-Za-z0-9._-]", "_");
		photos.put(path, file);
		r.values.put("photo", path);
		r.changed = now();
		return Reply.json(200, "{\"success\":1,\"message\":" + q("stored " + path) + "}");
	}

	// ---------------------------------------------------------------- session calls

	private Reply login(Map<String, String> p) {
		String mail = mailKey(decode(p.get("email")));
		String password = decode(p.get("password"));
		if (mail.isEmpty() || password.isEmpty())
			return fail(LOGIN_FAILED, "missing mail or password");
		Row u = users.rows.get(mail);
		if (u == null || u.deleted())
			return fail(LOGIN_USER_NOT_FOUND, "user not found");
		if (!hash(password).equalsIgnoreCase(u.values.get("password")))
			return fail(LOGIN_BAD_PASSWORD, "wrong password");
		String sid = randomToken(26);
		sessions.put(sid, mail);
		Reply r = ok("\"tag\":" + q(p.get("tag")) + ",\"user\":" + userJson(u));
		r.setCookie = SESSION_COOKIE + "=" + sid + "; path=/";
		return r;
	}

	/**
	 * register.php / register_plus.php: tag=register, desired_username, desired_usermail, desired_password,
	 * desired_password1, desired_company, desired_team (MCrypt hex). Problems 301-307 as
	 * GoogleOAuthActivity.onFailedRegister names them. A known team id adds a member; a team name is
	 * made the id name@(mail's domain), and that team, when new, gets the user as its administrator.
	 */
	private Reply register(Map<String, String> p) {
		String name = decode(p.get("desired_username")).trim();
		String mail = mailKey(decode(p.get("desired_usermail")));
		String pass = decode(p.get("desired_password"));
		String pass1 = p.containsKey("desired_password1") ? decode(p.get("desired_password1")) : pass;
		String team = decode(p.get("desired_team")).trim();
		int problem = 0;
		if (users.rows.containsKey(mail) && !users.rows.get(mail).deleted())
			problem = 301;
		else if (pass.length() < 6)
			problem = 302;
		else if (name.length() < 3 || name.length() > 60)
			problem = 303;
		else if (!pass.equals(pass1))
			problem = 304;
		else if (!name.matches("[\\p{L}\\p{N} ._'-]+"))
			problem = 305;
		else if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			problem = 306;
		else if (pass.matches(".*\\s.*"))
			problem = 307;
		if (problem != 0)
			return reply(0, ERR_FAILED, "\"problem\":" + q(String.valueOf(problem)));
		String permission = "member";
		if (team.isEmpty() || !teams.rows.containsKey(team)) {
			if (team.isEmpty())
				team = newId(teams);
			String id = teamId(team, mail);
			if (!teams.rows.containsKey(id)) {
				Map<String, String> tv = new HashMap<String, String>();
				tv.put("nombre_equipo", team);
				tv.put("correo", mail);
				tv.put("responsable", name);
				tv.put("telefono", "0");
				insert(teams, id, tv);
				permission = "administrator";
			}
			team = id;
		}
		Row u = addUser(mail, pass, name, team, permission, "0");
		return reply(1, ERR_NONE, "\"problem\":\"0\",\"user\":" + userJson(u));
	}

	private final Map<String, String> gcmRegistrations = new HashMap<String, String>();

	/** gcm_register.php (pushnotifications.ServerUtilities.register): regId, name, email -> {success:1}. */
	private Reply gcmRegister(Map<String, String> p) {
		String regId = p.get("regId"), mail = p.get("email");
		if (regId == null || regId.isEmpty() || mail == null)
			return fail(ERR_FAILED, "");
		gcmRegistrations.put(mail, regId);
		return ok("");
	}

	public synchronized String gcmRegistrationId(String mail) {
		return gcmRegistrations.get(mail);
	}

	/** reset_user.php (tag=forpass, email): sets a new password; the stand-in prints it where the real server mails it. */
	private Reply resetUser(Map<String, String> p) {
		String mail = mailKey(decode(p.get("email")));
		Row u = users.rows.get(mail);
		if (u == null || u.deleted())
			return fail(LOGIN_USER_NOT_FOUND, "user not found");
		String pass = randomToken(8);
		u.values.put("password", hash(pass));
		u.changed = now();
		System.out.println("reset_user: new password for " + mail + ": " + pass);
		return ok("");
	}

	/**
	 * A team's id in the form the app gives it (NewTeamActivity$CreateNewTeamOffline): the name without
	 * accents, "@", the domain of the given team id or mail, in lower case.
	 */
	static String teamId(String name, String teamOrMail) {
		String[] parts = String.valueOf(teamOrMail).split("@");
		return (UnicodeConverter.accentsConversion(name) + "@" + parts[parts.length > 1 ? 1 : 0]).toLowerCase(Locale.US);
	}

	private String userJson(Row u) {
		return "{\"id_correo\":" + q(hex(u.values.get("id_correo"))) + ",\"nombre\":" + q(hex(u.values.get("nombre_completo")))
				+ ",\"telefono\":" + q(hex(u.values.get("telefono"))) + ",\"password\":" + q(hex(u.values.get("password")))
				+ ",\"id_equipo\":" + q(hex(u.values.get("id_equipo"))) + ",\"signature\":"
				+ q(hex(hash("signature:" + u.values.get("id_correo") + ":" + u.values.get("password")))) + "}";
	}

	private String roleOf(String mail) {
		Row u = mail != null ? users.rows.get(mail) : null;
		return u == null ? "viewer" : role(u.values.get("permission"));
	}

	static String role(String permission) {
		String p = permission == null ? "" : permission.toLowerCase(Locale.ROOT);
		// the role codes EditUserAcivity sends: administrator A, approver C, operator O, observer V
		if (p.equals("a") || p.contains("admin"))
			return "administrator";
		if (p.equals("c") || p.contains("leader") || p.contains("lider") || p.contains("l\u00edder"))
			return "leader";
		if (p.equals("v") || p.contains("viewer") || p.isEmpty())
			return "viewer";
		return "member";
	}

	// ---------------------------------------------------------------- helpers

	private Reply ok(String extra) {
		return reply(1, ERR_NONE, extra);
	}

	private Reply fail(int error, String message) {
		return reply(0, error, "\"message\":" + q(message));
	}

	private static Reply reply(int success, int error, String extra) {
		return Reply.json(200, "{\"success\":" + success + ",\"error\":" + error + (extra.isEmpty() ? "" : "," + extra) + "}");
	}

	private String idJson(Table t, String id) {
		return t != teams && t != users && id.matches("\\d{1,18}") ? id : q(id);
	}

	static String mailKey(String mail) {
		return mail == null ? "" : mail.trim().toLowerCase(Locale.ROOT);
	}

	/** The protocol's encoding: the value as MCrypt hex when it is one, else the value as sent. */
	static String decode(String value) {
		if (value == null)
			return "";
		if (value.length() >= 32 && value.length() % 32 == 0 && value.matches("[0-9a-fA-F]+")) {
			try {
				return new String(new MCrypt().decrypt(value), StandardCharsets.UTF_8);
			} catch (Exception e) {
				// not one of ours: used as sent
			}
		}
		return value;
	}

	static String hex(String value) {
		try {
			if (value == null || value.isEmpty())
				return ""; // MCrypt encrypts no empty text; the app keeps a value it can't decrypt as it is
			return MCrypt.bytesToHex(new MCrypt().encrypt(value));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hash(String password) {
		try {
			return getPwdHash.computeHash(password);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomToken(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private static long parseLong(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String q(String s) {
		if (s == null)
			return "\"\"";
		StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String sessionId(List<String> cookieHeaders) {
		if (cookieHeaders == null)
			return null;
		String sid = null;
		for (String header : cookieHeaders)
			for (String part : header.split(";")) {
				String c = part.trim();
				if (c.startsWith(SESSION_COOKIE + "="))
					sid = c.substring(SESSION_COOKIE.length() + 1);
			}
		return sid;
	}

	private static void parseForm(String s, Map<String, String> out) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			out.put(k, v);
		}
	}

	/** multipart/form-data: text parts go to fields, the file part ("uploaded_file" or any with a filename) is returned. */
	static byte[] parseMultipart(String contentType, byte[] body, Map<String, String> fields) {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return null;
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int contentStart = headEnd + 4;
			int contentEnd = next - 2; // CRLF before the boundary
			byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
			System.arraycopy(body, contentStart, content, 0, content.length);
			String name = headerParam(head, "name");
			if (headerParam(head, "filename") != null || "uploaded_file".equals(name))
				file = content;
			else if (name != null)
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
		return file;
	}

	private static String headerParam(String head, String param) {
		int i = head.indexOf(" " + param + "=\"");
		if (i < 0)
			i = head.indexOf(";" + param + "=\"");
		if (i < 0)
			return null;
		int s = i + param.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}
