/*
 * Restlet client interface: calling either method issues an HTTP GET and maps the reply to one
 * category or a list.
 */
package se.caldafen.byggvaror.common.resources;

import org.restlet.resource.Get;

import se.caldafen.byggvaror.common.Category;
import se.caldafen.byggvaror.common.CategoryArray;

public interface MainCategoryResource {
	@Get
    public Category retreive();  // Object mapping

	@Get
    public CategoryArray retreiveArray();  // Object mapping
}
