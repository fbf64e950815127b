package com.cloud.sdk.activate;

/** Stand-in for one extra activation parameter. */
public class KVParam {
    public String key;
    public String value;
}
