/*
 * Keeps a small in-memory table of settings, filled once when the object first loads, and falls
 * back to bundled asset files for keys not in that table. Each value is URL-decoded from a
 * StringFog-decrypted string.
 */
package com.dorvitec.business.config

import com.zalrelin.solitaire.makeover.game.StringFog
import com.dorvitec.business.utils.Utils
import java.net.URLDecoder

object ConfigManager {
    private val config = HashMap<String, String>()

    init {
        config[StringFog.decrypt("""""")] = URLDecoder.decode(StringFog.decrypt(
            """"""), StringFog.decrypt(
            """"""))
        config[StringFog.decrypt("""""")] = URLDecoder.decode(StringFog.decrypt(
            """"""), StringFog.decrypt(
            """"""))
        config[StringFog.decrypt("""""")] = URLDecoder.decode(StringFog.decrypt(
            """"""), StringFog.decrypt(
            """"""))
        config[StringFog.decrypt("""""")] = URLDecoder.decode(StringFog.decrypt(
            """"""), StringFog.decrypt(
            """"""))
    }

    fun getConfig(key: String):String? {
        // An in-memory entry wins over an asset with the same name, and the asset lookup runs only
        // when the key is missing.
        return config[key] ?: Utils.getFromAssets(key)
    }
    fun isConfigExist(key:String):Boolean{
        // Matches getConfig: true if the key is in the table or an asset file with that name
        // exists.
        return (this.config[key] != null) || Utils.isFileExistsAssets(key)
    }
    /**
     * Returns the live map rather than a copy, so changes made by callers affect later lookups.
     */
    fun getAllConfig() = config
}
