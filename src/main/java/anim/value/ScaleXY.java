/*
 * Mutable pair of x and y scale factors that default to 1, printed as, for example, "2.0x0.5".
 */
package anim.value;

public final class ScaleXY {
    public float scaleX = 1, scaleY = 1;
    
    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public ScaleXY() {}

    public final String toString() {
        return scaleX + "x" + scaleY;
    }
}
