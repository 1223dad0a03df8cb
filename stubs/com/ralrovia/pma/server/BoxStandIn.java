// Stand-in for the Box API (api.box.com/2.0, upload.box.com/api/2.0, www.box.com/api/oauth2), which can't be
// had: a small HTTPS server (JDK HttpsServer, keystore stubs/server.p12) that keeps folders, files (their
// bytes) and collaborations in memory and answers the REST JSON calls boxjavalibv2 2.2.2 makes for the app:
// folder info and items, create folder, folder collaborations, pending collaborations, create and delete
// a collaboration, upload a file and a new version (multipart), refresh of an OAuth token, and the
// OAuth sign-in: the owner's login and password posted to /api/oauth2/authorize give a one-time code
// (sent back by a redirect, as the sign-in page does) that /oauth2/token trades for tokens.
// The stubs/hosts file maps api.box.com, upload.box.com and www.box.com to 127.0.0.3, where this binds (port 443),
// so the client's own API hosts reach it. Plain Java (Jackson from boxjavalibv2), no Android classes.
// Every other request needs "Authorization: Bearer <token>" with a token from issueToken() or /oauth2/token.
package com.ralrovia.pma.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps all state in memory behind one lock, because dispatch, issueToken and the check helpers
 * are all synchronized, so each start begins with only the root folder "0" and the built-in owner.
 * Unlike Box, where a token acts for one user, every token issued here reaches the whole tree as
 * that owner, and sign-in accepts no login but the owner's.
 */
public class BoxStandIn implements HttpHandler {

	public static final String BIND_ADDRESS = "127.0.0.3";
	public static final String OWNER_LOGIN = "demo@pma.example";
	public static final String OWNER_PASSWORD = "demo1234";

	private final HttpsServer server;
	private final ExecutorService executor;
	private final ObjectMapper json = new ObjectMapper();
	private int nextId = 1000;

	/** id -> folder or file (JSON fields, plus "_parent" and "_content" kept out of replies) */
	private final Map<String, Map<String, Object>> items = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> collaborations = new LinkedHashMap<String, Map<String, Object>>();
	/** login -> user */
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, String> refreshTokens = new HashMap<String, String>();
	/** authorization code -> client id it was given to */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Object> owner;

	private BoxStandIn(HttpsServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
		owner = user(OWNER_LOGIN, "Demo User");
		Map<String, Object> root = folderJson("0", "All Files", null);
		items.put("0", root);
	}

