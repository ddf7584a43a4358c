// Stand-in for Restlet's org.restlet.Client: only the type the client helper's constructor names.
package org.restlet;

public class Client {
}
