#include <stdio.h>

int one(void) { return 1; }

// same as sum_positive, other names
int add_up(int *items, int n)
{
    int acc = 0; /* running sum */
    int k;
    for (k = 0; k < n; k++) {
        // skip the negative ones
        if (items[k] > 0) {
            acc += items[k];
        }
    }
    while (acc > 1000) {
        acc -= 1000;
    }
    return acc;
}
