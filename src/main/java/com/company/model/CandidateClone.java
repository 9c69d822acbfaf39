/*
 * Candidate clone pair across two measures: each fragment's start token, the clone length and a
 * class id. It converts to and from a flat integer list of four values per pair and sorts pairs by
 * how the two fragments line up inside their measures.
 */
package com.company.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CandidateClone {

    private final int f1start;
    private final int f2start;
    private final int cloneLen;
    private final int classid;


    public CandidateClone(int f1start, int f2start, int cloneLen, int classid) {
        this.f1start = f1start;
        this.f2start = f2start;
        this.cloneLen = cloneLen;
        this.classid = classid;
    }



    /**
     * E.g. f1start 105 in a measure starting at 100 and f2start 212 in one starting at 200: (12 -
     * 5 + 10000) / 10 = 1000, and any shift from 0 to 9 gives that same rank.
     */
    public Integer getRank(int firstFrom, int secondFrom) {
        //rank = ((f2start - m2start) - (f1start - m1start) + 10000) / 10
        Measure firstMeasure = Measure.getMeasuresList().get(firstFrom);
        Measure secondMeasure = Measure.getMeasuresList().get(secondFrom);
        long m1start = firstMeasure.getStartToken();
        long m2start = secondMeasure.getStartToken();
        return (int) (f2start - m2start - (f1start - m1start) + 10000L) / 10;
    }

    public static List<CandidateClone> arrayToCCList(List<Integer> frag) {
        List<CandidateClone> list = new ArrayList<>();
        // Values beyond a multiple of four are ignored: ten values give two pairs.
        for (int i = 0; i < frag.size() / 4; i++) {
            list.add(new CandidateClone(frag.get(4 * i), frag.get(4 * i + 1), frag.get(4 * i + 2), frag.get(4 * i + 3)));
        }
        return list;
    }

    public static List<Integer> CCListToarray(List<CandidateClone> list) {
        List<Integer> frag = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            frag.add(list.get(i).f1start);
            frag.add(list.get(i).f2start);
            frag.add(list.get(i).cloneLen);
            frag.add(list.get(i).classid);
        }
        return frag;
    }

    /**
     * Ascending rank with ties broken by f1start; each comparison looks both measures up again in
     * Measure.getMeasuresList().
     */
    public static void CCSort(List<CandidateClone> list, int firstFrom, int secondFrom) {
        Comparator<CandidateClone> cmp= Comparator.<CandidateClone,Integer>comparing(
                cc->cc.getRank(firstFrom,secondFrom)).thenComparing(cc->cc.f1start);
        Collections.sort(list, cmp);
    }

    @Override
    public String toString() {
        return "CandidateClone{" +
                "f1start=" + f1start +
                ", f2start=" + f2start +
                ", cloneLen=" + cloneLen +
                '}';
    }
}
