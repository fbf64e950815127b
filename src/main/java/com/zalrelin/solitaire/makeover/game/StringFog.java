/*
 * Routes encrypt, decrypt and overflow to one shared XOR StringFogImpl with the same fixed key, so
 * decrypt reverses encrypt only while all three keys match.
 */
package com.zalrelin.solitaire.makeover.game;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFog {

    private static final StringFogImpl IMPL = new StringFogImpl();

    public static String encrypt(String data) {
        return IMPL.encrypt(data, "919cd8eb7288591e");
    }

    public static String decrypt(String securedContent) {
        return IMPL.decrypt(securedContent, "919cd8eb7288591e");
    }

    public static boolean overflow(String encrypted) {
        return IMPL.overflow(encrypted, "919cd8eb7288591e");
    }
}
