function sumPositive(values, limit) {
    var total = 0;
    for (var i = 0; i < values.length; i++) {
        if (values[i] > 0 && values[i] < limit) {
            total += values[i];
        }
    }
    while (total > limit) {
        total -= limit;
    }
    return total;
}
