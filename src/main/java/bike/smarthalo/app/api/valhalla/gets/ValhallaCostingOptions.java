/*
 * Wraps the bicycle costing options under the bicycle key and fills them with their defaults, so a
 * new instance serializes with those defaults.
 */
package bike.smarthalo.app.api.valhalla.gets;

public class ValhallaCostingOptions {
    public ValhallaBicycleCostingOptions bicycle;

    public ValhallaCostingOptions() {
        bicycle = new ValhallaBicycleCostingOptions();
    }
}
