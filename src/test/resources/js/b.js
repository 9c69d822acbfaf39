// a copy of sumPositive with other names
function addUp(items, max) {
    /* running sum
       of the items */
    var acc = 0;
    for (var k = 0; k < items.length; k++) {
        // only the positive ones
        if (items[k] > 0 && items[k] < max) {
            acc += items[k];
        }
    }
    while (acc > max) {
        acc -= max;
    }
    return acc;
}
