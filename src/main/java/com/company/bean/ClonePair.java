package com.company.bean;

/**
 * one run of equal tokens inside a pair of measures
 */
public class ClonePair {
    private long first;
    private long second;
    private int size;

    public ClonePair(long first, long second, int size) {
        this.first = first;
        this.second = second;
        this.size = size;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }

    public int getSize() {
        return size;
    }
}
