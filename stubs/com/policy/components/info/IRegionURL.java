package com.policy.components.info;

/** Stand-in for a URL that differs by region. */
public interface IRegionURL {
    String getOther();
    String getEEA();
    String getUS();
}
