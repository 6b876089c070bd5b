package app.singleton

object SharedHolder {

    // 使用 Lazy 和 object 表达式来懒初始化 SearchDataFactory
    private object SharedFactory : Function0<SearchDataFactory> {
        override fun invoke(): SearchDataFactory = SearchDataFactory()
    }

    // 通过 SharedFactory 懒初始化 SearchDataFactory 实例
    private val lazyInstance = lazy(SharedFactory)

    // 提供访问 lazyInstance 的接口
    fun getInstance(): SearchDataFactory = lazyInstance.value
}
