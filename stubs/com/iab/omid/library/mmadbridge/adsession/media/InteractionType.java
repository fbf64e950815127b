package com.iab.omid.library.mmadbridge.adsession.media;

/** Stand-in for the IAB OMID interaction types that the ad click hooks report. */
public enum InteractionType {
    CLICK
}
