/*
 * Percent-encodes text for a URL query byte by byte from its UTF-8 form. Letters, digits and -_.*
 * stay as they are, and a space becomes +.
 */
package com.evridex.SendSMS;

/**
 * Encodes text for a URL's query
 */

public class UrlEncoder {

    public static String encode(String s) throws Exception {
        StringBuffer r = new StringBuffer();
        byte[] bytes = s.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                r.append((char) c);
            } else if (c == ' ') {
                r.append('+');
            } else {
                // Adding 0x100 forces three hex digits, so dropping the first leaves two. For
                // example, 0x0A gives "10a", which becomes "0A".
                r.append('%').append(Integer.toHexString(0x100 + c).substring(1).toUpperCase());
            }
        }
        return r.toString();
    }
}
