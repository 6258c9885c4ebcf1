/*
 * Enumerates four HTTP request verbs: GET, POST, DELETE and PUT.
 */
package app.rest;

public enum HttpMethod {

	GET,
    POST,
	DELETE,
    PUT;

}
