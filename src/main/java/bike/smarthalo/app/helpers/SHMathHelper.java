/*
 * Tolerance comparison where a difference exactly equal to delta still counts.
 */
package bike.smarthalo.app.helpers;

public class SHMathHelper {

	public static boolean areEqualWithDelta(double val1, double val2, double delta) {
		return (Math.abs(val1 - val2) <= delta);
	}
}
