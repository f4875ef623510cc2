package com.soldelio.myutilstestapp.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpClient {
    private String url;

    public HttpClient get(String url) {
        this.url = url;
        return this;
    }

    public void execute(final ICall call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        call.onError(url + " answered " + connection.getResponseCode());
                        return;
                    }
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    call.onComplete(scanner.hasNext() ? scanner.next() : "");
                } catch (Exception e) {
                    call.onError(url + " failed: " + e);
                }
            }
        }).start();
    }
}
