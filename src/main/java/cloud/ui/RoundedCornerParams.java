/*
 * Layout values that initView picks for the sheet and then applies to its view.
 */
package cloud.ui;

public final class RoundedCornerParams {

    public int width;
    public int height;
    public int bottomMargin;
    public boolean draggable;
    public float[] cornerRadii;
}
