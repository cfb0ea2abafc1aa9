package com.dravobex.samsung.projectsamsungfinal.fpager;

import com.dravobex.samsung.projectsamsungfinal.pojos.MessageFeedback;
import com.dravobex.samsung.projectsamsungfinal.pojos.RequirementsList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a successful requirements list as a MessageFeedback, as the non-refresh callback does.
 * Error statuses post nothing; a network failure posts a MessageFeedback with no list.
 */
class FeedbackRequirementsRefreshCallback implements Callback<List<RequirementsList>> {

    final FeedbackFragment feedbackFragment;

    FeedbackRequirementsRefreshCallback(FeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onResponse(Call<List<RequirementsList>> call, Response<List<RequirementsList>> response) {
        if (response.isSuccessful()) {
            EventBus.getDefault().post(new MessageFeedback(response.body()));
        }
    }

    @Override
    public void onFailure(Call<List<RequirementsList>> call, Throwable t) {
        EventBus.getDefault().post(new MessageFeedback(null));
    }
}
