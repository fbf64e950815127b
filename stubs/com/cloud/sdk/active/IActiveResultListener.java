package com.cloud.sdk.active;

/** Stand-in for the active-report listener: code 0 reported, 1 token invalid. */
public interface IActiveResultListener {
    void onActiveResult(int code, String result);
}
