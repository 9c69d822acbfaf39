/*
 * Granularity names; Config.granularity defaults to METHOD, otherwise it holds the file's string.
 */
package com.company.enums;

public class DetectGranularity {
    public static final String FILE = "file";
    public static final String METHOD = "method";
    public static final String SNIPPET = "snippet";
}
