package entityparse

/**
 * Names the column an entity field is kept in, where a store's SQL names it other than the
 * snake-case default (a field dnsType kept in column dnsType).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val name: String)
