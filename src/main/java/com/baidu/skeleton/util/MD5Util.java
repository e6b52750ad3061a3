/*
 * Computes an MD5 digest of a byte array and renders it as hex, two digits per byte.
 */
package com.baidu.skeleton.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private MD5Util() {
		
	}
	
	 public static String toMd5(byte[] data, boolean isUpperCase) {
	        try {
	            MessageDigest algorithm = MessageDigest.getInstance("MD5");
	            algorithm.reset();
	            algorithm.update(data);
	            byte[] messageDigest = algorithm.digest();
	            return toHexString(messageDigest, "", isUpperCase);
	        } catch (NoSuchAlgorithmException e) {
	            // MD5 is a standard algorithm the Java platform is required to provide, so this
	            // path is not expected in practice.
	            throw new RuntimeException(e);
	        }
	    }

    public static String toHexString(byte[] b, String sep, boolean isUpperCase) {
        StringBuilder md5str = new StringBuilder();
        int digital;
        for (byte aB : b) {
            digital = aB;

            // Bytes are signed, so -1 becomes 255 and prints as "ff" instead of a negative hex
            // string.
            if (digital < 0) {
                digital += 256;
            }
            String hex = Integer.toHexString(digital);
            if (isUpperCase) {
                hex = hex.toUpperCase();
            } else {
                hex = hex.toLowerCase();
            }

            if (hex.length() == 1) {
                md5str.append("0");
            }
            // Single digits get a leading zero, e.g. 10 becomes "0a"; the separator follows every
            // byte, the last included, so ":" gives "0a:ff:".
            md5str.append(hex).append(sep);
        }

        return md5str.toString();
    }
}
