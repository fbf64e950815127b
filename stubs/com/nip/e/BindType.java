package com.nip.e;

/** Stand-in for the push token bind types. */
public enum BindType {
    CREATE, UPDATE, TIMELY
}
