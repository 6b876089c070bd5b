/*
 * Holds a single compile-time string constant identifying the seedling card service.
 */
package com.renlano.common.card.seedling

object SeedlingConst {

    const val SEEDLING_CARD_SERVICE_ID = "YOUR_SEEDLING_SERVICE_ID"
}
