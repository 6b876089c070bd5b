/*
 * Holds a sign-in result: login flag plus the account user id.
 */
package com.milelia.cloudkit.account

data class AccountBean(var isLogin: Boolean) {
    var userId: String? = null
}
