package com.r_dp;

/** Stand-in for the ad data point SDK's keys. */
public class RDPConst {
    public static final String R_DP_ADSPACE = "r_dp_adspace";
}
