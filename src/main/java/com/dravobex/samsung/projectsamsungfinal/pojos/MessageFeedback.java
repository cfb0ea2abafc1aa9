/*
 * Wraps a RequirementsList list in a final field; getValue returns the same reference the
 * constructor stored.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import java.util.List;

public class MessageFeedback {
    public final List<RequirementsList > message;

    public List<RequirementsList> getValue() {
        return message;
    }

    public MessageFeedback(List<RequirementsList> message) {
        this.message = message;
    }
}
