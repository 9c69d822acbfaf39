def build_index(
    records, key
):
    index = {}
    try:
        for rec in records:
            index.setdefault(rec[key], []).append(rec)
    except KeyError as err:
        raise ValueError(str(err))
    return index


if __name__ == "__main__":
    data = [{"k": 1}, {"k": 2}]
    for i in range(3):
        while i > 0:
            i -= 1
    print(build_index(data, "k"))
