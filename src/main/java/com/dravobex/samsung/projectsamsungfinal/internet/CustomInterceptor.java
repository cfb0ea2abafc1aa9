/*
 * Rewrites the URL of each request that passes through this OkHttp interceptor, then sends a
 * freshly built request down the chain. The encoded sequence %22 is deleted and %3D is turned back
 * into a literal equals sign. POST requests keep their body, and every other request is rebuilt
 * with no method set.
 */
package com.dravobex.samsung.projectsamsungfinal.internet;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Log.d("Fuckinter", "intercept: "+ request.method() + " " + request.url().encodedPath());

        String url = request.url().toString();
        Request requestFinal;

        Response response;

            if ("POST".equals(chain.request().method())){

                Log.d("Fuckinter", "intercept: + Post");

                // Works on the whole URL string, path included. For example, ...?SFO=%2212%22
                // becomes ...?SFO=12.
                url = url.replace("%22","");

                url = url.replace("%3D", "=");

                // A new builder copies only the method, URL and body, so headers set on the
                // original request are not carried over.
                requestFinal = new Request.Builder()
                        .method("POST", request.body())
                        .url(url)
                        .build();

                response = chain.proceed(requestFinal);

            }else {

                url = url.replace("%22", "");
                url = url.replace("%3D", "=");

                Log.d("Fuckinter", "intercept: " + request.body());

                // The builder's default method is GET, so any non-POST request goes out as a GET
                // without a body.
                requestFinal = new Request.Builder()
                        .url(url)
                        .build();



                response = chain.proceed(requestFinal);
            }





        return response;
    }


}
