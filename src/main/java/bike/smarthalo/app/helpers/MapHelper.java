/*
 * Builds the shapes and labels that the navigation map draws. It splits a straight line into
 * coloured gradient segments that trace progress towards a destination, and draws turn-by-turn
 * routes either in flat route colours or split into runs by a per-point property: grade, cycle
 * lane or surface. It also tints compass pointer drawables, and formats durations as HTML and
 * distances as text. Gradient segments come out of getRemainingColourGradients and go into
 * getMapPathsFromGradients, which turns each one into a two-point SHMapPath. getNewCompassPath and
 * getNewTurnByTurnMapPaths are the entry points that choose which of these paths to build. Every
 * method is static and keeps no state between calls.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.PathProperty;
import bike.smarthalo.app.models.PolylineGradient;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHMapPath;
import bike.smarthalo.app.models.SHPresentationDirection;
import bike.smarthalo.app.models.Valhalla.ValhallaUseTypes;

import java.util.ArrayList;
import java.util.List;

public class MapHelper {

    //region Public Methods
    public static ArrayList<PolylineGradient> getRemainingColourGradients( int currentProgress, Location startLoc, Location endLoc ) {
        ArrayList<PolylineGradient> polylinesForGradient = new ArrayList<>();
        int minGradientColor = DirectionHelper.getNavColourFromProgress( currentProgress, 10, 90 ).hue;
        float hsvColor[] = { (float)minGradientColor, 175, 181 };

        PolylineGradient polylineGradient = new PolylineGradient();
        polylineGradient.colour = Color.HSVToColor( 255, hsvColor );
        polylineGradient.startLatLng = new SHLatLng( startLoc );

        double latitudeDelta = endLoc.getLatitude() - startLoc.getLatitude();
        double longitudeDelta = endLoc.getLongitude() - startLoc.getLongitude();

        // At 50% progress the ratio is 0.5, and createLatLngFromProgress divides by it. The
        // remaining 50% of the progress scale is then spread over the whole start-to-end line.
        float polylineToDistanceRatio = ( 100 - currentProgress )/100f; //Progress ratio relative to remaining distance
        for( int color = minGradientColor +1 ; color <= 90 ; color += 2 ) {
            // For example, hue 50 gives (50 - 10) / 80 * 100 = 50%.
            int percentageCompleted = getProgressForColour( color, 10, 90 );
            polylineGradient.endLatLng = createLatLngFromProgress( percentageCompleted, polylineToDistanceRatio, latitudeDelta, longitudeDelta, endLoc );
            polylinesForGradient.add( polylineGradient );
            // A new object is needed for each segment, because the previous one is already held by
            // the list.
            polylineGradient = new PolylineGradient();
            polylineGradient.colour = Color.HSVToColor( 255, new float[] { color, 175, 181 } );
            polylineGradient.startLatLng = createLatLngFromProgress( percentageCompleted, polylineToDistanceRatio, latitudeDelta, longitudeDelta, endLoc );
        }

        // The segment opened by the last loop pass, or the first one if the loop never ran, is
        // closed at the exact destination.
        polylineGradient.endLatLng = new SHLatLng( endLoc );
        polylinesForGradient.add( polylineGradient );

        return polylinesForGradient;
    }

    /**
     * A float distance selects this overload over the int progress one. getNewCompassPath relies
     * on this, because Location.distanceTo returns a float.
     */
    public static ArrayList<PolylineGradient> getRemainingColourGradients( float asTheCrowFliesDistance, Location lastLocation, Location destination ) {
        int atcfProgress = DirectionHelper.getAsTheCrowFliesProgress( lastLocation, destination, asTheCrowFliesDistance );

        return getRemainingColourGradients( atcfProgress, lastLocation, destination );
    }

    /**
     * Each gradient becomes a two-point, non-geodesic path at z-index 10.
     */
    public static List<SHMapPath> getMapPathsFromGradients( ArrayList<PolylineGradient> polylineGradients ) {
        List<SHMapPath> polylines = new ArrayList<>();
        for( PolylineGradient gradient : polylineGradients ) {
            ArrayList<SHLatLng> latLngs = new ArrayList<>();
            latLngs.add( gradient.startLatLng );
            latLngs.add( gradient.endLatLng );
            SHMapPath polyline = new SHMapPath( gradient.colour, latLngs, false );
            polyline.zIndex = 10;
            polylines.add( polyline );
        }
        return polylines;
    }

    /**
     * Uses the same hue, saturation and value as the gradient segments, so the pointer matches the
     * line's colour at this progress.
     */
    public static int getPointerColorFromProgress( int progress ) {
        int minGradientColor = DirectionHelper.getNavColourFromProgress( progress, 10, 90 ).hue;
        float hsvColor[] = { (float)minGradientColor, 175, 181 };
        return Color.HSVToColor( 255, hsvColor );
    }

    public static Drawable getCompassPointerDrawableFromProgress( int progress, Context context ) {
        Drawable combinedPointer;

        Drawable pointer = ContextCompat.getDrawable( context, R.drawable.compass_pointer_combined );
        Drawable background = ContextCompat.getDrawable( context, R.drawable.compass_background );

        int combinedPointerColor = getPointerColorFromProgress( progress );
        // SRC_IN keeps the pointer's own shape and alpha but replaces its colour with the progress
        // colour.
        pointer.setColorFilter( combinedPointerColor, PorterDuff.Mode.SRC_IN );

        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = pointer;
        // LayerDrawable draws index 0 first, so the background sits under the tinted pointer.
        combinedPointer = new LayerDrawable( layers );

        return combinedPointer;
    }

    /**
     * Works like the progress-based version, but the tint comes from a colour resource id instead
     * of progress.
     */
    public static Drawable getCompassPointerDrawable( int resId, Context context ) {
        Drawable combinedPointer;

        Drawable pointer = ContextCompat.getDrawable( context, R.drawable.compass_pointer_combined );
        Drawable background = ContextCompat.getDrawable( context, R.drawable.compass_background );
        pointer.setColorFilter( ContextCompat.getColor( context, resId ), PorterDuff.Mode.SRC_IN );

        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = pointer;
        combinedPointer = new LayerDrawable( layers );

        return combinedPointer;
    }

    /**
     * Returns an empty list for any navigation mode other than OfflineTurnByTurn and
     * AsTheCrowFliesGPS.
     */
    public static List<SHMapPath> getNewCompassPath( PresentationNavigationState helperNavigationState, Location newLocation, Context context ) {
        List<SHMapPath> polylines = new ArrayList<>();
        if( helperNavigationState.navigationMode == NavigationMode.OfflineTurnByTurn ) {
            // If at origin show straight line, else show gradient path to origin
            if( helperNavigationState.hasReachedOfflineModeOrigin ) {
                List<SHLatLng> latLngs = new ArrayList<>();
                latLngs.add( new SHLatLng( helperNavigationState.offlineOffPathDestination ) );
                latLngs.add( new SHLatLng( newLocation ) );
                // Once the rider is at the offline origin, the gradient gives way to a single
                // orange line between offlineOffPathDestination and the current location.
                SHMapPath polyline = new SHMapPath( ContextCompat.getColor( context, R.color.alarmOrange ), latLngs, false );
                polylines.add( polyline );
            } else {
                ArrayList<PolylineGradient> polylineGradients = getRemainingColourGradients(
                        newLocation.distanceTo( helperNavigationState.offlineOffPathDestination ),
                        newLocation,
                        helperNavigationState.offlineOffPathDestination
                );
                polylines.addAll( getMapPathsFromGradients( polylineGradients ) );
            }
        } else if( helperNavigationState.navigationMode == NavigationMode.AsTheCrowFliesGPS ) {
            // Regenerate the path with current colours
            ArrayList<PolylineGradient> polylineGradients = getRemainingColourGradients(
                    helperNavigationState.getAsTheCrowFliesDistance(),
                    newLocation,
                    helperNavigationState.destination.getLocation()
            );
            polylines.addAll( getMapPathsFromGradients( polylineGradients ) );
        }
        return polylines;
    }

    /**
     * Builds one or more paths per direction. Directions with no points are skipped. When property
     * is not Default, the colours picked here are ignored and the points are split into property
     * runs instead.
     */
    public static List<SHMapPath> getNewTurnByTurnMapPaths( PresentationNavigationState navigationState, Location newLocation, Context context, PathProperty property ) {
        List<SHMapPath> polylines = new ArrayList<>();
        for( SHPresentationDirection direction : navigationState.directions ) {
            int color = ContextCompat.getColor( context, R.color.navigationGreen );
            if( direction.mode == NavigationStep.TransportationMode.CAUTION ) {
                color = ContextCompat.getColor( context, R.color.lightYellow );
            }
            // The grey override comes after the caution yellow, so a caution step on a route that
            // is not selected still draws grey. In offline turn-by-turn mode no route is greyed.
            if( direction.type != navigationState.selectedRouteType && navigationState.navigationMode != NavigationMode.OfflineTurnByTurn ) {
                // Routes other than the selected one are greyed out
                color = ContextCompat.getColor( context, R.color.lightGray );
            }
            if( direction.directionLocation.size() > 0 ) {
            if( property != PathProperty.Default )  {
                polylines.addAll( getPropertyMapPaths( direction.directionLocation, property, context ) );
            } else {
                SHMapPath polyline = new SHMapPath( color, direction.directionLocation, true );

                if( direction.mode == NavigationStep.TransportationMode.CAUTION ) {
                    // Dotted Line!
                    polyline.pattern = SHMapPath.Pattern.DottedLine;
                }

                // Only paths on the selected route are raised to z-index 1, so they draw above the
                // greyed alternatives.
                if( direction.type == navigationState.selectedRouteType ) {
                    polyline.zIndex = 1;
                }
                polylines.add( polyline );
            }}
        }
        return polylines;
    }

    /**
     * Minutes are rounded before being split into hours. For example, 3725 s gives 62.08 min,
     * which rounds to 62, which becomes 1 hour-symbol and 2 minute-symbols. If context is null, an
     * empty string is returned.
     */
    public static String getDisplayTimeHtml( float totalSeconds, @NonNull Context context ) {
        String html = "";
        if( context != null ) {
            int totalMinutes = Math.round( totalSeconds / 60 );
            String hourSymbol = context.getString( R.string.navigation_duration_hours_symbol );
            String minuteSymbol = context.getString( R.string.navigation_duration_minutes_symbol );
            // Masking with 0xFFFFFF drops the alpha byte, so the colour formats as the six-digit
            // #RRGGBB that a font tag expects.
            String color = String.format( "#%06X", ContextCompat.getColor( context, R.color.veryWhite ) & 0xFFFFFF );

            if( totalMinutes >= 60 ) {
                int remainderMinutes = totalMinutes % 60;
                String hrsHtml = getDisplayTimeHtml( hourSymbol, totalMinutes/60, color );
                String minHtml = getDisplayTimeHtml( minuteSymbol, remainderMinutes, color );
                html = hrsHtml + " " + minHtml;
            } else {
                html = getDisplayTimeHtml( minuteSymbol, totalMinutes, color );
            }
        }
        return html;
    }

    /**
     * Only the number is wrapped in the font colour; the unit symbol follows after a space.
     */
    public static String getDisplayTimeHtml( String timeSymbol, int timeValue, String color ) {
        return "<font color=" + color + ">" + timeValue + "</font>" + " " + timeSymbol;
    }

    /**
     * Values are truncated to one decimal, not rounded. For example, 523.47 m shows as 523.4 m,
     * and 1234 m gives floor(12.34) / 10 = 1.2 km. The imperial threshold of 304.8 m equals 1000
     * ft.
     */
    public static String getDistanceToManoeuverString( boolean isMetric, double meters ) {
        if( isMetric ) {
            if( meters < 1000 ) {
                // Less than a km
                double floatingDistance = Math.floor( meters * 10 ) / 10;
                return String.valueOf( floatingDistance ) + " m";
            } else {
                double kilometers = Math.floor( meters * 10 / 1000 ) / 10;
                return String.valueOf( kilometers ) + " km";
            }
        } else {
            if( meters < 304.8 ) {
                // Less than 1000ft
                return SHConversionHelper.metersToFeetDisplay( meters ) + " ft";
            } else {
                return SHConversionHelper.metersToMilesDisplay( meters ) + " miles";
            }
        }
    }

    /**
     * Expects a non-empty list, because the first point's use is read before the loop. A new path
     * is cut whenever the property value changes. It is also cut at the last point, and for cycle
     * lanes whenever the use type changes.
     */
    public static List<SHMapPath> getPropertyMapPaths(List<SHLatLng> latLngList, PathProperty propertyType, Context context ) {
        List<SHMapPath> polyList= new ArrayList<>();
        float type = getCurrentPropertyType( latLngList, propertyType, 0 );
        ValhallaUseTypes use = latLngList.get(0).use;
        ArrayList<SHLatLng> latLngs = new ArrayList<>();
        for( int i = 0 ; i < latLngList.size() ; ++i ) {
            float currentType = getCurrentPropertyType( latLngList, propertyType, i );
            ValhallaUseTypes nextUse = latLngList.get(i).use;
            latLngs.add( latLngList.get( i ) );
            // If the value of the property changes, start a new path...
            if( type != currentType
                    // But the last path must not be forgotten...
                    || i == latLngList.size() - 1
                    // Also, for cycle lanes start a new path when the use type changes
                    || (propertyType == PathProperty.CycleLane && use != nextUse)
            ) {
                // A closed path takes the value of the run it ends, and it includes the point
                // where the change happened. For example, grades [2, 2, 5, 5] give a grade-2 path
                // over points 0–2 and a grade-5 path over points 2–3.
                SHMapPath polyline = getPropertyMapPath(propertyType, type, latLngs, use, context);
                polyList.add( polyline );
                latLngs = new ArrayList<>();
                // The boundary point also starts the next path, so adjacent paths share a vertex
                // and draw without a gap.
                latLngs.add(latLngList.get(i));
                type = currentType;
                use = nextUse;
            }
        }
        return polyList;
    }
    //endregion
    
    //region Private Methods

    private static SHLatLng createLatLngFromProgress( int progress, float ratio, double latitudeDelta, double longitudeDelta, Location endLoc ) {
        // Walk back from the end location by the remaining share of the deltas
        double remaining = 100 - progress;
        // With remaining = 100 - progress, this equals end - delta * (100 - progress) / (100 -
        // currentProgress). At the starting progress it lands on startLoc, and at 100 it lands on
        // endLoc.
        return new SHLatLng( endLoc.getLatitude() - latitudeDelta * remaining / 100 / ratio,
                endLoc.getLongitude() - longitudeDelta * remaining / 100 / ratio );
    }

    /**
     * For example, a grade of 4 gives (4 + 11) / 25 = 0.6, so steeper climbs draw above flatter or
     * downhill runs.
     */
    private static float getGradeZIndex( float grade ) {
        /// Maps grades from -11.0..14.0 onto 0..1
        return( grade + 11 )/25;
    }

    /**
     * Integer truncation is applied after scaling, so hue 51 gives (41 / 80) * 100 = 51.25, which
     * becomes 51.
     */
    private static int getProgressForColour( int currentColour, int minimumColour, int maximumColour ) {
        return (int)((float)( currentColour - minimumColour )/( maximumColour - minimumColour ) * 100);
    }

    /**
     * A logistic curve in the grade. Grade 0 gives 180 - 90 = 90, scaled to about 127. Steep
     * climbs tend towards hue 0, and steep descents tend towards about 254, at full saturation and
     * value.
     */
    private static float[] getGradeColor( float grade ) {
        //  Make a curve between 0 and 1 to model grades...
        double color = 180 - (180/( 1 + Math.pow( Math.E, -1*grade/2 )));
        return new float[] { (float)color * 1.4117647f, 1, 1 };
    }

    private static int getColorForProperty( float type, PathProperty propertyType, Context context ) {
        // Any property type other than Grades, CycleLane or Surface falls through to this fixed
        // HSV colour.
        float hsvColour[] = { 20, 100, 100 };
        switch( propertyType ) {
            case Grades:
                // Get HSV from grade...
                hsvColour = getGradeColor( type );
                return Color.HSVToColor( 255, hsvColour );
            case CycleLane:
                return getColorForCycleLane( (int) type, context );
            case Surface:
                return getColorForSurface( (int) type, context );
        }
        return Color.HSVToColor( 255, hsvColour );
    }

    private static int getColorForCycleLane( int laneType, Context context ) {
        switch( laneType ) {
            case 0:
                return ContextCompat.getColor( context, R.color.propertyMissing );
            case 1:
                return ContextCompat.getColor( context, R.color.lightYellow );
            case 2:
                return ContextCompat.getColor( context, R.color.navigationGreen );
            case 3:
                return ContextCompat.getColor( context, R.color.darkGreen );
        }
        // Any lane type outside 0–3 gets the same colour as 0, the missing-property colour.
        return ContextCompat.getColor( context, R.color.propertyMissing );
    }

    private static int getColorForSurface( int surfaceType, Context context ) {
        switch( surfaceType ) {
            case 0:
                return ContextCompat.getColor( context, R.color.pavedSmoothSurface );
            case 1:
                return ContextCompat.getColor( context, R.color.pavedSurface );
            case 2:
                return ContextCompat.getColor( context, R.color.pavedRoughSurface );
            case 3:
                return ContextCompat.getColor( context, R.color.compactedSurface );
            case 4:
                // Dirt...
                return ContextCompat.getColor( context, R.color.dirtSurface );
            case 5:
                return ContextCompat.getColor( context, R.color.lightYellow );
            case 6:
                // Path
                return ContextCompat.getColor( context, R.color.pathSurface );
            case 7:
                return ContextCompat.getColor( context, R.color.propertyMissing );
        }
        // Surface type 7 and any value outside 0–7 use the missing-property colour.
        return ContextCompat.getColor( context, R.color.propertyMissing );
    }

    private static float getCurrentPropertyType( List<SHLatLng> latLngList, PathProperty pathProperty, int i ) {
        // An index past the end gives 0 instead of throwing. Null cycle-lane or surface data also
        // gives 0.
        if( latLngList.size() <= i ) {
            return 0;
        } else {
            switch( pathProperty ) {
                case Grades:
                    return latLngList.get( i ).grade;
                case CycleLane:
                    return latLngList.get(i).cycleLane != null ? latLngList.get(i).cycleLane.getType() : 0;
                case Surface:
                    return latLngList.get(i).surface != null ? latLngList.get(i).surface.getType() : 0;
            }
        }
        return 0;
    }

    private static SHMapPath getPropertyMapPath( PathProperty propertyType, float value, ArrayList<SHLatLng> latLngs, ValhallaUseTypes uses, Context context ) {
        int color = getColorForProperty( value, propertyType, context );
        SHMapPath polyline = new SHMapPath( color, latLngs, false );
        polyline.zIndex = (propertyType == PathProperty.Grades) ? getGradeZIndex(value) : 1;
        // Cycle-lane runs are dotted where the points' use is Road, and solid otherwise. Every
        // other property draws as a full line.
        polyline.pattern = (propertyType == PathProperty.CycleLane && uses == ValhallaUseTypes.Road) ? SHMapPath.Pattern.DottedLine : SHMapPath.Pattern.FullLine;
        return polyline;
    }

    //endregion
}
