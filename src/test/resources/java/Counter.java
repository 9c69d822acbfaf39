package sample;

/* a copy of Stats.sumPositive with other names */
public class Counter {
    // adds the positive numbers, then doubles three times
    public int addUp(int[] numbers) {
        int acc = 0; // running sum
        for (int j = 0; j < numbers.length; j++) {
            /* skip the negative ones */
            if (numbers[j] > 0) {
                acc += numbers[j];
            }
        }
        // the while loop with its own counter follows Stats.sumPositive token for token
        int n = 0;
        while (n < 3) {
            acc = acc * 2; // double it
            n++;
        }
        return acc;
    }
}
