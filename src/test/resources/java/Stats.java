/*
 * Sums the positive values, then doubles the total three times, so {2, -1, 3} gives 5 and then 40;
 * getSize returns the size field.
 */
package sample;

public class Stats {
    private int size;

    public int getSize() { return size; }

    public int sumPositive(int[] values) {
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                total += values[i];
            }
        }
        int k = 0;
        while (k < 3) {
            total = total * 2;
            k++;
        }
        return total;
    }
}
