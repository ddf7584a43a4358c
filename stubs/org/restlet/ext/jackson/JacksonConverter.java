// Stand-in for Restlet's Jackson extension (org.restlet.ext.jackson.JacksonConverter): JSON to objects with Jackson 1.
package org.restlet.ext.jackson;

import java.io.IOException;
import java.lang.reflect.Type;

import org.codehaus.jackson.map.ObjectMapper;

public class JacksonConverter {
	private final ObjectMapper mapper = new ObjectMapper();

	/** JSON that does not fit the type throws, as Restlet's ResourceException does. */
	public Object toObject(String json, Type type) {
		try {
			return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
		} catch (IOException e) {
			throw new RuntimeException("Cannot convert the answer to " + type, e);
		}
	}
}
