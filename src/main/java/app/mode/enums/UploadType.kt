package app.mode.enums

enum class UploadType(private val uploadType: Int) //上传方式

{
    TIMING(1),//定时上传

    REALTIME(2),//实时上传

    HASH(3);//哈希上传

    fun value(): Int {
        return uploadType
    }
}
