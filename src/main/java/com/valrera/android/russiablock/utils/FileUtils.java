/*
 * Computes the MD5 of a file by memory-mapping its whole length and returns it as 32 lowercase hex
 * characters, or null if the file cannot be opened, mapped or hashed.
 */
package com.valrera.android.russiablock.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * Synchronized on the class, so only one file is hashed at a time.
     */
    public static synchronized String fetchFileMD5(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            FileChannel fileChannel = inputStream.getChannel();
            MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            return toHexString(messageDigest.digest());
        } catch (Throwable e) {
        } finally {
            try {
                // When opening failed, inputStream is still null and the exception thrown here is
                // ignored.
                inputStream.close();
            } catch (Throwable e) {}
        }
        return null;
    }


    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            throw  new IllegalArgumentException("byte array must not be null");
        }
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first: byte 0x3F becomes '3' then 'f', since forDigit gives lowercase
            // letters.
            buffer.append(Character.forDigit(( (bytes[i] &0xF0) >> 4), 16));
            buffer.append(Character.forDigit((bytes[i]& 0x0F), 16));
        }
        return buffer.toString();
    }
}
