/*
 * Reports the result of a feedback submission as a MessageEventFire carrying "Done" or "Failed" on
 * the default EventBus, which FeedbackFragment's MessageEventFire subscriber receives.
 */
package com.dravobex.samsung.projectsamsungfinal.fpager;

import com.dravobex.samsung.projectsamsungfinal.pojos.MessageEventFire;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts "Done" on a 2xx status and "Failed" on any other status or a transport failure.
 */
class FeedbackSubmitCallback implements Callback<ResponseBody> {

    final FeedbackFragment feedbackFragment;

    FeedbackSubmitCallback(FeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The status code alone decides the message: for example, 201 posts "Done" and 500 posts
        // "Failed", and the response body is not read.
        if(response.isSuccessful())
            EventBus.getDefault().post(new MessageEventFire("Done"));
        else
            EventBus.getDefault().post(new MessageEventFire("Failed"));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        EventBus.getDefault().post(new MessageEventFire("Failed"));
    }
}
