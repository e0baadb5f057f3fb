/*
 * Contract for receiving an API call's success or failure outcome.
 */
package com.dorrevan.platform.http;

public interface IApiCallBack<T> {

    void onSuccess(T response, Object... args);
    void onFailure(Throwable error, T errorResponse);

}
