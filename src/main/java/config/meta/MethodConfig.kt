package config.meta

//方法注解
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
annotation class MethodConfig(
    val configId: String = "",
    val nonull: Boolean = false
)
