/*
 * Restlet client interface whose method issues a GET mapped to a SearchResult.
 */
package se.caldafen.byggvaror.common.resources;

import org.restlet.resource.Get;

import se.caldafen.byggvaror.common.SearchResult;

public interface SearchResource {
	@Get
    public SearchResult retreive(); 
}
