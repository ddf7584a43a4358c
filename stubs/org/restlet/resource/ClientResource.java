// Stand-in for Restlet's org.restlet.resource.ClientResource: wrap() gives a proxy whose @Get methods fetch JSON.
package org.restlet.resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.restlet.engine.Engine;

public class ClientResource {
	private final String uri;

	public ClientResource(String uri) {
		this.uri = uri;
	}

	public void setRequestEntityBuffering(boolean requestEntityBuffering) {
		// Only GETs are sent, so there is no request entity to buffer.
	}

	/**
	 * Each @Get method sends a GET for this resource's URI through the first registered client
	 * and converts the answer to the method's return type through the first registered converter.
	 */
	@SuppressWarnings("unchecked")
	public <T> T wrap(Class<? extends T> resourceInterface) {
		return (T) Proxy.newProxyInstance(resourceInterface.getClassLoader(),
				new Class<?>[] { resourceInterface }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getAnnotation(Get.class) == null)
							return method.invoke(this, args);
						String json = Engine.getInstance().getRegisteredClients().get(0).get(uri);
						return Engine.getInstance().getRegisteredConverters().get(0)
								.toObject(json, method.getGenericReturnType());
					}
				});
	}
}
