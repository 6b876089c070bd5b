/*
 * Handles a click on a search jump button: it moves the bottom area's current match index back or
 * forward by one. It logs the candidate index first. Only when the index stays between 0 and
 * totalCount minus one does it store the index and call updateSearchPosition, with 0 for back or 1
 * for forward.
 */
package app.cache;

import util.LogUtil;

import android.view.View;

import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea;

public final class JumpButtonClickListener implements View.OnClickListener {
	// 0 jumps to the previous match, any other value to the next one
	public final int direction;
	public final ConvertSearchBottomArea bottomArea;

	@Override
	public final void onClick(View view) {
		switch (direction) {
		case 0:
			ConvertSearchBottomArea area = this.bottomArea;
			int prevPos = area.currentPos - 1;
			LogUtil.logWithValue("click jump prev btn. prev=", prevPos, "ConvertSearchBottomArea");
			// At currentPos 0 the candidate is -1, which is logged but changes nothing.
			if (prevPos >= 0) {
				area.currentPos = prevPos;
				area.updateSearchPosition(0);
			}
			return;

		default:
			ConvertSearchBottomArea bottomArea = this.bottomArea;
			int nextPos = bottomArea.currentPos + 1;
			LogUtil.logWithValue("click jump next btn. next=", nextPos, "ConvertSearchBottomArea");
			// With totalCount 5, position 4 cannot advance, since 5 is not below 5.
			if (nextPos < bottomArea.totalCount) {
				bottomArea.currentPos = nextPos;
				bottomArea.updateSearchPosition(1);
			}
			return;
		}
	}

	public JumpButtonClickListener(ConvertSearchBottomArea area, int direction) {
		this.direction = direction;
		this.bottomArea = area;
	}
}
