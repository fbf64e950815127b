package com.biggroup.tracker.tracer;

import java.util.Map;

/** Stand-in for what the tracker asks of the app: where its records go, session id and clock. */
public interface ITraceConfig {
    void onRecord(String dataSource, String dataType, Map<String, String> data);
    String getSessionID();
    long getTimeStamp();
}
