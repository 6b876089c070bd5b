/*
 * Holds the conversion server's base URL, its endpoint URLs and two key values. Each is read from
 * a system property when that property is set; otherwise SignatureKeyUtils builds it from a
 * built-in string.
 */
package com.renlano.convertservice.okhttphelper

object ConstantUrls {
    /**
     * A test server's values, when set, stand in for the built-in server, key and secret.
     */
    private const val PROP_SERVER_URL = "convert.server.url"
    private const val PROP_SERVER_PUBKEY = "convert.server.pubkey"
    private const val PROP_SERVER_SECRET = "convert.server.secret"

    /**
     * All values are computed once, when the object is first used, so a property set later has no
     * effect. The endpoints below reuse BACKENDURL and so follow the test server too.
     */
    val BACKENDURL = System.getProperty(PROP_SERVER_URL) ?: SignatureKeyUtils.turnToV2(SignatureKeyUtils.getString("7a0e7a0a79436c432256394d60137604721765482b456b0a660a6b1c720663006846254a27087e4f"))
    /**
     * Paths are appended as-is: a base X gives X/getPreSignedUrl, and a base ending in a slash
     * would give a double slash.
     */
    val BACK_GETPREURL = BACKENDURL + "/getPreSignedUrl"
    val BACK_ABORT_TASK = BACKENDURL + "/abortTask" // 中止转写任务
    val BACK_ADD_TASK = BACKENDURL + "/addTask" //新建转写任务
    val BACK_QUERY_TASK = BACKENDURL + "/queryTask"//查询转写任务
    val BACK_GET_UPLOADRESULT = BACKENDURL + "/getUploadResult" // 获取转写任务上传结果
    val BACK_EXTRACT_KEY_WORDS = BACKENDURL + "/segmentAndScore" // 关键词

    /**
     * Unlike BACKENDURL, PUBKEY and SECRET skip turnToV2 and use getString's result directly.
     */
    val PUBKEY = System.getProperty(PROP_SERVER_PUBKEY) ?: SignatureKeyUtils.getString("5f165f1d543e7f3173147f0e660d64231a6d5d1f5e0f4a0c4d0c430041102869246d24662542094a0b5a1f5e6c3c4f0370482b1a680e7619284122660461345a3b59695e1a570160241c762e784019286e086f2b793e0e3972440563194c0a491a4d0471136b1d5a1e643c0b6d035b377e4b0e5c39610f63172171365561235b11703c73065c6d5b095c3d6d28650c45374f1b51033b7e197b1060105c047e2c451527431972451566256910576f21685a394f2217650922670a623571400c7a1d4a077e1753264271027714583566236a0d394f3a4f03440a7f3002532157653047107f195e6e45725929115b7439402e476c1443750f4c34600a46084432512360364e16217330410676027a1b7c3f083d0a6e20591b50386f227817254e79085004314201420e7d0a650e655002771670247e0a72204477426d5b2d74115e0c5a1270064b117a49007303625513410b734220751e7c314b6420650970387d1e5319743e6f3a793f4e3b700930086f29710534034f077f147c3e4c024f2c6512430a4e0f5e1f5d")
    val SECRET = System.getProperty(PROP_SERVER_SECRET) ?: SignatureKeyUtils.getString("2a43d69067c9747157c12d3e2796a15960eb2dc2311c76f91edeaca9843e52fe")
}
