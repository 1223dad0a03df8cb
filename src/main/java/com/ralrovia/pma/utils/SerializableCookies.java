/*
 * Takes a snapshot of a Cookie's attributes in the constructor into final fields, and each Cookie
 * method answers from the stored field rather than asking the source cookie again.
 */
package com.ralrovia.pma.utils;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * A copy of a cookie that can be written with ObjectOutputStream: CookieManager stores the session
 * cookies as a list of these and, when it reads them back, adds them to the cookie store as cookies.
 */
public class SerializableCookies implements Cookie, Serializable {

	/**
	 * Fixed at 1, so a stored list reads back while the fields stay compatible; changing it makes
	 * cookies stored earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;
	private final String comment;
	private final String commentURL;
	/**
	 * Null means the cookie names no expiry; isExpired then reports false for any date.
	 */
	private final Date expiryDate;
	private final boolean persistent;
	private final String domain;
	private final String path;
	private final int[] ports;
	private final boolean secure;
	private final int version;

	public SerializableCookies(Cookie cookie) {
		name = cookie.getName();
		value = cookie.getValue();
		comment = cookie.getComment();
		commentURL = cookie.getCommentURL();
		expiryDate = cookie.getExpiryDate();
		persistent = cookie.isPersistent();
		domain = cookie.getDomain();
		path = cookie.getPath();
		ports = cookie.getPorts();
		secure = cookie.isSecure();
		version = cookie.getVersion();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentURL() {
		return commentURL;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	public int[] getPorts() {
		return ports;
	}

	public boolean isSecure() {
		return secure;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * The cookie is expired when its expiry instant is at or before date. With expiry and date
	 * both at 1000 ms it counts as expired, and at 999 ms it does not.
	 */
	public boolean isExpired(Date date) {
		return expiryDate != null && expiryDate.getTime() <= date.getTime();
	}

	@Override
	public String toString() {
		// Shows the name, value, domain, path and expiry, and leaves out comment, ports, secure
		// flag and version.
		return "[name: " + name + "; value: " + value + "; domain: " + domain + "; path: " + path + "; expiry: "
				+ expiryDate + "]";
	}
}
