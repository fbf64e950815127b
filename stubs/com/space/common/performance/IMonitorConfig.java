package com.space.common.performance;

import java.util.List;
import java.util.Map;

/** Stand-in for what the performance monitor asks of the app. */
public interface IMonitorConfig {
    List<String> getMonitorMethodList();
    void recordUsage(String prefix, Map<?, ?> params);
}
