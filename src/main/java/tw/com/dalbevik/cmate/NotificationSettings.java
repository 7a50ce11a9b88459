/*
 * Holds the hub name and listen connection string that RegistrationIntentService uses to build
 * each NotificationHub.
 */
package tw.com.dalbevik.cmate;

public class NotificationSettings {

    public static String HubName = "<notification-hub-name>";
    public static String HubListenConnectionString = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<shared-access-key>";
}
