/*
 * Collects the integer codes compared against response.code: HTTP statuses, server error codes and
 * rate-limit codes. The nested BizFocusServerCode groups the codes its own comment marks as tied
 * to business logic. All values are positive, so none clash with the negative
 * CloudHttpProxy.ErrorCode values.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

@Keep
public class CloudHttpStatusCode {
    /**
     * CloudHttpProxy.execute compares both the transport status and the body's code against this
     * one value.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_REDIRECT = 301;
    /** 数据错误 */
    public static final int HTTP_DATA_ERROR = 233;
    public static final int HTTP_SERVER_ERROR = 500;
    /** 非法请求 */
    public static final int HTTP_SERVER_INVALID_RUNTIME_ENV = 406;
    /** publick key 不合法 */
    public static final int HTTP_ILLEGAL_PUBLIC_KEY = 222;
    /** 参数缺失 */
    public static final int HTTP_MISSING_PARAMS = 400;
    /** 未认证的资源 */
    public static final int HTTP_UNAUTHORZID_RECOURSE = 401;
    /** 签名错误 */
    public static final int HTTP_SIGN_ERROR = 402;
    /** 服务器超时 */
    public static final int HTTP_SERVER_TIMEOUT = 408;
    /** 未初始化云服务 */
    public static final int HTTP_UNINIT_CLOUD = 428;

    //部分服务限流错误码
    /***100000：限流QPS*/
    public static final int HTTP_SERVER_LIMIT_QPS = 100000;
    /***100002：限流跟时间有关*/
    public static final int HTTP_SERVER_LIMIT_IN_DELAY = 100002;

    /***下载速度过慢**/
    public static final int HTTP_IO_SPEED_DOWN = 239;
    /**状态码转换后信息不完整**/
    public static final int HTTP_MISSING_SLICES = 9549;
    /*** 云空间不够, 复制空间，**/
    public static final int HTTP_IO_COMPLETE_SPACE_EXPIRE = 9532;
    /**路由过期，需要重新获取路由和分片规则**/
    public static final int HTTP_IO_ROUTE_EXPIRE = 9511;
    /**文件的md5不匹配**/
    public static final int HTTP_MD5_NOT_MATCH = 9405;
    /**上传规划时，获取的文件唯一标识在有效期内上传**/
    public static final int HTTP_UPLOAD_EXPIRE = 9539;

    /**
     * The private constructor stops instantiation, since the class only holds constants.
     */
    private CloudHttpStatusCode() {
    }

    /**
     * These codes share one int space with the outer class, and no number appears twice across the
     * two classes; a new constant has to keep it that way for comparisons to stay unambiguous.
     */
    @Keep
    public static class BizFocusServerCode {
        /**
         * 关注业务强关联的错误码定义
         * {@linkplain CloudHttpStatusCode}
         */
        private BizFocusServerCode() {
        }

        /**
         * 云端限流屏蔽
         **/
        public static final int HTTP_SERVER_LIMIT_DURATION = 100001;
        /**
         * Together with the outer 100000 and 100002, these codes form a run from 100000 to 100005
         * that is split across both classes.
         */
        public static final int HTTP_CLIENT_NOT_LOGIN_IN = 100003;
        public static final int HTTP_CLIENT_NOT_ACCEPT_CTA = 100004;
        public static final int HTTP_CLIENT_CLOUD_SHUT_DOWN = 100005;
        /** 数据过冷 */
        public static final int HTTP_DATA_COLD_STANDBY = 423;
        /** 无效的用户 */
        public static final int HTTP_INVALID_USER_TOKEN = 403;
        /** 云空间不足 */
        public static final int HTTP_NO_CLOUD_SPACE = 9530;
        /** 用户已禁用云服务 */
        public static final int HTTP_FORBID_CLOUD = 410;
        /** 匹配相关 **/
        public static final int HTTP_RECORD_NEED_FETCH = 1202;
        public static final int HTTP_RECORD_FILE_UPLOAD_EXPIRED = 1108;
        /**
         * 库请求过于频繁
         **/
        public static final int HTTP_REQUEST_TOO_FREQUENT = 429;
        //文件存储相关
        public static final int HTTP_METADATA_LIMIT_ERROR = 1001;
        public static final int HTTP_METADATA_INNER_ERROR = 1002;
        public static final int HTTP_METADATA_MIGRATION_ERROR = 1003;
        /**
         * The 95xx IO codes here sit beside the outer class's 9511, 9532 and 9539.
         */
        public static final int HTTP_IO_SERVER_ERROR = 9500;
        public static final int HTTP_IO_SERVER_TIMEOUT = 9504;
        public static final int HTTP_IO_SAVE_FILE_ERROR = 9521;

    }

}
