// Stand-in for xUtils 2 (com.lidroid.xutils): disk cache file name = MD5 hex of the URI. Written from this app's calls.
package com.lidroid.xutils.cache;

import java.security.MessageDigest;

public class MD5FileNameGenerator implements FileNameGenerator {

    public MD5FileNameGenerator() {
    }

    @Override
    public String generate(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
