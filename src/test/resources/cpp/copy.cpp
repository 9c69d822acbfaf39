// a copy of Shape::area with other names
class Box {
public:
    int volume() const {
        int total = 0; /* accumulated */
        for (int j = 0; j < depth; j++) {
            // only positive sizes
            if (side > 0) {
                total += side;
            }
        }
        while (total > 1000) {
            total -= 1000;
        }
        return total;
    }

private:
    int side;
    int depth;
};
