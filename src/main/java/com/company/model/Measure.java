package com.company.model;

import java.util.ArrayList;
import java.util.List;

/**
 * one measure (a method, or a whole file at file granularity): the global token ids it spans,
 * startToken inclusive to endToken exclusive, its lines and the index of its file
 */
public class Measure {
    private long startToken;
    private long endToken;
    private int startLine;
    private int endLine;
    private int fileId;

    // all measures in token order
    private static List<Measure> measuresList = new ArrayList<>();

    public Measure() {
    }

    public Measure(long startToken, int startLine) {
        this.startToken = startToken;
        this.startLine = startLine;
    }

    public Measure(long startToken, long endToken, int startLine, int endLine, int fileId) {
        this.startToken = startToken;
        this.endToken = endToken;
        this.startLine = startLine;
        this.endLine = endLine;
        this.fileId = fileId;
    }

    public static List<Measure> getMeasuresList() {
        return measuresList;
    }

    public static void setMeasuresList(List<Measure> measuresList) {
        Measure.measuresList = measuresList;
    }

    /**
     * index of the measure holding the token: the last whose startToken <= token
     */
    public static int binarySearchStart(long token) {
        int low = 0, high = measuresList.size() - 1, found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (measuresList.get(mid).startToken <= token) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /**
     * index of the measure that a run ending before the token lies in: the first whose endToken >= token
     */
    public static int binarySearchEnd(long token) {
        int low = 0, high = measuresList.size() - 1, found = measuresList.size();
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (measuresList.get(mid).endToken >= token) {
                found = mid;
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return found;
    }

    public long getStartToken() {
        return startToken;
    }

    public void setStartToken(long startToken) {
        this.startToken = startToken;
    }

    public long getEndToken() {
        return endToken;
    }

    public void setEndToken(long endToken) {
        this.endToken = endToken;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return startLine + "," + endLine + "," + startToken + "," + endToken + "," + fileId;
    }
}
