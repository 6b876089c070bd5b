package config.meta

/**
 * 字段的索引，用于确定字段的位置
 */
@Target(AnnotationTarget.FIELD)
annotation class FieldIndex(val index: Int = 0)
