/*
 * Binder carrying the service object, so clients in the same process can call it directly.
 */
package com.renlano.convertservice.convert

import android.os.Binder

data class NewConvertTextBinder(var newConvertTextService: NewConvertTextService): Binder()
