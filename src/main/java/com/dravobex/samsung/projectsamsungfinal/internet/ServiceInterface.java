/*
 * Declares the Retrofit endpoints the app calls. GETs fetch shop visits, cancel reasons, feedback
 * and evidence lists, a version answer and an SFO id. POSTs upload checks, monthly sales,
 * feedback, evidence and cancellations. Scalar values travel as URL query parameters, and files or
 * a comment go as multipart parts. Each method returns an unexecuted Call, so the caller chooses
 * between execute and enqueue. Fixed relative paths resolve against the base URL of the Retrofit
 * instance.
 */
package com.dravobex.samsung.projectsamsungfinal.internet;

import com.dravobex.samsung.projectsamsungfinal.pojos.RequirementsList;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungCancelReason;
import com.dravobex.samsung.projectsamsungfinal.pojos.SamsungEvidence;
import com.dravobex.samsung.projectsamsungfinal.pojos.ShopsVisits;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServiceInterface {


    @GET()
    Call<List<ShopsVisits>> getShops(@Url String url);


    @GET()
    Call<List<ShopsVisits>> getDailyVisit(@Url String url);

    /**
     * Uses the same PostCheck path as postLocationCheck, but sends a plain text Comment part
     * instead of a file.
     */
    @POST("PostCheck")
    @Multipart
    Call<ResponseBody> posVisitCancel(@Query("SFO") String SFO,
                                      @Query("ShopID") String ShopID,
                                      @Query("Check") String Check,
                                      @Query("longitude") String longitude,
                                      @Query("latitude") String latitude,
                                      @Part("Comment") RequestBody comment);

    /**
     * Not multipart: all six figures go in the query string, and the POST carries an empty body.
     */
    @POST("PostSalesMonth")
    Call<ResponseBody> postSalesMonth(@Query("SFO") String SFO,
                                      @Query("ShopID") String ShopID,
                                      @Query("TTSamsungValue") String TTSamsungValue,
                                      @Query("TTSamsungVolum") String TTSamsungVolum,
                                      @Query("TTAllValue") String TTAllValue,
                                      @Query("TTAllVolum") String TTAllVolum
    );

    /**
     * FeedbackID is a primitive long, so it is always present in the URL. A null String query
     * value is left out by Retrofit.
     */
    @POST("PostFeedback")
    @Multipart
    Call<ResponseBody> postFeedback(@Query("SFO") String SFO,
                                    @Query("ShopID") String ShopID,
                                    @Query("FeedbackID") long FeedbackID,
                                    @Query("Note") String note,
                                    @Query("Type") String Type,
                                    @Part MultipartBody.Part file);

    /**
     * Same PostFeedback path as postFeedback, for entries without a picture. No multipart part is
     * sent.
     */
    @POST("PostFeedback")
    Call<ResponseBody> postFeedbackWithoutPic(@Query("SFO") String SFO,
                                    @Query("ShopID") String ShopID,
                                    @Query("FeedbackID") long FeedbackID,
                                    @Query("Note") String note,
                                    @Query("Type") String Type);

    @POST("PostEvidence")
    @Multipart
    Call<ResponseBody> postEvidence(@Query("SFO") String SFO,
                                    @Query("ShopID") String ShopID,
                                    @Query("EvidenceID") long EvidenceID,
                                    @Query("Note") String note,
                                    @Part MultipartBody.Part file);

    @POST("PostCheck")
    @Multipart
    Call<ResponseBody> postLocationCheck(@Query("SFO") String SFO,
                                         @Query("ShopID") String ShopID,
                                         @Query("Check") String Check,
                                         @Query("longitude") String longitude,
                                         @Query("latitude") String latitude,
                                         @Part MultipartBody.Part file);

    @POST("PostCancel")
    @Multipart
    Call<ResponseBody> postCancel(@Query("SFO") String SFO,
                                  @Query("ShopID") String ShopID,
                                  @Query("Note") String note,
                                  @Part MultipartBody.Part file);


    /**
     * The response is turned into a list of pojos by whichever converter is registered on the
     * Retrofit instance.
     */
    @GET("GetCancelReasons")
    Call<List<SamsungCancelReason>> getCancelReasonsList();


    @GET("GetFeedbackList")
    Call<List<RequirementsList>> getFeedbackList(@Query("Type") String type);


    @GET("GetEvidenceList")
    Call<List<SamsungEvidence>> getEvidenceList(@Query("Type") String type);

    @GET("GetVersion")
    Call<ResponseBody> getVersion(@Query("Version") String version);

    /**
     * Returns the raw ResponseBody, so the caller reads and parses the id itself. Both arguments
     * are sent as query parameters.
     */
    @GET("GetSfoID")
    Call<ResponseBody> getSFOID(@Query("UserName") String UserName,
                                @Query("Password") String Password);


}
