package com.nip.e;

/** Stand-in for the push data types. */
public enum DataType {
    RECOMMEND_ANDROID_PUSH_SCHEMA_V1
}
