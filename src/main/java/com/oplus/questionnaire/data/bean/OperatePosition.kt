package com.oplus.questionnaire.data.bean

/**
 * 运营位信息
 * @param appId 产品id
 * @param num 运营位标识,运营查询入驻到哪些运营位上
 * @param strategyNum 运营位策略标识 投放策略的唯一标识
 * @param sort 顺序
 */
data class OperatePosition(
    val appId: String?,
    val num: String?,
    val sort: Int?,
    val strategyNum: Int?
)
