/*
 * Pairs a message string with a type string; both fields are final, set once.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

public class MessageEventAttendence {
    public final String message;
    public final String type;

    public MessageEventAttendence(String message,String type) {
        this.message = message;
        this.type = type;
    }
}
