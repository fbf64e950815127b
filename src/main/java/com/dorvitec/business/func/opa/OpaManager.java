/*
 * Contract for the Opa push service. An app-side receiver can take messages before the base
 * handling, and a click listener decides the info recorded for a notification click. Shows and
 * clicks are recorded with their status. It also holds the user id, a test-server switch and a map
 * of named integer switches.
 */
package com.dorvitec.business.func.opa;

import android.content.Intent;

import com.nip.e.ActStatus;
import com.nip.e.EdStatus;
import com.nip.s.PushMeta;

import java.util.Map;

/** Opa push: messages, clicks and their records. */
public interface OpaManager {
    /** Gets each message first; true when it has handled it. */
    interface OpaMessageReceiver {
        boolean onMessageReceiver(PushMeta pushMeta, Object schema);
    }

    interface NotificationClickListener {
        ActStatus.Info onClickNotification(PushMeta meta, Object data);
    }

    interface OpaMigrateManager {
        int getCurrentBranchSwitch();
    }

    boolean isTestServerEnabled();

    String getUserId();

    void setUserId(String userId);

    void init();

    void setOpaMessageReceiver(OpaMessageReceiver receiver);

    void setOpaMigrateManager(OpaMigrateManager migrateManager);

    void processFCMMixData(Intent intent);

    ActStatus.Info processNotificationClick(PushMeta meta, Object data);

    void enableAutoProcessFCMMixDataInBaseActivity(boolean enabled);

    void setNotificationClickListener(NotificationClickListener listener);

    void recordShow(EdStatus status, EdStatus.Info info, PushMeta meta);

    void recordClick(ActStatus status, ActStatus.Info info, PushMeta meta);

    void enableTestServer(boolean enabled);

    /**
     * Names map to integer values, which getSwitchSetting reads back.
     */
    void updateSwitchSetting(Map<String, Integer> map);

    Map<String, Integer> getSwitchSetting();
}
