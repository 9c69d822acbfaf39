/*
 * Holds two measure indexes and a float similarity as an unordered pair. Equality and hashing
 * ignore the score and the order of the indexes, so a pair and its swap land on the same entry in
 * hash-based sets and maps.
 */
package com.company.bean;

public class MeasurePair {
    private int firstMeasureIndex;
    private int secondMeasureIndex;

    private float similarity;

    public MeasurePair() {
    }

    public MeasurePair(int firstMeasureIndex, int secondMeasureIndex, float similarity) {
        this.firstMeasureIndex = firstMeasureIndex;
        this.secondMeasureIndex = secondMeasureIndex;
        this.similarity = similarity;
    }

    public int getFirstMeasureIndex() {
        return firstMeasureIndex;
    }

    public void setFirstMeasureIndex(int firstMeasureIndex) {
        this.firstMeasureIndex = firstMeasureIndex;
    }

    public int getSecondMeasureIndex() {
        return secondMeasureIndex;
    }

    public void setSecondMeasureIndex(int secondMeasureIndex) {
        this.secondMeasureIndex = secondMeasureIndex;
    }

    public float getSimilarity() {
        return similarity;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    @Override
    public String toString() {
        // Produces a CSV row in field order: first 3, second 7 and similarity 0.85f give
        // "3,7,0.85".
        return firstMeasureIndex + "," + secondMeasureIndex + "," + similarity;
    }

    /**
     * Matches in either orientation, so (3,7) equals (7,3) whatever their similarities; any
     * non-MeasurePair, null included, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MeasurePair)) {
            return false;
        }
        MeasurePair other = (MeasurePair) obj;
        boolean equal1 = (firstMeasureIndex == other.firstMeasureIndex)
                && (secondMeasureIndex == other.secondMeasureIndex);
        boolean equal2 =  (firstMeasureIndex == other.secondMeasureIndex)
                && (secondMeasureIndex == other.firstMeasureIndex);
        return equal1 || equal2;
    }

    /**
     * Taking min then max makes the hash independent of order, which keeps it in line with equals:
     * (3,7) and (7,3) both give 3*31+7 = 100.
     */
    @Override
    public int hashCode() {
        return Math.min(firstMeasureIndex, secondMeasureIndex) * 31 + Math.max(firstMeasureIndex, secondMeasureIndex);
    }
}
