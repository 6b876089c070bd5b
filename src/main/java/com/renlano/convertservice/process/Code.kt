/*
 * Integer codes shared by the convert process, grouped by numeric range: HTTP_* near 100000,
 * DATA_* near 200000, local process errors near 300000, input-file errors near 400000, then
 * encryption, request-setup and dirty-data codes. ProcessConvert passes these as the error value
 * in setStatus, which forwards it to the convert callback next to the new status. The TASKCODE
 * values are compared with the code field of server replies instead.
 */
package com.renlano.convertservice.process

class Code {
    companion object {
        /**
         * Default error value of ProcessConvert.setStatus, sent whenever a status change carries
         * no error.
         */
        const val NORMAL = -1         //正常因子
        const val HTTP_OK = 200

        const val HTTP_GETURL = 100001
        const val HTTP_UPLOADOCS = 100002
        const val HTTP_GETUPLOADRESULT = 100003
        const val HTTP_ADDTASK = 100004
        const val HTTP_QUERYTASK = 100005
        const val HTTP_ABORTTASK = 100006
        const val HTTP_ABORTUPLOAD = 100007

        /**
         * Compared with BeanConvert.code from the server: ProcessConvert treats 200 as a finished
         * result, 2001 and 2002 as still running, and any other code as a failure.
         */
        const val TASKCODE_200 = 200
        const val TASKCODE_1000 = 1000
        const val TASKCODE_1001 = 1001
        const val TASKCODE_1002 = 1002
        const val TASKCODE_1003 = 1003
        const val TASKCODE_1004 = 1004
        const val TASKCODE_1009 = 1009
        const val TASKCODE_1011 = 1011
        const val TASKCODE_2001 = 2001
        const val TASKCODE_2002 = 2002
        const val TASKCODE_2003 = 2003
        const val TASKCODE_0 = 0


        /**
         * Reported when a reply arrived but its body was missing or unusable, for example
         * DATA_ADDTASK when httpData or its taskID is null.
         */
        const val DATA_GETURL = 200001
        const val DATA_UPLOADOCS = 200002
        const val DATA_GETUPLOADRESULT = 200003
        const val DATA_ADDTASK = 200004
        const val DATA_QUERYTASK = 200005
        const val DATA_ABORTTASK = 200006
        const val DATA_ABORTUPLOAD = 200007

        /**
         * Default errorCode of ProcessConvert.handleException, so every exception-driven status
         * carries this value.
         */
        const val EXCEPTION = 100001

        //无网络
        const val NETWORK_WRONG = 400001
        //文件格式错误
        const val FILEFORMAT_WRONG = 400002
        //文件大小限制
        const val FILESIZE_WRONG = 400003
        //文件时长限制
        const val FILEDURATION_WRONG = 400004

        //达到重试次数限制
        const val REACH_RETRY_LIMIT = 300001
        //查询任务超时
        const val QUERYTASK_TIMEOUT = 300004
        //没有任务ID
        const val CONVERT_TASKID_IS_NULL = 300005
        //没有objectURL
        const val OBJECTURL_IS_NULL = 300006
        //没有localURL
        const val LOCAL_URL_WRONG = 300007
        //网络回调结果中没有requestID
        const val REQUESTID_IS_NULL = 300008
        //往上传记录表中插入某条数据失败
        const val INSERT_DB_WRONG = 300009
        //保存服务器地址到数据库失败
        const val LOCATION_URL_WRONG = 300010
        //上传状态不是成功
        const val UPLOADSTATUS_ISNOT_SUC = 300011

        //时长小于等于0
        const val DURATION_WRONG = 300012

        const val QUERY_TASK_FAIL = 2001
        const val QUERY_TASK_SUC = 2000
        const val QUERY_TASK_DOING = 2002

        //加密出错
        const val ENCYPT_CODE_ERROR = 500001

        //初始化请求参数类失败
        const val EXCEPTION_INIT_REQ = 600001
        //插入请求参数到数据库失败
        const val EXCEPTION_INSERT_REQ = 600002

        //脏数据
        const val DIRTY_DATA = 700001
    }
}
