package com.cloud.sdk.activate;

/** Stand-in for the activation listener. */
public interface IActivateListener {
    void onActivateResult(ActivateResult result);
}
