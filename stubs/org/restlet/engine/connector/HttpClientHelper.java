// Stand-in for Restlet's HTTP client connector (org.restlet.engine.connector.HttpClientHelper) over HttpURLConnection.
package org.restlet.engine.connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.restlet.Client;

public class HttpClientHelper {

	public HttpClientHelper(Client client) {
	}

	/**
	 * Sends a GET and returns the body. The system property byggvaror.server (e.g.
	 * http://127.0.0.1:8123) replaces the URL's scheme, host and port. A failed request or a
	 * status outside 2xx throws, as Restlet's ResourceException does.
	 */
	public String get(String url) {
		try {
			URL u = new URL(url);
			String server = System.getProperty("byggvaror.server");
			if (server != null)
				u = new URL(server + u.getFile());
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestProperty("Accept", "application/json");
			int status = conn.getResponseCode();
			if (status < 200 || status > 299)
				throw new RuntimeException("HTTP " + status + " " + conn.getResponseMessage() + " for " + u);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Connector error for " + url, e);
		}
	}
}
