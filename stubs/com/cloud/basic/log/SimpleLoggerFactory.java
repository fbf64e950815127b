package com.cloud.basic.log;

/** Stand-in for the cloud SDKs' logger factory. */
public class SimpleLoggerFactory {
    public static TLog.ISimpleLogger createSimpleLogger(TLog.ISimpleLogger printer) {
        return printer::print;
    }
}
