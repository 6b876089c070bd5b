/*
 * Serializable holder for one cloud configuration entry that Gson fills from a metadata record,
 * with a nested DataBean parsed from the JSON string held in value. The outer bean is equal to
 * another by key alone, while DataBean compares link, type and order. Being Serializable lets a
 * whole list be stored as one object in preferences.
 */
package com.milelia.cloudkit.sync.config

import java.io.Serializable

data class CloudConfigBean(var key: String?) : Serializable {
    var value: String? = null
    var sysRecordType: String? = null
    var version: String? = null
    var brand: List<String>? = null
    var region: List<String>? = null
    var description: String? = null
    var dataBean: DataBean? = null


    /**
     * dataBean is left out of the text even though it is a field.
     */
    override fun toString(): String {
        return "CloudConfigBean(key=$key, sysRecordType=$sysRecordType, description=$description, region=$region, version=$version, value=$value, brand $brand)"
    }

    /**
     * Two beans with the same key are equal even when value, brand or region differ, so distinct()
     * or a set keeps only the first bean per key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudConfigBean) return false
        if (key != other.key) return false
        return true
    }

    /**
     * Matches equals by hashing key only, and a null key hashes to 0.
     */
    override fun hashCode(): Int {
        return key?.hashCode() ?: 0
    }

    /**
     * Built from the JSON in the outer bean's value. A bean with a null or blank value keeps
     * dataBean null.
     */
    data class DataBean(var linkUrl: String?, var type: String?, var order: Int) : Serializable {
        override fun toString(): String {
            return "DataBean(linkUrl=$linkUrl, type=$type, order=$order)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataBean) return false
            if (linkUrl != other.linkUrl) return false
            if (type != other.type) return false
            if (order != other.order) return false
            return true
        }

        /**
         * Standard 31-multiplier combination. For a null link, a null type and order 2, the steps
         * give 0, then 0, then 2.
         */
        override fun hashCode(): Int {
            var result = linkUrl?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + order.hashCode()
            return result
        }
    }

    companion object {
        /**
         * A fixed serialVersionUID keeps cached serialized lists readable across builds while the
         * fields stay compatible.
         */
        private const val serialVersionUID: Long = -4751297301979075379L
    }
}
