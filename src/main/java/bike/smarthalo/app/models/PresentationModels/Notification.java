/*
 * Describes an in-app notification by a text id, an image id and its kind. Equality compares all
 * three values.
 */
package bike.smarthalo.app.models.PresentationModels;

public class Notification {

    private int textId;
    private int imageId;

    private NotificationType notificationType;

    /**
     * Returns the int text id, not a string.
     */
    public int getText() {
        return textId;
    }

    public int getImageId() {
        return imageId;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public Notification(int textId, int imageId, NotificationType notificationType) {
        this.textId = textId;
        this.imageId = imageId;
        this.notificationType = notificationType;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is never equal; otherwise ids and kind must all match.
        if (o == null) {
            return false;
        } else {

            Notification notification = ((Notification) o);
            return notification.textId == textId &&
                    notification.imageId == imageId &&
                    notification.notificationType == notificationType;
        }
    }

    public enum NotificationType {FirmwareUpdate, ConnectToYourSmartHalo, LowBattery}
}
