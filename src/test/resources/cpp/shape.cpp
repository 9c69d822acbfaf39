#include <vector>

namespace geo {

class Shape {
public:
    Shape(int w, int h) : width(w), height(h) {
    }

    int area() const {
        int result = 0;
        for (int i = 0; i < height; i++) {
            if (width > 0) {
                result += width;
            }
        }
        while (result > 1000) {
            result -= 1000;
        }
        return result;
    }

    bool isWide() const;

private:
    int width;
    int height;
};

bool Shape::isWide() const
{
    if (width > height) {
        return true;
    }
    std::vector<int> sides;
    sides.push_back(width);
    sides.push_back(height);
    return sides.size() > 2;
}

}
