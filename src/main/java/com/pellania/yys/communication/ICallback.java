/*
 * Callback receiving a string result on success or on failure.
 */
package com.pellania.yys.communication;

public interface ICallback {
    void onSuccess(String result);
    void onFailure(String result);
}
