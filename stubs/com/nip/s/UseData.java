package com.nip.s;

/** Stand-in for one recorded usage item: its path (type and event) and its value. */
public class UseData {
    public final String path;
    public final String value;
    public final int priority;

    public UseData(String path, String value, int priority) {
        this.path = path;
        this.value = value;
        this.priority = priority;
    }
}
