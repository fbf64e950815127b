package com.cloud.sdk.active;

/**
 * Stand-in for the daily-active report. Its server is not here: a report with a token
 * counts as made (code 0), one without a token is refused as invalid (code 1).
 */
public class ActiveStatistic {
    public static void report(ActiveInfoDelegate info, IActiveResultListener listener) {
        String token = info.getToken();
        if (token == null || token.isEmpty()) {
            listener.onActiveResult(1, "token invalid");
        } else {
            listener.onActiveResult(0, null);
        }
    }
}
