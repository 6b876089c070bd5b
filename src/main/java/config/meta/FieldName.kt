package config.meta

//参数注解
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class FieldName(val fieldName:String="")
