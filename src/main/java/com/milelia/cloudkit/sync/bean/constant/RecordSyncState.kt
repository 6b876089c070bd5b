/*
 * Integer codes for the stages of a cloud sync run. Recovery uses a scan step, a config step,
 * start, success and fail codes for metadata and for files, and a completion code. Backup uses the
 * same start, success and fail pattern for metadata and files, plus its own completion code.
 */
package com.milelia.cloudkit.sync.bean.constant

/**
 * Recovery codes lie in -1..8 and backup codes in 11..18, so the two ranges never overlap and a
 * code alone tells which phase it came from.
 */
object RecordSyncState {

    //恢复阶段-开始尝试扫描媒介数据库(防止因扫描未完毕,处于空数据状态)
    const val RECOVERY_SCAN_MEDIA = -1

    //恢复阶段-获取sp中的上传与恢复相关的配置
    const val RECOVERY_GET_CONFIG = 0

    //恢复阶段-开始拉取元数据
    const val RECOVERY_META_DATA_START = 1

    //恢复阶段-元数据拉取成功
    const val RECOVERY_META_DATA_SUCCESS = 2

    //恢复阶段-元数据拉取失败
    const val RECOVERY_META_DATA_FAIL = 3

    //恢复阶段-当元数据生成完毕,开始恢复文件中
    const val RECOVERY_FILE_START = 4

    //恢复阶段-成功从云端恢复文件
    const val RECOVERY_FILE_SUCCESS = 5

    //恢复阶段-恢复文件失败
    const val RECOVERY_FILE_FAIL = 6

    //恢复阶段-恢复全部流程完成
    const val RECOVERY_COMPLETED = 8


    //上传阶段-开始备份元数据
    const val BACKUP_META_DATA_START = 11

    //上传阶段-备份元数据成功
    const val BACKUP_META_DATA_SUCCESS = 12

    //上传阶段-备份元数据失败
    const val BACKUP_META_DATA_FAIL = 13

    //上传阶段-开始将上传文件至云端
    const val BACKUP_FILE_START = 14

    //上传阶段-上传文件至云端成功
    const val BACKUP_FILE_SUCCESS = 15

    //上传阶段-上传文件至云端失败
    const val BACKUP_FILE_FAIL = 16

    //上传阶段-上传全部流程完成
    const val BACKUP_COMPLETED = 18
}
