// Stand-in for StringFog's xor implementation: the hidden strings are not decoded here,
// decrypt and encrypt hand back their input unchanged.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {

    public String encrypt(String data, String key) {
        return data;
    }

    public String decrypt(String data, String key) {
        return data;
    }

    public boolean overflow(String data, String key) {
        return false;
    }
}
