/*
 * Pairs an assistant notification type with two flags: whether the feature is available and
 * whether its switch is turned on.
 */
package bike.smarthalo.app.models.PresentationModels;

import bike.smarthalo.app.models.AssistantNotificationType;

public class AssistantNotificationItem {

    public AssistantNotificationType type;
    public boolean isFeatureAvailable;
    public boolean isSwitchEnabled;

    /**
     * The switch flag comes before the availability flag, which is the reverse of the field order.
     */
    public AssistantNotificationItem(AssistantNotificationType type,
                                     boolean isSwitchEnabled, boolean isFeatureAvailable) {
        this.type = type;
        this.isSwitchEnabled = isSwitchEnabled;
        this.isFeatureAvailable = isFeatureAvailable;
    }

}
