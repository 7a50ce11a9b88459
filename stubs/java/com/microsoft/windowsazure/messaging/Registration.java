/*
 * Stand-in for com.microsoft.windowsazure.messaging.Registration, what NotificationHub.register
 * returns (see NotificationHub).
 */
package com.microsoft.windowsazure.messaging;

public class Registration {

    private final String registrationId;
    private final String[] tags;

    Registration(String registrationId, String[] tags) {
        this.registrationId = registrationId;
        this.tags = tags;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
