/*
 * Holds a list of ShopsVisits in one final field set at construction.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import java.util.List;

public class MessageEvent {
    public final List<ShopsVisits> message;
    public MessageEvent(List<ShopsVisits> message) {
        this.message = message;
    }
}
