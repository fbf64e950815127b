package com.cloud.opa;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nip.e.ActStatus;
import com.nip.e.BindType;
import com.nip.e.Channel;
import com.nip.e.DataType;
import com.nip.e.EdStatus;
import com.nip.s.PushMeta;
import com.nip.schema.PushProtos;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Opa push SDK. Its server is not here: a push message that comes through
 * FCM as JSON ({"meta": {...}, "data": {...}}) is turned into its meta and schema and handed
 * to the registered receiver; shows, clicks and token binds are recorded through the platform.
 */
public class OpaHelper {
    public interface Receiver {
        void onNewEvent(PushMeta meta, Object data);
    }

    public interface NotificationClickListener {
        ActStatus.Info onClickNotification(PushMeta meta, Object data);
    }

    private static final Gson GSON = new Gson();
    private static Receiver sReceiver;
    private static NotificationClickListener sClickListener;
    private static final Map<String, Integer> sSwitches = new HashMap<>();

    public static void registerTypesAndListener(DataType[] types, Receiver receiver) {
        sReceiver = receiver;
    }

    public static void setNotificationClickListener(NotificationClickListener listener) {
        sClickListener = listener;
    }

    private static Object[] parse(String json) {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        PushMeta meta = GSON.fromJson(obj.get("meta"), PushMeta.class);
        PushProtos.RecommendAndroidPushSchemaV1 schema =
                GSON.fromJson(obj.get("data"), PushProtos.RecommendAndroidPushSchemaV1.class);
        return new Object[]{meta == null ? new PushMeta() : meta, schema};
    }

    public static void processThirdPartyData(String json) {
        Object[] parsed = parse(json);
        if (sReceiver != null && parsed[1] != null) sReceiver.onNewEvent((PushMeta) parsed[0], parsed[1]);
    }

    public static void processThirdPartyClickData(String json) {
        Object[] parsed = parse(json);
        if (sClickListener != null && parsed[1] != null) sClickListener.onClickNotification((PushMeta) parsed[0], parsed[1]);
    }

    public static void bindToken(Channel channel, String token, String extra, BindType type) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel", channel.name());
        data.put("token", token == null ? "" : token);
        data.put("bind_type", type.name());
        record("bind_token", data);
    }

    public static void onActivateSuccess() {
        record("activate_success", new HashMap<>());
    }

    public static void recordShow(EdStatus status, EdStatus.Info info, PushMeta meta) {
        record("show", status(status.getContent(), info == null ? null : info.getContent(), meta));
    }

    public static void recordClick(ActStatus status, ActStatus.Info info, PushMeta meta) {
        record("click", status(status.getContent(), info == null ? null : info.getContent(), meta));
    }

    private static Map<String, Object> status(String status, String info, PushMeta meta) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        if (info != null) data.put("info", info);
        data.put("push_id", meta.getPushId());
        return data;
    }

    private static void record(String type, Map<String, Object> data) {
        if (Opa.getInstance().platform != null) Opa.getInstance().platform.record("opa", type, data);
    }

    public static synchronized void updateSwitchSetting(Map<String, Integer> map) {
        sSwitches.putAll(map);
    }

    public static synchronized Map<String, Integer> getCurrentSwitchSetting() {
        return new HashMap<>(sSwitches);
    }
}
