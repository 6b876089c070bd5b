/*
 * Receives the AccountBean that AccountManager builds when a sign-in request finishes.
 */
package com.milelia.cloudkit.account

interface IAccountInfoCallback {
    fun onComplete(account: AccountBean)
}
