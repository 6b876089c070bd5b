package net.ellazo.meta

/**
 * 注解解析参数描述
 */
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParameterFieldName(val fieldName: String = "")
