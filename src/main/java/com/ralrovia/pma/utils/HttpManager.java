package com.ralrovia.pma.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The app's one shared HTTP client: SSLJSONParser, CookieManager, the image uploads and BitmapHelper
 * all go through it, so the session cookie of the server lives in its cookie store. HTTPS connections
 * check the server with PlatformTrustManager and the host name of the request; gzip replies are inflated
 * through GzipInflatingEntity. Connect and read time out after 30 seconds.
 */
public class HttpManager {

	private static final int TIMEOUT_MS = 30000;

	private static final DefaultHttpClient sClient;

	static {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setStaleCheckingEnabled(params, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, new PlatformTlsSocketFactory()));

		sClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry), params);
		sClient.addRequestInterceptor(new GzipRequestInterceptor());
		sClient.addResponseInterceptor(new GzipResponseInterceptor());
	}

	private HttpManager() {
	}

	/**
	 * The reply comes back read whole, so its connection returns to the pool even where a caller
	 * leaves the body unread (SSLJSONParser does on a refused session).
	 */
	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpResponse response = sClient.execute(request);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			ByteArrayEntity whole = new ByteArrayEntity(EntityUtils.toByteArray(entity));
			whole.setContentType(entity.getContentType());
			response.setEntity(whole);
		}
		return response;
	}

	public static CookieStore getCookieStore() {
		return sClient.getCookieStore();
	}

	/** Asks for gzip replies. */
	private static class GzipRequestInterceptor implements HttpRequestInterceptor {
		public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
		}
	}

	/** Wraps a gzip reply in GzipInflatingEntity, so readers get the plain body. */
	private static class GzipResponseInterceptor implements HttpResponseInterceptor {
		public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return;
			}
			Header encoding = entity.getContentEncoding();
			if (encoding == null) {
				encoding = response.getFirstHeader("Content-Encoding");
			}
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				response.setEntity(new GzipInflatingEntity(entity));
			}
		}
	}

	/**
	 * TLS sockets from an SSLContext that checks the server with PlatformTrustManager; the JDK checks the
	 * certificate's name against the host of the request.
	 */
	private static class PlatformTlsSocketFactory implements SchemeLayeredSocketFactory {

		private final SSLSocketFactory factory;

		PlatformTlsSocketFactory() {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new PlatformTrustManager() }, null);
				factory = context.getSocketFactory();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket sock = socket != null ? socket : new Socket();
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
					: remoteAddress.getHostName();
			return createLayeredSocket(sock, host, remoteAddress.getPort(), params);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
			SSLParameters sslParameters = ssl.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(sslParameters);
			ssl.startHandshake();
			return ssl;
		}

		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}
	}
}
