/*
 * Turns a request failure into a message for the user. getErrorMessage sorts the error by type,
 * and only server and auth failures go on to getServerErrorMessage. That method reads the HTTP
 * status and, for a few codes, the JSON body, and every other case maps to a fixed string
 * resource.
 */
package com.dalsano.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jailyne.com.jailyneojedaochoa.R;

import java.util.Map;

public class ErrorMessageHelper {

    /**
     * Takes an Object rather than a VolleyError, so a value of any other type falls through to the
     * generic error string.
     */
    public static String getErrorMessage(Object error, Context context){

        // Checks run in order, so a TimeoutError is reported as server down even if it also matches a later
        // check.
        if(error instanceof TimeoutError)
            return context.getResources().getString(R.string.generic_server_down);
        else if(isResponseError(error))
            return getServerErrorMessage(error, context);
        else if(isNetworkError(error))
            return context.getResources().getString(R.string.no_internet);
        else
            return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkError(Object error){

        return error instanceof NetworkError || error instanceof NoConnectionError;
    }

    private static boolean isResponseError(Object error){

        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    private static String getServerErrorMessage(Object error, Context context){

        String errorMessage;

        // The cast assumes every type accepted by isResponseError is a VolleyError. Anything else throws
        // ClassCastException here.
        VolleyError volleyError = (VolleyError) error;

        NetworkResponse networkResponse = volleyError.networkResponse;

        // With no response attached there is no status to check, so the generic error text is
        // used.
        if(networkResponse != null)
            switch(networkResponse.statusCode){
                // For these three codes the body is read as a flat JSON object of string values;
                // for example, a 422 body of {"error":"Name taken"} gives the message Name taken.
                case 401:
                case 404:
                case 422:
                    try{
                        Gson gson = new Gson();

                        // The bytes are decoded with the platform default charset. An empty body
                        // parses to null and falls through to the Volley message, while a body
                        // that is not a flat string map throws and is caught below.
                        Map<String, String> errorMap = gson.fromJson(new String(networkResponse.data),
                                new TypeToken<Map<String, String>>(){}.getType());

                        if(errorMap != null && errorMap.containsKey("error"))
                            errorMessage = errorMap.get("error");
                        else
                            errorMessage = volleyError.getMessage();
                    }catch(Exception e){
                        e.printStackTrace();

                        errorMessage = context.getResources().getString(R.string.generic_server_down);
                    }
                    break;
                // Any other status, such as 500, gets the server-down text and the body is not
                // read.
                default:
                    errorMessage = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        else
            errorMessage = context.getResources().getString(R.string.generic_error);

        return errorMessage;
    }
}
