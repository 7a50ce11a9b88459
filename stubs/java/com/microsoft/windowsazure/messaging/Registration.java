/*
 * Stand-in for com.microsoft.windowsazure.messaging.Registration, what NotificationHub.register
 * returns (see NotificationHub).
 */
package com.microsoft.windowsazure.messaging;

public class Registration {

    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
