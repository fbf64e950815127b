/*
 * Holds one touch sample as strings, with the Gson key names set by the SerializedName
 * annotations. keyword is kept out of serialized output and is read only by AtData to set its is_s
 * flag. toString lists the fields as text.
 */
package com.dorvitec.business.atc

import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MotionEventInfo : Serializable {
    @SerializedName("m_x")
    var horizontal_distance: String? = null

    @SerializedName("m_y")
    var vertical_distance: String? = null

    @SerializedName("m_ps")
    var press_time: String? = null

    @SerializedName("m_pv")
    var pressure: String? = null

    @SerializedName("m_ma")
    var touch_major_distance: String? = null

    @SerializedName("m_is")
    var obscured: String? = null

    /**
     * MotionEventProcessor overwrites the last sample's three accumulated fields with totals over
     * the whole gesture, parsing each value as a Long.
     */
    @SerializedName("m_pvs")
    var accumulated_pressure: String? = null

    @SerializedName("m_mas")
    var accumulated_touch_major_distance: String? = null

    @SerializedName("m_src")
    var source: String? = null

    @SerializedName("m_tool")
    var tool_type: String? = null

    @SerializedName("m_phy")
    var device_id: String? = null

    @SerializedName("m_mi")
    var touch_minor_distance: String? = null

    @SerializedName("m_mis")
    var accumulated_touch_minor_distance: String? = null

    /**
     * Transient, so both Gson and Java serialization skip it. A value of 1 on any sample makes
     * AtData report is_s as 1.
     */
    @Transient
    var keyword = 0

    @SerializedName("m_id")
    var group: String? = null

    @SerializedName("m_act")
    var action: String? = null

    @SerializedName("m_in")
    var in_active_area: String? = null

    /**
     * It has no annotation, so Gson writes it under its own field name.
     */
    var m_is_ok: String? = null

    /**
     * Includes keyword but leaves out in_active_area and m_is_ok.
     */
    override fun toString(): String {
        return StringFog.decrypt("") + horizontal_distance + StringFog.decrypt("") +
                vertical_distance + StringFog.decrypt("") + press_time + StringFog.decrypt("") +
                pressure + StringFog.decrypt("") + touch_major_distance + StringFog.decrypt("") +
                obscured + StringFog.decrypt("") + accumulated_pressure + StringFog.decrypt("") +
                accumulated_touch_major_distance + StringFog.decrypt("") + source + StringFog.decrypt("") +
                tool_type + StringFog.decrypt("") + device_id + StringFog.decrypt("") +
                touch_minor_distance + StringFog.decrypt("") + accumulated_touch_minor_distance +
                StringFog.decrypt("") + keyword + StringFog.decrypt("") + group + StringFog.decrypt("") +
                action + StringFog.decrypt("")
    }


}
