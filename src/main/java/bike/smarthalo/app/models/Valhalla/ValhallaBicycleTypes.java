/*
 * Bicycle types whose toString returns a capitalised display string such as "Road" or "Mountain",
 * while name() still returns the upper-case constant such as ROAD.
 */
package bike.smarthalo.app.models.Valhalla;

public enum ValhallaBicycleTypes {
    ROAD {
        @Override
        public String toString() {
            return "Road";
        }
    },
    CITY {
        @Override
        public String toString() {
            return "City";
        }
    },
    CROSS {
        @Override
        public String toString() {
            return "Cross";
        }
    },
    MOUNTAIN {
        @Override
        public String toString() {
            return "Mountain";
        }
    };
}
