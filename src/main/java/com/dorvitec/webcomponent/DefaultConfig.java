/*
 * Holds the shared tags for the three ways a link can be opened, plus one process-wide debug
 * switch.
 */
package com.dorvitec.webcomponent;

import com.zalrelin.solitaire.makeover.game.StringFog;

/**
 * 默认配置
 */

public class DefaultConfig {
    // TWebView的标志，跳转过程中用于标识
    public static final String OPEN_TARGET_TWEBVIEW = StringFog.decrypt("");

    // 打开方式兜底的标志，跳转过程中用于标识
    public static final String OPEN_TARGET_FALLBACK = StringFog.decrypt("");

    // 打开方式为 Custom Tabs，跳转过程中用于标识
    public static final String OPEN_TARGET_CUSTOM_TABS = StringFog.decrypt("");

    /**
     * Mutable and global; ExtendsWebComponent.setDebuggable writes it, and any class may read or
     * change it at runtime.
     */
    public static boolean sDebuggable = false;
}
