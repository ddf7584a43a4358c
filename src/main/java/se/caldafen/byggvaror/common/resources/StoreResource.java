/*
 * Restlet client interface that issues a GET mapped to a single Store or a StoreArray.
 */
package se.caldafen.byggvaror.common.resources;

import org.restlet.resource.Get;

import se.caldafen.byggvaror.common.Store;
import se.caldafen.byggvaror.common.StoreArray;

public interface StoreResource {
	@Get
    public Store retreive();  // Object mapping

	@Get
    public StoreArray retreiveArray();  // Object mapping
}
