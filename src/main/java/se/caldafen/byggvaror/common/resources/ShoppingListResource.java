/*
 * Restlet client interface whose method issues a GET mapped to a ShoppingList.
 */
package se.caldafen.byggvaror.common.resources;

import org.restlet.resource.Get;

import se.caldafen.byggvaror.common.ShoppingList;

public interface ShoppingListResource {

	@Get
	public ShoppingList retreive();
}
