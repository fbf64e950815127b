/*
 * Each invoke starts a new HandlerThread and returns a Handler on its looper, so tasks posted to
 * it run one after another off the main thread.
 */
package com.dorvitec.business.func.appsflyer

import android.os.Handler
import android.os.HandlerThread
import com.zalrelin.solitaire.makeover.game.StringFog

/**
 * 发送支付验证队列。
 */
internal object PayHandlerInitializer : (() -> Handler) {
    override fun invoke(): Handler {
        // start must come before looper is read, because an unstarted HandlerThread has no looper
        // to give.
        return HandlerThread(StringFog.decrypt("SVBAPAVe")).apply{ start() }.let{Handler(it.looper)}
    }
}
