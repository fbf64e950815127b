/*
 * Plain JUnit test with no Android runtime: a click on MBridgeVideoViewMuteClickListener must set
 * the view's mMuteSwitch to 1 and pass one event, 5 with value 2, to the view's e_3 callback.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ClickHooksTest {
    @Test
    public void muteClickRunsItsBodyThroughTheAspect() {
        MBridgeVideoView view = new MBridgeVideoView();
        List<Object> events = new ArrayList<>();
        view.e_3 = (event, value) -> events.add(event + ":" + value);
        new MBridgeVideoViewMuteClickListener(view).onClick(null);
        assertEquals(1, view.mMuteSwitch);
        assertEquals("5:2", events.get(0));
    }
}
