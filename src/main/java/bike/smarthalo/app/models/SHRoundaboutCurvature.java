/*
 * Holds one roundabout exit's index, bearing and distance. Curvature starts at 0 and is not set by
 * the constructor.
 */
package bike.smarthalo.app.models;

public class SHRoundaboutCurvature {
   public int   exitIndex;
   public int   exitBearing;
   public float distance;
   public int   curvature = 0;

   public SHRoundaboutCurvature(int index, int bearing, float distance) {
      this.exitIndex = index;
      this.exitBearing = bearing;
      this.distance = distance;
   }
}
