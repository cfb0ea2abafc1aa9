/*
 * Wraps a SamsungEvidence list in a final field; getValue returns that same reference, not a copy.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import java.util.List;

public class MessageEventEvidence {
    public final List<SamsungEvidence> message;

    public List<SamsungEvidence> getValue() {
        return message;
    }

    public MessageEventEvidence(List<SamsungEvidence> message) {
        this.message = message;
    }
}
