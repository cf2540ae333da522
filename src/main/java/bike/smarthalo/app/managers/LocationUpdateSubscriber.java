/*
 * Identifies a location listener by a random UUID string fixed at construction. equals compares
 * those strings, which SHLocationManager's contains and remove calls rely on.
 */
package bike.smarthalo.app.managers;

import java.util.UUID;

public class LocationUpdateSubscriber {
    private String subscriberId = UUID.randomUUID().toString();

    @Override
    public boolean equals(Object object) {
        LocationUpdateSubscriber subscriber = (LocationUpdateSubscriber) object;
        return subscriber != null && subscriber.subscriberId.equals(this.subscriberId);
    }
}
