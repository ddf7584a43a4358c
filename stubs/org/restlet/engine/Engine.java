// Stand-in for Restlet's org.restlet.engine.Engine: the process-wide lists of converters and client connectors.
package org.restlet.engine;

import java.util.ArrayList;
import java.util.List;

import org.restlet.engine.connector.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;

public class Engine {
	private static final Engine instance = new Engine();
	/**
	 * Both lists start empty, whereas Restlet's Engine fills them with the helpers it finds on the
	 * classpath.
	 */
	private final List<JacksonConverter> converters = new ArrayList<JacksonConverter>();
	private final List<HttpClientHelper> clients = new ArrayList<HttpClientHelper>();

	public static Engine getInstance() {
		return instance;
	}

	public List<JacksonConverter> getRegisteredConverters() {
		return converters;
	}

	public List<HttpClientHelper> getRegisteredClients() {
		return clients;
	}
}
