package net.ellazo.meta

/**
 * 字段顺序
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int = 0)
