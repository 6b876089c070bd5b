package oplus.multimedia.soundrecorder.playback.mute

object MuteTimeUtil {
    /**
     * Expects items sorted by startTime and not overlapping. Returns the item that holds time, or
     * else the first item starting after it; -1 on an empty list or when time is past every item.
     */
    private fun binarySearch(list: List<MuteItem>, time: Long): Int {
        var start = 0
        var end = list.size - 1

        while (start <= end) {
            val result = start + ((end - start) / 2)
            val midItem = list[result]
            val startTime = midItem.startTime
            val endTime = midItem.endTime
            if (time in startTime..endTime) {
                return result
            } else if (list[result].startTime > time) {
                end = result - 1
            } else {
                start = result + 1
            }
            // With items 100..200 and 500..600 and time 300, the first pass moves start to 1, and
            // the second returns 1 because 500 > 300 and 100 < 300.
            if ((result == 0 && list[result].startTime > time) ||
                (result > 0 && list[result].startTime > time && list[result - 1].startTime < time)
            ) {
                return result
            }
        }
        return -1
    }

    /**
     * 二分法查找当前播放时间下，静音区间和下一段静音区间
     */
    fun getMuteData(list: List<MuteItem>, time: Long): MuteInfo? {
        val result = binarySearch(list, time)
        if (result != -1) {
            return if (result != 0) {
                // The pair is the previous item and the current or upcoming one; the first item
                // has no previous item.
                MuteInfo(list[result - 1], list[result])
            } else {
                MuteInfo(null, list[0])
            }
        }
        return null
    }

    fun getSeekTime(time: Long, muteInfo: MuteInfo): Long {
        val endTime = muteInfo.curItem.endTime
        // Returns -1 before the interval starts or when less than 2000 remains; for 10000..20000
        // at 12000 it returns 19500.
        if (time < muteInfo.curItem.startTime) {
            return -1
        } else if (endTime - time < 2000) {
            return -1
        }
        return endTime - 500
    }

    fun isMuteInfoValid(time: Long, muteInfo: MuteInfo, list: List<MuteItem>): Boolean {
        val lastMuteInfo = muteInfo.lastItem
        // 播放时间已超过当前静音区间的结束时间
        if (time >= muteInfo.curItem.endTime) {
            return false
        }

        // 播放时间应该在拖动的静音有效期内
        if (lastMuteInfo != null) {
            // Playback moved back into the previous interval, so muteInfo itself is shifted one
            // item back, and the caller's instance changes.
            if (time >= lastMuteInfo.startTime && time < lastMuteInfo.endTime) {
                muteInfo.curItem = lastMuteInfo
                val index = list.indexOf(lastMuteInfo)
                muteInfo.lastItem = if (index >= 1) list[index - 1] else null
            } else if (time < lastMuteInfo.startTime) {
                return false
            }
        }

        return true
    }
}
