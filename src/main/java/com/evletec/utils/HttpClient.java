/*
 * Wraps one OkHttpClient with 15-second connect and read timeouts and sends synchronous requests
 * whose body, when present, is a JSON string. The doPost, doPut and doGet overloads pass into
 * doRequest, which picks the verb by name and copies each key of an optional JSON object into a
 * request header. Every call blocks the calling thread until a response arrives or a timeout
 * fires, so callers must run off the main thread.
 */
package com.evletec.utils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    OkHttpClient client;

    public HttpClient(){

        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS); // connect timeout
        client.setReadTimeout(15, TimeUnit.SECONDS);    // socket timeout
    }

    /**
     * Reads the whole body into a string before returning; an IOException from execute or from
     * reading propagates to the caller.
     */
    String doGetRequest(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Sets the Content-Type of every body built in doRequest.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public Response doPost(String surl, String jsonStr) throws IOException {
        return doRequest(surl,"post", jsonStr, null);
    }

    public Response doPost(String surl, String jsonStr, JSONObject headers) throws IOException {
        return doRequest(surl,"post", jsonStr, headers);
    }

    public Response doPut(String surl, String jsonStr) throws IOException {
        return doRequest(surl,"put", jsonStr, null);
    }

    public Response doPut(String surl, String jsonStr, JSONObject headers) throws IOException {
        return doRequest(surl,"put", jsonStr, headers);
    }

    public Response doGet(String surl, JSONObject headers) throws IOException {
        return doRequest(surl,"get", null, headers);
    }

    /**
     * The method name is matched ignoring case, and any name not listed, such as "foo", is sent as
     * a post. A null jsonStr leaves body null, which the get branch never uses.
     */
    public Response doRequest(String surl, String method, String jsonStr, JSONObject headers) throws IOException {

        RequestBody body = null;
        if(jsonStr != null) {
            body = RequestBody.create(JSON, jsonStr);
        }

        Request.Builder builder = new Request.Builder().url(surl);
        Request.Builder finalBuilder;
        if(method.equalsIgnoreCase("get")) {
            finalBuilder = builder.get();
        } else if(method.equalsIgnoreCase("put")) {
            finalBuilder = builder.put(body);
        } else if(method.equalsIgnoreCase("patch")) {
           finalBuilder = builder.patch(body);
        } else if(method.equalsIgnoreCase("delete")) {
            finalBuilder = builder.delete(body);
        } else {
            finalBuilder = builder.post(body);
        }

        // Each key becomes one header whose value is read through getString; a key that throws
        // there is printed and skipped, so the remaining headers are still added.
        if(headers != null) {
            Iterator<String> iterator = headers.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    finalBuilder.addHeader(key, headers.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Request finalRequest = finalBuilder.build();
        // The returned Response belongs to the caller, who must read or close its body.
        Response response = client.newCall(finalRequest).execute();
        return response;
    }
}
