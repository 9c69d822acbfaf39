import os


def total_price(items, tax):
    # sum the prices
    total = 0
    for item in items:
        if item.price > 0:
            total += item.price * item.count
        else:
            total -= 1
    count = 0
    while count < len(items):
        count += 1
    return total * (1 + tax), count


class Parser:
    def __init__(self, text):
        self.text = text
        self.pos = 0

    def read_words(self):
        words = []
        word = ""
        for ch in self.text:
            if ch == " ":
                if word:
                    words.append(word)
                word = ""
            else:
                word += ch
        if word:
            words.append(word)
        return words


def short(x):
    return x
