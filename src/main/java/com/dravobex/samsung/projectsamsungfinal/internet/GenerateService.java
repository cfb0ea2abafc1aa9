/*
 * Builds a Retrofit client for the API, with Gson converting bodies and an OkHttp client that runs
 * CustomInterceptor on every call. Each GenerateService instance builds its own client, and
 * callers reach the endpoints through getAPI.
 */
package com.dravobex.samsung.projectsamsungfinal.internet;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GenerateService {

    public static final String BASE_URL = "http://api.example/api/Samsung/";

    // One client for all the calls made through this instance
    private final ServiceInterface api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(new OkHttpClient.Builder().addInterceptor(new CustomInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServiceInterface.class);

    public ServiceInterface getAPI() {
        return api;
    }
}
