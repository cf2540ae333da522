/*
 * Declares the binding variable ids; the only one is _all, with id 0.
 */
package bike.smarthalo.app;

public class BR {
  public static final int _all = 0;
}
