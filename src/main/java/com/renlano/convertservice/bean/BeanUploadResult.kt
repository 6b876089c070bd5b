/*
 * Upload outcome holding a location URL and an abort flag.
 */
package com.renlano.convertservice.bean

class BeanUploadResult(val locationUrl: String, val abortFlag: Boolean)
