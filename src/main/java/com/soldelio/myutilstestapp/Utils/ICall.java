/*
 * Callback pair for HttpClient; a JSONException thrown by onComplete ends up in onError.
 */
package com.soldelio.myutilstestapp.Utils;

import org.json.JSONException;

public interface ICall {
    void onComplete(String content) throws JSONException;

    void onError(String errorInfo);
}
