/*
 * Encodes a string's UTF-8 bytes as standard Base64 text with the '+' and '/' alphabet and '='
 * padding. Each three-byte group is packed into a 24-bit value, and its six-bit slices become
 * alphabet characters.
 */
package com.gardavio.android.armada.utility

import java.io.ByteArrayOutputStream

object Base64 {
    fun encode(data: String): String {
        return String(encodeBase64(data.toByteArray(Charsets.UTF_8)), Charsets.UTF_8)
    }

    private fun encodeBase64(input: ByteArray): ByteArray {
        val cs = (('A'..'Z') + ('a'..'z') + ('0'..'9') + '+' + '/').toCharArray()
        val baos = ByteArrayOutputStream()
        var paddingCount = 0
        var i = 0
        while (i < input.size) {
            var curData = input[i].toInt() and 0xFF shl 16 and 0x00FFFFFF

            if (i + 1 < input.size) {
                curData = curData or (input[i + 1].toInt() and 0xFF shl 8)
            } else {
                paddingCount++
            }

            if (i + 2 < input.size) {
                curData = curData or (input[i + 2].toInt() and 0xFF)
            } else {
                paddingCount++
            }

            var j = 0
            // Only the final group can be short, and it writes one character fewer per missing
            // byte: "M" (0x4D) writes "TQ", then two '=' signs.
            while (j < 4 - paddingCount) {
                val index = (curData and 0x00FC0000) shr 18
                // Shifting left moves the next six bits into the 0x00FC0000 window, which drops
                // the bits already written.
                curData = curData shl 6
                baos.write(cs[index].code)
                j++
            }
            i += 3
        }
        repeat(paddingCount) {
            baos.write('='.code)
        }
        return baos.toByteArray()
    }

}