	/** Starts the stand-in on 127.0.0.3 (HTTPS, given port), empty but for the root folder "0". */
	public static BoxStandIn start(int port) throws IOException {
		File dir = ServerStandIn.stubsDir();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(BIND_ADDRESS), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ServerStandIn.sslContext(new File(dir, "server.p12"))));
		ExecutorService executor = Executors.newCachedThreadPool();
		BoxStandIn standIn = new BoxStandIn(https, executor);
		https.createContext("/", standIn);
		https.setExecutor(executor);
		https.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Start command: java -cp target/classes:<class path> com.ralrovia.pma.server.BoxStandIn [port]; prints a token. */
	public static void main(String[] args) throws IOException {
		BoxStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		String[] token = s.issueToken();
		System.out.println("Box stand-in on https://" + BIND_ADDRESS + "/2.0/ ; access token " + token[0]
				+ " (refresh token " + token[1] + ")");
	}

	/** A new {access token, refresh token} pair for the owner, as the OAuth sign-in hands out. */
	public synchronized String[] issueToken() {
		String access = UUID.randomUUID().toString().replace("-", "");
		String refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.add(access);
		refreshTokens.put(refresh, access);
		return new String[] { access, refresh };
	}

	/** Names of the files in a folder (for checks). */
	public synchronized List<String> fileNames(String folderId) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> it : children(folderId))
			if ("file".equals(it.get("type")))
				names.add((String) it.get("name"));
		return names;
	}

	/** Bytes of the named file in a folder, or null. */
	public synchronized byte[] fileContent(String folderId, String name) {
		for (Map<String, Object> it : children(folderId))
			if ("file".equals(it.get("type")) && name.equals(it.get("name")))
				return (byte[]) it.get("_content");
		return null;
	}

	/** Logins of the collaborators of a folder (for checks). */
	@SuppressWarnings("unchecked")
	public synchronized List<String> collaboratorLogins(String folderId) {
		List<String> logins = new ArrayList<String>();
		for (Map<String, Object> c : collaborations.values())
			if (folderId.equals(((Map<String, Object>) c.get("item")).get("id")))
				logins.add((String) ((Map<String, Object>) c.get("accessible_by")).get("login"));
		return logins;
	}

	/** Id of the folder at a path of names under the root ("workBox/Project/Task"), or null. */
	public synchronized String folderId(String path) {
		String id = "0";
		for (String name : path.split("/")) {
			String found = null;
			for (Map<String, Object> it : children(id))
				if ("folder".equals(it.get("type")) && name.equals(it.get("name")))
					found = (String) it.get("id");
			if (found == null)
				return null;
			id = found;
		}
		return id;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status;
		byte[] body;
		try {
			Object[] r = dispatch(ex);
			status = (Integer) r[0];
			body = r[1] == null ? new byte[0] : json.writeValueAsBytes(r[1]);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = json.writeValueAsBytes(error(500, "internal_server_error", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", "application/json");
		if (status == 401)
			ex.getResponseHeaders().set("WWW-Authenticate",
					"Bearer realm=\"Service\", error=\"invalid_token\", error_description=\"The access token provided is invalid.\"");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	@SuppressWarnings("unchecked")
	private synchronized Object[] dispatch(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		byte[] raw = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");

		if (path.equals("/api/oauth2/authorize") && method.equals("POST")) {
			Map<String, String> p = form(new String(raw, StandardCharsets.UTF_8));
			if (!"code".equals(query.get("response_type")) || query.get("client_id") == null)
				return reply(400, error(400, "invalid_request", "response_type=code and client_id are required"));
			if (!OWNER_LOGIN.equalsIgnoreCase(p.get("login")) || !OWNER_PASSWORD.equals(p.get("password")))
				return reply(403, error(403, "access_denied", "Invalid login credentials"));
			String code = UUID.randomUUID().toString().replace("-", "");
			codes.put(code, query.get("client_id"));
			String back = query.get("redirect_uri") != null ? query.get("redirect_uri") : "https://localhost/";
			String state = query.get("state") != null ? "&state=" + URLEncoder.encode(query.get("state"), "UTF-8") : "";
			ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "code=" + code + state);
			return reply(302, null);
		}
		if ((path.equals("/oauth2/token") || path.equals("/api/oauth2/token")) && method.equals("POST")) {
			Map<String, String> p = form(new String(raw, StandardCharsets.UTF_8));
			if ("authorization_code".equals(p.get("grant_type"))) {
				// a code is traded once, by the app it was given to, with its secret
				String clientId = codes.remove(p.get("code"));
				if (clientId == null || !clientId.equals(p.get("client_id")) || p.get("client_secret") == null)
					return reply(400, error(400, "invalid_grant", "Invalid authorization code"));
			} else {
				String old = refreshTokens.remove(p.get("refresh_token"));
				if (!"refresh_token".equals(p.get("grant_type")) || old == null)
					return reply(400, error(400, "invalid_grant", "Invalid refresh token"));
				tokens.remove(old);
			}
			String[] t = issueToken();
			Map<String, Object> tok = new LinkedHashMap<String, Object>();
			tok.put("access_token", t[0]);
			// expires_in reports 3600 seconds, but nothing here ever expires an access token: one
			// stays valid until its refresh token is traded. Box access tokens stop working after
			// about that hour and must be refreshed.
			tok.put("expires_in", 3600);
			tok.put("restricted_to", new ArrayList<Object>());
			tok.put("token_type", "bearer");
			tok.put("refresh_token", t[1]);
			return reply(200, tok);
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim()))
			return reply(401, error(401, "unauthorized", "Unauthorized"));

		if (path.startsWith("/api/2.0/"))
			path = path.substring(4); // upload host: /api/2.0/files/content
		if (!path.startsWith("/2.0/"))
			return reply(404, error(404, "not_found", "Not Found"));
		String[] seg = path.substring(5).split("/");

		if (seg[0].equals("folders")) {
			if (seg.length == 1 && method.equals("POST")) {
				Map<String, Object> in = json.readValue(raw, Map.class);
				String parentId = (String) ((Map<String, Object>) in.get("parent")).get("id");
				String name = (String) in.get("name");
				if (!items.containsKey(parentId))
					return reply(404, error(404, "not_found", "Not Found"));
				for (Map<String, Object> it : children(parentId))
					if (name.equals(it.get("name")))
						return reply(409, error(409, "item_name_in_use", "Item with the same name already exists"));
				String id = newId();
				Map<String, Object> f = folderJson(id, name, parentId);
				items.put(id, f);
				return reply(201, folderOut(f));
			}
			Map<String, Object> folder = items.get(seg[1]);
			if (folder == null || !"folder".equals(folder.get("type")))
				return reply(404, error(404, "not_found", "Not Found"));
			// The fields query parameter Box honours is ignored here: a folder reply always
			// carries the full object, with parent, path_collection and the first 100 items.
			if (seg.length == 2 && method.equals("GET"))
				return reply(200, folderOut(folder));
			if (seg.length == 3 && seg[2].equals("items") && method.equals("GET"))
				return reply(200, itemCollection(seg[1], intOr(query.get("limit"), 100), intOr(query.get("offset"), 0)));
			if (seg.length == 3 && seg[2].equals("collaborations") && method.equals("GET")) {
				List<Object> entries = new ArrayList<Object>();
				for (Map<String, Object> c : collaborations.values())
					if (seg[1].equals(((Map<String, Object>) c.get("item")).get("id")))
						entries.add(c);
				return reply(200, collection(entries));
			}
		}
		if (seg[0].equals("collaborations")) {
			if (seg.length == 1 && method.equals("GET")) {
				String status = query.get("status");
				List<Object> entries = new ArrayList<Object>();
				for (Map<String, Object> c : collaborations.values())
					if (status == null || status.equals(c.get("status")))
						entries.add(c);
				return reply(200, collection(entries));
			}
			if (seg.length == 1 && method.equals("POST"))
				return createCollaboration(json.readValue(raw, Map.class));
			Map<String, Object> c = seg.length == 2 ? collaborations.get(seg[1]) : null;
			if (c == null)
				return reply(404, error(404, "not_found", "Not Found"));
			if (method.equals("GET"))
				return reply(200, c);
			if (method.equals("DELETE")) {
				collaborations.remove(seg[1]);
				return reply(204, null);
			}
		}
		if (seg[0].equals("files") && method.equals("POST") && contentType != null
				&& contentType.startsWith("multipart/form-data")) {
			Map<String, Object[]> parts = multipart(contentType, raw);
			if (seg.length == 2 && seg[1].equals("content"))
				return upload(null, parts, null);
			if (seg.length == 3 && seg[2].equals("content"))
				return upload(seg[1], parts, ex.getRequestHeaders().getFirst("If-Match"));
		}
		return reply(405, error(405, "method_not_allowed", method + " " + path));
	}

	@SuppressWarnings("unchecked")
	private Object[] createCollaboration(Map<String, Object> in) {
		Map<String, Object> item = (Map<String, Object>) in.get("item");
		Map<String, Object> by = (Map<String, Object>) in.get("accessible_by");
		Map<String, Object> folder = item == null ? null : items.get(item.get("id"));
		if (folder == null || !"folder".equals(folder.get("type")))
			return reply(404, error(404, "not_found", "Not Found"));
		// Only accessible_by.login is read; Box also lets a collaboration name its user by
		// accessible_by.id, which gets a 400 here.
		String login = by == null ? null : (String) by.get("login");
		if (login == null || !login.contains("@"))
			return reply(400, error(400, "bad_request", "accessible_by.login is required"));
		for (Map<String, Object> c : collaborations.values())
			if (folder.get("id").equals(((Map<String, Object>) c.get("item")).get("id"))
					&& login.equalsIgnoreCase((String) ((Map<String, Object>) c.get("accessible_by")).get("login")))
				return reply(400, error(400, "user_already_collaborator", "User is already a collaborator"));
		String role = in.get("role") == null ? "editor" : (String) in.get("role");
		String id = newId();
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("type", "collaboration");
		c.put("id", id);
		c.put("created_by", mini(owner));
		c.put("created_at", now());
		c.put("modified_at", now());
		c.put("expires_at", null);
		// Every collaboration is stored as accepted at once, for any login, so GET
		// /collaborations?status=pending always lists nothing here; on Box an invite can stay
		// pending until the invitee accepts it.
		c.put("status", "accepted");
		c.put("accessible_by", mini(user(login, login.substring(0, login.indexOf('@')))));
		c.put("role", role);
		c.put("acknowledged_at", now());
		c.put("item", mini(folder));
		collaborations.put(id, c);
		folder.put("has_collaborations", Boolean.TRUE);
		return reply(201, c);
	}

	@SuppressWarnings("unchecked")
	private Object[] upload(String fileId, Map<String, Object[]> parts, String ifMatch) throws IOException {
		Object[] filePart = null;
		for (Object[] part : parts.values())
			if (part[0] != null)
				filePart = part;
		if (filePart == null)
			return reply(400, error(400, "bad_request", "no file part"));
		byte[] content = (byte[]) filePart[1];
		Map<String, Object> file;
		if (fileId == null) {
			// boxjavalibv2 2.2.2 sends folder_id, metadata (JSON) and the file part; the current API
			// takes parent_id or attributes (JSON): either is read
			String parentId = text(parts, parts.containsKey("folder_id") ? "folder_id" : "parent_id");
			String name = (String) filePart[0];
			String meta = parts.containsKey("attributes") ? "attributes" : "metadata";
			if (parts.containsKey(meta) && ((byte[]) parts.get(meta)[1]).length > 0) {
				Map<String, Object> attr = json.readValue((byte[]) parts.get(meta)[1], Map.class);
				if (attr.get("name") != null)
					name = (String) attr.get("name");
				if (attr.get("parent") != null)
					parentId = (String) ((Map<String, Object>) attr.get("parent")).get("id");
			}
			if (parentId == null || !items.containsKey(parentId))
				return reply(404, error(404, "not_found", "Parent folder not found"));
			for (Map<String, Object> it : children(parentId))
				if (name.equals(it.get("name")))
					return reply(409, error(409, "item_name_in_use", "Item with the same name already exists"));
			String id = newId();
			file = new LinkedHashMap<String, Object>();
			file.put("type", "file");
			file.put("id", id);
			file.put("sequence_id", "0");
			file.put("etag", "0");
			file.put("name", name);
			file.put("created_at", now());
			file.put("created_by", mini(owner));
			file.put("owned_by", mini(owner));
			file.put("_parent", parentId);
			items.put(id, file);
		} else {
			file = items.get(fileId);
			if (file == null || !"file".equals(file.get("type")))
				return reply(404, error(404, "not_found", "Not Found"));
			if (ifMatch != null && !ifMatch.equals(file.get("etag")))
				return reply(412, error(412, "precondition_failed", "The resource has been modified"));
			String next = String.valueOf(Integer.parseInt((String) file.get("etag")) + 1);
			file.put("etag", next);
			file.put("sequence_id", next);
		}
		file.put("_content", content);
		file.put("size", content.length);
		file.put("sha1", sha1(content));
		file.put("modified_at", now());
		file.put("modified_by", mini(owner));
		return reply(201, collection(java.util.Collections.<Object>singletonList(fileOut(file))));
	}

	// ---------------------------------------------------------------- JSON shapes

	private Map<String, Object> user(String login, String name) {
		Map<String, Object> u = users.get(login.toLowerCase(Locale.US));
		if (u == null) {
			u = new LinkedHashMap<String, Object>();
			u.put("type", "user");
			u.put("id", users.isEmpty() ? "1" : newId());
			u.put("name", name);
			u.put("login", login);
			users.put(login.toLowerCase(Locale.US), u);
		}
		return u;
	}

	private Map<String, Object> folderJson(String id, String name, String parentId) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("type", "folder");
		f.put("id", id);
		f.put("sequence_id", "0");
		f.put("etag", "0");
		f.put("name", name);
		f.put("created_at", now());
		f.put("modified_at", now());
		f.put("created_by", mini(owner));
		f.put("modified_by", mini(owner));
		f.put("owned_by", mini(owner));
		f.put("has_collaborations", Boolean.FALSE);
		f.put("_parent", parentId);
		return f;
	}

	private Map<String, Object> folderOut(Map<String, Object> folder) {
		Map<String, Object> out = visible(folder);
		String parentId = (String) folder.get("_parent");
		out.put("parent", parentId == null ? null : mini(items.get(parentId)));
		List<Object> path = new ArrayList<Object>();
		for (String p = parentId; p != null; p = (String) items.get(p).get("_parent"))
			path.add(0, mini(items.get(p)));
		Map<String, Object> pc = new LinkedHashMap<String, Object>();
		pc.put("total_count", path.size());
		pc.put("entries", path);
		out.put("path_collection", pc);
		long size = 0;
		for (Map<String, Object> it : children((String) folder.get("id")))
			if (it.get("size") instanceof Integer)
				size += (Integer) it.get("size");
		out.put("size", size);
		out.put("item_collection", itemCollection((String) folder.get("id"), 100, 0));
		return out;
	}

	private Map<String, Object> fileOut(Map<String, Object> file) {
		Map<String, Object> out = visible(file);
		out.put("parent", mini(items.get(file.get("_parent"))));
		return out;
	}

	private Map<String, Object> itemCollection(String folderId, int limit, int offset) {
		List<Map<String, Object>> all = children(folderId);
		List<Object> entries = new ArrayList<Object>();
		for (int i = offset; i < all.size() && i < offset + limit; i++) {
			Map<String, Object> it = all.get(i);
			entries.add("file".equals(it.get("type")) ? fileOut(it) : mini(it));
		}
		Map<String, Object> c = collection(entries);
		c.put("total_count", all.size());
		c.put("offset", offset);
		c.put("limit", limit);
		return c;
	}

	private static Map<String, Object> collection(List<Object> entries) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("total_count", entries.size());
		c.put("entries", entries);
		return c;
	}

	private static Map<String, Object> mini(Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "type", "id", "sequence_id", "etag", "name", "login" })
			if (o.containsKey(k))
				m.put(k, o.get(k));
		return m;
	}

	private static Map<String, Object> visible(Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				m.put(e.getKey(), e.getValue());
		return m;
	}

	private List<Map<String, Object>> children(String folderId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : items.values())
			if (folderId.equals(it.get("_parent")))
				list.add(it);
		return list;
	}

	private static Map<String, Object> error(int status, String code, String message) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("type", "error");
		e.put("status", status);
		e.put("code", code);
		e.put("message", message);
		e.put("request_id", UUID.randomUUID().toString().substring(0, 8));
		return e;
	}

	private static Object[] reply(int status, Object body) {
		return new Object[] { status, body };
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date());
	}

	private static String sha1(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(b))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static int intOr(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---------------------------------------------------------------- request bodies

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (s == null || s.isEmpty())
			return p;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private static String text(Map<String, Object[]> parts, String name) {
		Object[] part = parts.get(name);
		return part == null ? null : new String((byte[]) part[1], StandardCharsets.UTF_8);
	}

	/** name -> {filename or null, bytes} of a multipart/form-data body. */
	private static Map<String, Object[]> multipart(String contentType, byte[] body) {
		Map<String, Object[]> parts = new LinkedHashMap<String, Object[]>();
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0)
			boundary = boundary.substring(0, semi);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headerEnd);
			if (headerEnd < 0 || next < 0)
				break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = param(headers, "name");
			parts.put(name, new Object[] { param(headers, "filename"), data });
			pos = next;
		}
		return parts;
	}

	private static String param(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase(Locale.US).startsWith("content-disposition"))
				continue;
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(key + "=")) {
					String v = piece.substring(key.length() + 1);
					return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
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
		return bos.toByteArray();
	}
}
