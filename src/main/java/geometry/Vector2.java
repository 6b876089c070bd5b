/*
 * Mutable two-component float vector whose operations change this instance in place. All but reset
 * return the same instance so calls can be chained, and set copies the argument's components
 * rather than keeping the argument.
 */
package geometry;

@SuppressWarnings("unused")
public final class Vector2 {

    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void reset() {
        x = 0f;
        y = 0f;
    }

    public Vector2 set(Vector2 vector2) {
        this.x = vector2.x;
        this.y = vector2.y;
        return this;
    }

    public Vector2 add(Vector2 vec) {
        x += vec.x;
        y += vec.y;
        return this;
    }

    public Vector2 subtract(Vector2 vec) {
        x -= vec.x;
        y -= vec.y;
        return this;
    }

    public Vector2 scale(float v) {
        x *= v;
        y *= v;
        return this;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }

}
