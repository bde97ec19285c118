/*
 * Posts a JSON record with optional headers to a fixed registry endpoint on a new thread, so
 * doInBackground returns at once. Only the response body is closed, and any IOException is printed
 * and dropped.
 */
package com.evletec.utils;

import java.io.IOException;

import org.json.JSONObject;

public class RegisterTask {
    public void doInBackground(JSONObject json, JSONObject headers) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    HttpClient httpClient = new HttpClient();
                    httpClient.doPost("https://api.registry.example/objects/app_registry", json.toString(), headers)
                            .body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
