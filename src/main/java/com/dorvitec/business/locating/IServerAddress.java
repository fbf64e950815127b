package com.dorvitec.business.locating;

/** The servers of one region. */
public interface IServerAddress {
    String getServerAddress();

    String getCdnServerAddress();

    int getHttpPort();

    int getHttpsPort();
}
