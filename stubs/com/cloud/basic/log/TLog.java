package com.cloud.basic.log;

import com.nip.s.LogLevel;

/** Stand-in for the cloud SDKs' log hub: hands each line to the registered logger. */
public class TLog {
    public interface ISimpleLogger {
        void print(LogLevel level, String tag, String msg);
    }

    private static ISimpleLogger sLogger;

    public static void registerLogger(ISimpleLogger logger) {
        sLogger = logger;
    }

    static void print(LogLevel level, String tag, String msg) {
        ISimpleLogger logger = sLogger;
        if (logger != null) logger.print(level, tag, msg);
    }
}
