/*
 * RecyclerView adapter that lays a waveform out as a horizontal strip: a head item half the screen
 * wide, middle items of twelve unit widths each spanning 6000 of totalTime, and a tail item of
 * half the screen plus the leftover time. getItemCount computes and stores totalCount, which
 * onBindViewHolder and getItemViewType then read, so the count must be computed before binding.
 * The host delegate creates, binds and recycles the item views and may rewrite the count.
 */
package app.wave;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.NightModeUtil;
import com.renlano.base.utils.ScreenUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveItemHolder;
import com.renlano.lanvatix.wave.view.WaveItemView;

import waveutil.WaveSizes;

import java.util.ArrayList;

public final class WaveAdapter<T extends WaveItemView> extends RecyclerView.Adapter {

    /**
     * Screen width in pixels; it stays 0 except on small screens until updateWidth runs, and while
     * it is 0 the adapter reports no items.
     */
    public int width = 0;
    public int totalCount;

    public final WaveItemDelegate<T> host;
    public final Context context;
    public final ArrayList<MarkDataBean> markTimeList = new ArrayList<>();
    public long totalTime = 0L;
    public final float scale;
    public final boolean nightMode;
    public final int unitWidth;

    public WaveAdapter(Context context, WaveItemDelegate<T> host) {
        this.context = context;
        this.host = host;
        if (ScreenUtil.isSmallScreen(context)) {
            this.width = ScreenUtil.getRealScreenWidth();
        }
        DebugUtil.i("WaveAdapter", "screen getRealScreenWidth mWidth: " + width);

        int unitWidth = (int) WaveSizes.getOneWaveLineWidth(context);
        this.unitWidth = unitWidth;
        // Pixels per unit of time: one unit width covers 500, so twelve cover 6000. With unitWidth
        // 10, scale is 0.02 and a 2000 tail adds 40 pixels.
        scale = unitWidth / 500f;
        this.nightMode = NightModeUtil.isNightMode(context);
    }

    public void updateWidth(int width) {
        DebugUtil.e("WaveAdapter", "updateWidth " + width);
        this.width = width;
        // Everything is rebound because the item count and the head and tail widths all depend on
        // width.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (width <= 0) {
            totalCount = 0;
        } else {
            // One item per started 6000 plus one; totalTime 14000 gives ceil(2.33) + 1 = 4: head,
            // two middles and a tail holding 2000.
            totalCount = (int) Math.ceil(totalTime / 6000d) + 1;
            if (totalCount == 0) {
                totalCount = 3;
            }
            // Exact multiples get one more item, so 0 gives 2 (head and a zero-length tail) and
            // 12000 gives 5.
            if (totalTime % 6000 == 0) {
                totalCount++;
            }
            // The host's return value replaces the computed count.
            totalCount = host.getViewType(totalCount);
        }
        return totalCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaveItemHolder<T> itemHolder = (WaveItemHolder<T>) holder;
        // Lets the host reset the reused view before it is set up for this position.
        host.recycleItem(itemHolder.waveView);
        int width;
        if (position == 0) {
            width = this.width / 2;
        } else if (position == totalCount - 1) {
            // The tail width is recomputed on each bind because totalTime may have changed since
            // the holder was created.
            float itemScale = (float) Math.ceil(totalTime % 6000 * scale);
            width = this.width / 2 + (int) itemScale;
            itemHolder.waveView.setEndItemWidth(itemScale);
        } else {
            width = unitWidth * 12;
        }

        // Colours are refreshed only when the view's mode differs from the adapter's.
        if (nightMode != itemHolder.waveView.nightMode) {
            itemHolder.waveView.setNightMode(nightMode);
            itemHolder.waveView.updateColors();
        }

        itemHolder.waveView.setCurViewIndex(position);
        itemHolder.waveView.setTotalCount(totalCount);
        itemHolder.waveView.setTotalTime(totalTime);
        itemHolder.waveView.setMarkTimeList(this.markTimeList);
        WaveItemView waveView = itemHolder.waveView;
        waveView.mHalfScreenWidth = (waveView.mScreenWidth = this.width) / 2.0F;
        waveView.postInvalidate();

        // Only head and tail holders get new layout params here; middle items keep the twelve-unit
        // width set at creation.
        if (itemHolder.getItemViewType() == 2 || itemHolder.getItemViewType() == 0) {
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            itemHolder.waveView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T waveItemView = host.createItemView(context, parent);

        int width;
        if (viewType == 0) {
            width = this.width / 2;
        } else if (viewType == 2) {
            float itemScale = (float) Math.ceil(totalTime % 6000 * scale);
            width = this.width / 2 + (int) itemScale;
        } else {
            width = unitWidth * 12;
        }
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        waveItemView.setLayoutParams(layoutParams);
        WaveItemHolder<T> holder = new WaveItemHolder<T>(this, waveItemView);
        host.bindItem(parent, waveItemView);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so when totalCount is 1 the single item is a head.
        if (position == 0) {
            return 0;
        } else if (position == totalCount - 1) {
            return 2;
        }
        return 1;
    }

}
