package com.company.utils;

import java.util.Arrays;

public class CalCoverage {

    private int[] starts;
    private int[] ends;
    private long[] longStarts;
    private long[] longEnds;

    public CalCoverage(int[] starts, int[] ends) {
        this.starts = starts;
        this.ends = ends;
    }

    public CalCoverage(long[] longStarts, long[] longEnds) {
        this.longStarts = longStarts;
        this.longEnds = longEnds;
    }


    /**
     * Merges the intervals and returns the length of their union, e.g. [1,3],[2,5],[7,9] gives 4 +
     * 2 = 6. It sorts the caller's arrays in place. The long arrays are used only when built with
     * the long constructor.
     */
    public int getCoverLen() {
        if (starts == null || ends == null) {

            // sort starts and ends
            Arrays.sort(longStarts);
            Arrays.sort(longEnds);

            /*
             * two pointers
             * one for starts set and the other for ends set
             * count coverLen
             * */
            int p = 0, q = 0;
            // Empty arrays throw here, before the loop starts.
            long start = longStarts[p];
            int coverLen = 0;
            // p q must not exceed the array border
            while (p < longStarts.length && q < longEnds.length) {
                // when p q exceed the range of incr method will not work
                if (longStarts[p] <= longEnds[q]) {
                    p++;
                } else {
                    q++;
                }

                // when p == q add the interval
                if (p == q) {
                    coverLen += (longEnds[p-1] - start);
                    start = longStarts[p];
                }
            }

            // The last segment stays open after the loop, so it is added here.
            if (p > 0) {
                coverLen += (longEnds[p-1] - start);
            }

            return coverLen;
        } else {
            // sort starts and ends
            Arrays.sort(starts);
            Arrays.sort(ends);

            /*
             * two pointers
             * one for starts set and the other for ends set
             * count coverLen
             * */
            int p = 0, q = 0;
            int start = starts[p];
            int coverLen = 0;
            // p q must not exceed the array border
            while (p < starts.length && q < ends.length) {
                // when p q exceed the range of incr method will not work
                if (starts[p] <= ends[q]) {
                    p++;
                } else {
                    q++;
                }

                // when p == q add the interval
                if (p == q) {
                    coverLen += (ends[p-1] - start);
                    start = starts[p];
                }
            }

            if (p > 0) {
                coverLen += (ends[p-1] - start);
            }

            return coverLen;
        }
    }

    /**
     * Starts and ends are the smallest and largest only after getCoverLen has sorted the int
     * arrays.
     */
    public int getMaxRange() {
        return ends[ends.length - 1] - starts[0];
    }

    public int getStart() {
        return starts[0];
    }

    public int getEnd() {
        return ends[ends.length-1];
    }
}
