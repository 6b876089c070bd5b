/*
 * Holds an aesKey string alongside a data string.
 */
package com.renlano.convertservice.bean

data class BeanEncryption(
    val aesKey: String,
    val data: String
)
