/*
 * Reads a named property through reflection by calling a static String-argument method on a class
 * whose names are decoded at runtime. It returns an empty string when the lookup fails with any of
 * the four caught reflection exceptions.
 */
package com.dorvitec.business.func.permissionguide

import com.zalrelin.solitaire.makeover.game.StringFog
import java.lang.reflect.InvocationTargetException

/**
 * 设备工具类
 */
internal object DeviceUtils {

    fun getProperty(property: String): String {
        try {
            val clz = Class.forName(StringFog.decrypt(""))
            val md = clz.getDeclaredMethod(StringFog.decrypt(""), String::class.java)
            return md.invoke(clz, property) as String
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        return ""
    }
}
