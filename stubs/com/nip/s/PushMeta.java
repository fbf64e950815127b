package com.nip.s;

/** Stand-in for the meta of a push message that the Opa stand-in hands on. */
public class PushMeta {
    public String batchId = "";
    public String custom = "";
    public String dataType = "";
    public String pushChannel = "";
    public String pushId = "";
    public String pushSource = "";

    public String getBatchId() { return batchId; }
    public String getCustom() { return custom; }
    public String getDataType() { return dataType; }
    public String getPushChannel() { return pushChannel; }
    public String getPushId() { return pushId; }
    public String getPushSource() { return pushSource; }
}
