// Stand-in for the point type of the native makeup engine (see BeautyData).
package unnamed;

/**
 * A face landmark (an eye) in photo pixels.
 */
public class FacePoint {
    private float x;
    private float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }
}
