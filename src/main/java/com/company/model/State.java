/*
 * Mutable holder for run counters: last processed file index, output and measure ids, line and
 * token totals, and a list of token indexes, read and written only through getters and setters.
 */
package com.company.model;

import java.util.ArrayList;
import java.util.List;

public class State {
    private int lastProcessedFileIndex;
    private int outputId;
    private int measureId;
    private long line;
    private long tokenNum;
    /**
     * Starts empty. The getter hands out this same list object, so changes made by callers show
     * here, and the setter swaps the reference.
     */
    private List<Long> tokenIndexList = new ArrayList<>();

    public int getLastProcessedFileIndex() {
        return lastProcessedFileIndex;
    }

    public void setLastProcessedFileIndex(int lastProcessedFileIndex) {
        this.lastProcessedFileIndex = lastProcessedFileIndex;
    }

    public int getOutputId() {
        return outputId;
    }

    public void setOutputId(int outputId) {
        this.outputId = outputId;
    }

    public int getMeasureId() {
        return measureId;
    }

    public void setMeasureId(int measureId) {
        this.measureId = measureId;
    }

    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public long getTokenNum() {
        return tokenNum;
    }

    public void setTokenNum(long tokenNum) {
        this.tokenNum = tokenNum;
    }

    public List<Long> getTokenIndexList() {
        return tokenIndexList;
    }

    public void setTokenIndexList(List<Long> tokenIndexList) {
        this.tokenIndexList = tokenIndexList;
    }
}
