package com.dravobex.samsung.projectsamsungfinal.internet;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GenerateService {

    public static final String BASE_URL = "http://api.example/api/Samsung/";

    public ServiceInterface getAPI() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CustomInterceptor()).build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServiceInterface.class);
    }
}
