/*
 * Turns the outcome of a requirements request into a MessageFeedback on the default EventBus, so a
 * subscriber receives either the list or null, with null standing for every kind of failure.
 */
package com.dravobex.samsung.projectsamsungfinal.fpager;

import com.dravobex.samsung.projectsamsungfinal.pojos.MessageFeedback;
import com.dravobex.samsung.projectsamsungfinal.pojos.RequirementsList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Republishes a successful requirements list on the default EventBus as a MessageFeedback. Non-2xx
 * responses and network failures post a MessageFeedback with no list.
 */
class FeedbackRequirementsCallback implements Callback<List<RequirementsList>> {

    final FeedbackFragment feedbackFragment;

    FeedbackRequirementsCallback(FeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onResponse(Call<List<RequirementsList>> call, Response<List<RequirementsList>> response) {
        // isSuccessful means a status of 200–299. A 404, for example, takes the else branch and
        // posts null, exactly as a timeout does in onFailure, so subscribers can't tell the two
        // apart.
        if (response.isSuccessful()) {
            EventBus.getDefault().post(new MessageFeedback(response.body()));
        } else {
            EventBus.getDefault().post(new MessageFeedback(null));
        }
    }

    @Override
    public void onFailure(Call<List<RequirementsList>> call, Throwable t) {
        // Retrofit calls this for network errors and for exceptions raised while building the
        // request or processing the response.
        EventBus.getDefault().post(new MessageFeedback(null));
    }
}
