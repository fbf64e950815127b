package com.nip.s;

/** Stand-in for the cloud SDKs' log levels. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
