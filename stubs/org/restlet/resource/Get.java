// Stand-in for Restlet's @Get (org.restlet.resource.Get): marks a wrapped interface method as an HTTP GET.
package org.restlet.resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Get {
	String value() default "";
}
