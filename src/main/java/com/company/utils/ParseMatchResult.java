package com.company.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public class ParseMatchResult {

    /**
     * read from data file whose number is stored in int type
     * @param srcFile   source file path
     * @param result    the list to store the load_res
     */
    public static void parseFileToInt(String srcFile, List<Integer> result) {
        try (BufferedInputStream br = new BufferedInputStream(new FileInputStream(srcFile))) {
            int buffer = 0;
            int buffer4 = 0;
            int count = 0;
            while ((buffer = br.read()) != -1) {
                // read() returns 0..255, so shifted bytes never sign-extend. A top byte of 0x80 or
                // more makes the int negative.
                int bit = 8 * (count % 4);
                buffer = buffer << bit;
                buffer4 = buffer4 | buffer;

                // Trailing bytes that do not fill a full group of 4 are never added.
                if ((count%4) == 3) {
                    result.add(buffer4);
                    buffer4 = 0;
                }
                count++;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * read from data file whose number is stored in long type
     * @param srcFile   source file path
     * @param result    the list to store the load_res
     */
    public static void parseFileToLong(String srcFile, List<Long> result) {
        try (BufferedInputStream br = new BufferedInputStream(new FileInputStream(srcFile))) {
            // Both values are long so that the shift by up to 56 bits stays within range. Groups
            // are 8 bytes, little-endian, and a partial last group is dropped.
            long buffer = 0;
            long buffer8 = 0;
            int count = 0;
            while ((buffer = br.read()) != -1) {
                int bit = 8 * (count % 8);
                buffer = buffer << bit;
                buffer8 = buffer8 | buffer;

                if ((count%8) == 7) {
                    result.add(buffer8);
                    buffer8 = 0;
                }
                count++;
            }

        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
