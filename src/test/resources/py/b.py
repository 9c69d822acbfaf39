def sum_cost(goods, rate):
    """Cost of the goods,
rate included."""
    acc = 0  # running sum
    for g in goods:
        # skip empty ones
        if g.price > 0:
            acc += g.price * g.count
        else:
# no price
            acc -= 1
    n = 0
    while n < len(goods):
        n += 1
    return acc * (1 + rate), n
