package com.renlano.common.transition;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The lists' item animator: removed rows fade out, then the rows below move up into their place;
 * callers set each step's duration.
 */
public class RemoveItemAnimator extends DefaultItemAnimator {
}
