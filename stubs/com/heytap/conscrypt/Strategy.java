// Stands in for the vendor conscrypt fork's TLS session cache strategy (com.heytap.conscrypt.Strategy).
package com.heytap.conscrypt;

public enum Strategy {
    OPEN,
    GOOGLE_RECOMMEND
}
