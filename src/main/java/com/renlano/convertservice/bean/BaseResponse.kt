package com.renlano.convertservice.bean

/**
 * Convert 基础包装bean
 */
open class BaseResponse<T>(val HttpCode: Int, val httpMessage: String, val httpData: T)
