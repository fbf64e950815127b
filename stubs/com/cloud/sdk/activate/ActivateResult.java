package com.cloud.sdk.activate;

/** Stand-in for the result of an activation. */
public class ActivateResult {
    private final String token;
    private final int error;
    private final String errorMessage;

    public ActivateResult(String token, int error, String errorMessage) {
        this.token = token;
        this.error = error;
        this.errorMessage = errorMessage;
    }

    public String getToken() { return token; }
    public int getError() { return error; }
    public String getErrorMessage() { return errorMessage; }
}
