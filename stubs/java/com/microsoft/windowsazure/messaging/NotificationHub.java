/*
 * Stand-in for com.microsoft.windowsazure.messaging.NotificationHub, the Azure Notification Hubs
 * client (not served by any registry these machines reach). No network: a registration is kept
 * on the phone, in the shared preferences "NotificationHub" under the hub's path, with an ID
 * derived from the hub, the push handle and the tags registered; unregister drops it.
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
        store.edit().putString(notificationHubPath, registrationId).commit();
        return new Registration(registrationId, tags);
    }

    public void unregister() throws Exception {
        store.edit().remove(notificationHubPath).commit();
    }
}
