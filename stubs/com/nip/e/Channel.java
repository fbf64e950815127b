package com.nip.e;

/** Stand-in for the push channels. */
public enum Channel {
    FCM
}
