package app.browse

import android.database.Cursor

/**
 * 录音数据结果集
 *
 * @property allCount 全部录音数据数目
 * @property standardCount 标准录音数据数目
 * @property meetingCount 会议录音数据数目
 * @property interviewCount 面试录音数据数目
 * @property callCount 通话录音数据数目
 */
class RecordCounts {

    var allCount: Int = 0
    var standardCount: Int = 0
    var meetingCount: Int = 0
    var interviewCount: Int = 0
    var callCount: Int = 0

    // 仅在查询时用作读取的结果集
    var cursor: Cursor? = null

    /**
     * With all 5, standard 3 and the rest 0, this gives
     * "allRecordCount5standardRecordCount3meetingRecordCount0interviewRecordCount0callRecordCount0".
     */
    override fun toString(): String {
        return "allRecordCount${allCount}standardRecordCount${standardCount}" +
            "meetingRecordCount${meetingCount}interviewRecordCount${interviewCount}" +
            "callRecordCount${callCount}"
    }
}
