/*
 * Implements the card delegate with a RoundRectDrawable that serves as the view's background,
 * alongside native elevation and outline clipping. Radius, background color and max elevation are
 * kept in that drawable rather than the view, and each setter updates it and invalidates it.
 * setMaxElevation stores the elevation as the drawable's padding together with the compat-padding
 * and a() flags, then updatePadding derives the card's padding from them. initialize must run
 * before any other method, since every getter casts the drawable stored on the card reference.
 */
package cardview;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView$a;

public final class CardViewDelegateImpl implements CardViewDelegate {

    @Override
    public void initialize(CardViewRef cardView, Context context
            , ColorStateList backgroundColor, float radius, float elevation
            , float maxElevation) {
        // The drawable is stored on the reference and also set as the view background.
        // getRoundRectDrawable later reads it back from the reference.
        final RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        ((CardView$a) cardView).a = background;
        ((CardView$a) cardView).this$0.setBackgroundDrawable(background);
        ((CardView$a) cardView).this$0.setClipToOutline(true);
        ((CardView$a) cardView).this$0.setElevation(elevation);
        // Runs the shared path that also sets the initial padding.
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public void setBackgroundColor(CardViewRef cardView, ColorStateList color) {
        final RoundRectDrawable background = getRoundRectDrawable(cardView);
        background.setBackground(color);
        background.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewRef cardView) {
        return getRoundRectDrawable(cardView).background;
    }

    @Override
    public void setRadius(CardViewRef cardView, float radius) {
        final RoundRectDrawable background = getRoundRectDrawable(cardView);
        // An unchanged radius skips the bounds update and the redraw.
        if (radius != background.radius) {
            background.radius = radius;
            background.updateBounds(null);
            background.invalidateSelf();
        }
    }

    @Override
    public float getRadius(CardViewRef cardView) {
        return getRoundRectDrawable(cardView).radius;
    }

    @Override
    public void setElevation(CardViewRef cardView, float elevation) {
        ((CardView$a) cardView).this$0.setElevation(elevation);
    }

    @Override
    public float getElevation(CardViewRef cardView) {
        return ((CardView$a) cardView).this$0.getElevation();
    }

    @Override
    public void setMaxElevation(CardViewRef cardView, float elevation) {
        final RoundRectDrawable background = getRoundRectDrawable(cardView);
        final boolean useCompatPadding = ((CardView$a) cardView).this$0.getUseCompatPadding();
        final boolean preventCornerOverlap = ((CardView$a) cardView).a();
        // The drawable is updated only when the elevation or either flag differs from what it
        // holds.
        if (elevation != background.padding || background.insetForPadding != useCompatPadding
                || background.insetForRadius != preventCornerOverlap) {
            background.padding = elevation;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        // Runs even when nothing changed, so padding always follows the current compat-padding
        // setting.
        updatePadding(cardView);
    }

    @Override
    public float getMaxElevation(CardViewRef cardView) {
        return getRoundRectDrawable(cardView).padding;
    }

    @Override
    public float getMinWidth(CardViewRef cardView) {
        // A card needs room for two corners, so radius 8 gives a minimum of 16. getMinHeight uses
        // the same rule.
        return 2 * getRadius(cardView);
    }

    @Override
    public float getMinHeight(CardViewRef cardView) {
        return 2 * getRadius(cardView);
    }

    @Override
    public void updatePadding(CardViewRef cardView) {
        // Without compat padding, zeros are passed to b and no insets are computed.
        if (!((CardView$a) cardView).this$0.getUseCompatPadding()) {
            ((CardView$a) cardView).b(0, 0, 0, 0);
            return;
        }
        final float elevation = getMaxElevation(cardView);
        final float radius = getRadius(cardView);
        // Rounding up keeps padding at or above the computed inset, so 2.3 becomes 3.
        final int hPadding = (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(elevation, radius, ((CardView$a) cardView).a()));
        final int vPadding = (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(elevation, radius, ((CardView$a) cardView).a()));
        ((CardView$a) cardView).b(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void onCompatPaddingChanged(CardViewRef cardView) {
        // Re-applying the current max elevation makes setMaxElevation re-read the changed flag and
        // redo the padding.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public void onPreventCornerOverlap(CardViewRef cardView) {
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    public RoundRectDrawable getRoundRectDrawable(CardViewRef cardView) {
        // If initialize has not run, this returns null and callers fail on first use.
        return (RoundRectDrawable) ((CardView$a) cardView).a;
    }
}
