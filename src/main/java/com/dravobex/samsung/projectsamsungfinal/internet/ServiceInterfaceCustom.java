/*
 * Declares a second, narrower set of Retrofit calls to the PostCheck, PostSalesMonth, PostFeedback
 * and PostEvidence paths. Compared with the matching methods of ServiceInterface, the check call
 * omits the Check flag. The feedback call sends Check and Type without FeedbackID or Note, and the
 * evidence id is passed as a String.
 */
package com.dravobex.samsung.projectsamsungfinal.internet;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ServiceInterfaceCustom {


    /**
     * Only the photo is a multipart part. Coordinates stay as query strings in whatever format the
     * caller formats them.
     */
    @POST("PostCheck")
    @Multipart
    Call<ResponseBody> postLocationCheck(@Query("SFO") String SFO,
                                         @Query("ShopID") String ShopID,
                                         @Query("longitude") String longitude,
                                         @Query("latitude") String latitude,
                                         @Part MultipartBody.Part file);

    @POST("PostSalesMonth")
    Call<ResponseBody> postSalesMonth(@Query("SFO") String SFO,
                                      @Query("ShopID") String ShopID,
                                      @Query("TTSamsungValue") String TTSamsungValue,
                                      @Query("TTSamsungVolum") String TTSamsungVolum,
                                      @Query("TTAllValue") String TTAllValue,
                                      @Query("TTAllVolum") String TTAllVolum
    );

    @POST("PostFeedback")
    @Multipart
    Call<ResponseBody> postFeedback(@Query("SFO") String SFO,
                                    @Query("ShopID") String ShopID,
                                    @Query("Check") String Check,
                                    @Query("Type") String Type,
                                    @Part MultipartBody.Part file);

    /**
     * EvidenceID is a String here, so a null value drops the parameter instead of sending a
     * number.
     */
    @POST("PostEvidence")
    @Multipart
    Call<ResponseBody> postEvidence(@Query("SFO") String SFO,
                                    @Query("ShopID") String ShopID,
                                    @Query("EvidenceID") String EvidenceID,
                                    @Part MultipartBody.Part file);


}
