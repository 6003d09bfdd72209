/*
 * Package-private string constants for push handling: a broadcast event name, the intent extra key
 * that FCMListenerService uses for the message body, and text prefixes for logging and
 * notifications.
 */
package pushnotification;

class Consts
{
    public static final String NEW_PUSH_EVENT = "new-push-event";
    public static final String EXTRA_MESSAGE = "message";
    public static final String FCM_INTENT_SERVICE = "GcmIntentService";
    public static final String FCM_NOTIFICATION = "Whales NSW";
    public static final String FCM_SEND_ERROR = "Send error: ";
    public static final String FCM_DELETED_MESSAGE= "Deleted messages on server: ";
    public static final String FCM_RECEIVED ="Received: ";



}
