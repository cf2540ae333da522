/*
 * Empty marker class with no data, so only its type carries meaning.
 */
package bike.smarthalo.app.models;

public class Ping {}
