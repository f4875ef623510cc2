/*
 * Minimal asynchronous GET. get stores the URL and returns this, so calls chain; execute then
 * reads the whole response on a new thread and hands it to the callback.
 */
package com.soldelio.myutilstestapp.Utils;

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
                    // The \A delimiter makes next() return the whole stream as one token; an empty
                    // body gives the empty string.
                    Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
                    // Both callbacks run on the worker thread, and a JSONException thrown by
                    // onComplete is caught below and reported through onError.
                    call.onComplete(scanner.hasNext() ? scanner.next() : "");
                } catch (Exception e) {
                    call.onError(url + " failed: " + e);
                }
            }
        }).start();
    }
}
