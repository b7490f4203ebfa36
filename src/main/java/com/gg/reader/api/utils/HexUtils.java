/*
 * Converts between byte arrays and two-digit hex strings, and joins two bytes into an unsigned
 * 16-bit value.
 */
package com.gg.reader.api.utils;

/**
 * 十六进制字符串与字节的转换
 */
public class HexUtils {

    public static byte[] hexString2Bytes(String hex) {
        // An odd trailing character is ignored because the length is halved, and a non-hex pair
        // makes parseInt throw.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking first keeps negative bytes as two digits, so (byte) 0xE2 prints "E2".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 两个字节按大端组成无符号值 0-65535
     */
    public static int bytes2Short(byte[] bytes) {
        // {0x01, 0x02} gives 258; the array needs at least two bytes.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
