/*
 * Plain mutable holder for one LED colour; values are stored as given, with no range checks.
 */
package bike.smarthalo.sdk.models;

/**
 * A colour as the device's LEDs take it: hue, saturation and lightness, each 0-255.
 */
public class SHColour {
    public int hue;
    public int saturation;
    public int lightness;

    /**
     * Leaves all three components at 0.
     */
    public SHColour() {
    }

    public SHColour(int hue, int saturation, int lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }
}
