#include <stdio.h>

/* sums the positive values of an array */
int sum_positive(int *values, int count)
{
    int total = 0;
    int i;
    for (i = 0; i < count; i++) {
        if (values[i] > 0) {
            total += values[i];
        }
    }
    while (total > 1000) {
        total -= 1000;
    }
    return total;
}

static void print_table(const char *name, int rows)
{
    int r;
    printf("%s\n", name);
    for (r = 0; r < rows; r++) {
        switch (r % 3) {
        case 0:
            printf("zero %d\n", r);
            break;
        default:
            printf("other %d\n", r * 2);
        }
    }
}
