/*
 * Carries one string message in a final field fixed at construction.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

public class MessageEventSubmitEvidence {
    public final String message;

    public MessageEventSubmitEvidence(String message) {
        this.message = message;
    }
}
