package app.cache;

import util.LogUtil;

import android.view.View;

import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea;

/**
 * Steps the match index held by the bottom area, keeping it between 0 and totalCount - 1.
 */
public final class JumpButtonClickListener implements View.OnClickListener {
	// 0 jumps to the previous match, any other value to the next one
	public final int direction;
	public final ConvertSearchBottomArea bottomArea;

	@Override
	public final void onClick(View view) {
		switch (direction) {
		case 0:
			ConvertSearchBottomArea area = this.bottomArea;
			int pos = area.currentPos - 1;
			LogUtil.logWithValue("click jump prev btn. prev=", pos, "ConvertSearchBottomArea");
			// At the first match a prev click only logs, and the index stays as it was.
			if (pos >= 0) {
				area.currentPos = pos;
				area.updateSearchPosition(0);
			}
			return;

		default:
			ConvertSearchBottomArea area2 = this.bottomArea;
			int pos2 = area2.currentPos + 1;
			LogUtil.logWithValue("click jump next btn. next=", pos2, "ConvertSearchBottomArea");
			if (pos2 < area2.totalCount) {
				area2.currentPos = pos2;
				area2.updateSearchPosition(1);
			}
			return;
		}
	}

	public JumpButtonClickListener(ConvertSearchBottomArea area, int direction) {
		this.direction = direction;
		this.bottomArea = area;
	}
}
