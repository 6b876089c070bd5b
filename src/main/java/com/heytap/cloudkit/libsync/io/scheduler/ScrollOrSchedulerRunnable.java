package com.heytap.cloudkit.libsync.io.scheduler;

import app.convert.search.SearchScrollHelper;

/**
 * Posted scroll work. Kind 1 brings a search hit's item to the top of the search list, moved up by
 * the hit line's offset inside the item (list positions are one past the item index: the header).
 */
public final class ScrollOrSchedulerRunnable implements Runnable {
    private final Object target;
    private final int index;
    private final int offset;
    private final int kind;

    public ScrollOrSchedulerRunnable(Object target, int index, int offset, int kind) {
        this.target = target;
        this.index = index;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((SearchScrollHelper) target).getLayoutManager().scrollToPositionWithOffset(index + 1, -offset);
        }
    }
}
