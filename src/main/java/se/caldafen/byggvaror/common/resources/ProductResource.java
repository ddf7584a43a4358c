/*
 * Restlet client interface whose method issues a GET mapped to a Product.
 */
package se.caldafen.byggvaror.common.resources;

import org.restlet.resource.Get;

import se.caldafen.byggvaror.common.Product;

public interface ProductResource {
	@Get
    public Product retreive();  // Object mapping
}
