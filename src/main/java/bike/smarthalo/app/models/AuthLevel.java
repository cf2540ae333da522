/*
 * Defines three access levels, whose declaration order gives PUBLIC, BETA and ALPHA the ordinals
 * 0, 1 and 2.
 */
package bike.smarthalo.app.models;

public enum AuthLevel {
    PUBLIC, BETA, ALPHA
}
