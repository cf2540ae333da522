/*
 * Lists eight notification source kinds, one constant per messaging or calling app.
 */
package bike.smarthalo.app.models;

public enum AssistantNotificationType {
    Gmail,
    Hangouts,
    Whatsapp,
    Messenger,
    SMS,
    Wechat,
    PhoneCalls,
    Slack
}
