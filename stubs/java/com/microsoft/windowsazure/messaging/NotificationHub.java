/*
 * Stand-in for com.microsoft.windowsazure.messaging.NotificationHub, the Azure Notification Hubs
 * client (not served by any registry these machines reach). No network: the registration is kept
 * on the phone, in the shared preferences "NotificationHub": under the hub's path its ID, derived
 * from the hub, the push handle and the tags registered, and under the path plus ".tags" the tags
 * joined by commas. unregister drops both.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class NotificationHub {

    private final String notificationHubPath;
    private final SharedPreferences store;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
        store = context.getSharedPreferences("NotificationHub", Context.MODE_PRIVATE);
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        String what = notificationHubPath + "|" + pnsHandle + "|" + Arrays.toString(tags);
        String registrationId = UUID.nameUUIDFromBytes(what.getBytes(StandardCharsets.UTF_8)).toString();
        store.edit().putString(notificationHubPath, registrationId)
                .putString(notificationHubPath + ".tags", String.join(",", tags)).commit();
        return new Registration(registrationId);
    }

    public void unregister() throws Exception {
        store.edit().remove(notificationHubPath).remove(notificationHubPath + ".tags").commit();
    }
}
