package com.spore.common.dpro.sun;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the keep-alive SDK's configurations: the services (and receivers) to keep up. */
public class DproConfigurations {
    public final List<DproConfiguration> configurations = new ArrayList<>();

    public DproConfigurations(DproConfiguration... configurations) {
        for (DproConfiguration c : configurations) {
            if (c != null) this.configurations.add(c);
        }
    }

    public static class DproConfiguration {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DproConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }

        public DproConfiguration(String processName, String serviceName) {
            this(processName, serviceName, null);
        }
    }
}
