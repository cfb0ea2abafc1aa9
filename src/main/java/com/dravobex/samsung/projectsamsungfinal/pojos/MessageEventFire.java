/*
 * Carries a single string in a final field, set by the constructor.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

public class MessageEventFire {
    public final String message;

    public MessageEventFire(String message) {
        this.message = message;
    }
}
