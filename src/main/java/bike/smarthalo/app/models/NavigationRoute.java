/*
 * Mutable holder for one navigation route: description, destination, ordered steps, total distance
 * and duration, navigation mode, geometry points and alternate-route type. Each getter returns the
 * stored reference itself, and each setter stores the reference it receives, so the lists are
 * shared with callers rather than copied.
 */
package bike.smarthalo.app.models;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;

import java.util.ArrayList;
import java.util.List;

public class NavigationRoute {
    private String description;
    private SHLocation destination;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace
     * steps directly without going through the setter.
     */
    ArrayList<NavigationStep> steps;
    /**
     * distance is a float and duration a long, and no unit for either is fixed here.
     */
    private float distance;
    private long duration;
    private NavigationMode mode;
    /**
     * Declared as List while steps uses ArrayList, so any List implementation can be stored here.
     */
    private List<SHLatLng> geometry;
    private AlternateRouteType routeType;


    /* ------------------------------------------------------------------------------------------
     * Getters and Setters
     * ------------------------------------------------------------------------------------------*/
    public List<SHLatLng> getGeometry() {
        return geometry;
    }
    public void setGeometry(List<SHLatLng> geometry) {
        this.geometry = geometry;
    }
    public AlternateRouteType getRouteType() {
        return routeType;
    }
    public void setRouteType(AlternateRouteType routeType) {
        this.routeType = routeType;
    }
    public SHLocation getDestination() {
        return destination;
    }
    public void setDestination(SHLocation destination) {
        this.destination = destination;
    }
    public ArrayList<NavigationStep> getSteps() {
        return steps;
    }
    public void setSteps(ArrayList<NavigationStep> steps) {
        this.steps = steps;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public float getDistance() {
        return distance;
    }
    public void setDistance(float distance) {
        this.distance = distance;
    }
    public long getDuration() {
        return duration;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public NavigationMode getMode() {
        return mode;
    }

    public void setMode(NavigationMode mode) {
        this.mode = mode;
    }
}
