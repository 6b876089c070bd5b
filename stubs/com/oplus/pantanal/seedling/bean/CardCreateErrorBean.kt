// Stand-in for the live-card SDK's card-creation error (com.oplus.pantanal.seedling.bean.CardCreateErrorBean).
package com.oplus.pantanal.seedling.bean

data class CardCreateErrorBean(val serviceId: String?, val errorCode: Int, val errorMsg: String?)
