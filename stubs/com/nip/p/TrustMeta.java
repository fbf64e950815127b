package com.nip.p;

/** Stand-in for the trust meta the cloud SDKs take: where the client certificate lies. */
public class TrustMeta {
    public final String filePath;
    public final String password;
    public final String pathType;

    public TrustMeta(String filePath, String password, String pathType) {
        this.filePath = filePath;
        this.password = password;
        this.pathType = pathType;
    }
}
