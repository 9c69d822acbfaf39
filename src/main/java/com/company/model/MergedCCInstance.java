/*
 * Mutable record of a merged clone range, holding start, end, the measure index, a packed class-id
 * hash and a candidate flag, with a static list shared by all callers for collecting such records.
 */
package com.company.model;

import java.util.ArrayList;
import java.util.List;

public class MergedCCInstance {
    private int start;
    private int end;
    //the measure in which it was merged
    private int measure;
    private long classIDHash;
    private boolean ifCandidate;
    public static List<MergedCCInstance> list = new ArrayList<>();

    public MergedCCInstance(int start, int end, int measure, long classIDHash, boolean ifCandidate) {
        this.start = start;
        this.end = end;
        this.measure = measure;
        this.classIDHash = classIDHash;
        this.ifCandidate = ifCandidate;
    }

    /**
     * n to the power k by recursion, for k of at least 0, computed in int.
     */
    static int power(int n, int k){
        if(k==0)
            return 1;
        k--;
        return n*power(n,k);
    }

    /**
     * Seeds the hash with size minus 2, then for each id shifts left by 60 / size bits and ORs in
     * that many low bits of the id. E.g. [3, 5] uses 30-bit slots and gives 3·2^30 + 5; order
     * matters, and ids at or above 2^30 lose their high bits.
     */
    public static long generateHashID(List<Integer> classIDs){
        int idsize = classIDs.size();
        int mvstep = 60/idsize;
        long fil = power(2, mvstep)-1;
        long hash=0;
        hash |= (idsize-2);
        for (Integer classID : classIDs) {
            hash <<= mvstep;
            hash |= (fil & classID);
        }
        return hash;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    public long getClassIDHash() {
        return classIDHash;
    }

    public void setClassIDHash(long classIDHash) {
        this.classIDHash = classIDHash;
    }

    public boolean isIfCandidate() {
        return ifCandidate;
    }

    public void setIfCandidate(boolean ifCandidate) {
        this.ifCandidate = ifCandidate;
    }
}
