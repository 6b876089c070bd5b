/*
 * Lets a caller supply the converted text and receive keyword results.
 */
package com.renlano.convertservice.keyword

import com.renlano.common.databean.KeyWord

interface IExtractKeywordCallback : IRespCallback<List<KeyWord>> {
    fun getConvertText(): List<String>?
}
