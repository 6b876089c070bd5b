package com.renlano.base.view

/**
 * Adapter data that may count and place items differently from what it shows.
 */
interface IRecyclerAdapterData {
    /**
     * 获取真实的ItemCount
     */
    fun getRealItemCount(): Int = getItemCount()

    /**
     * @param position  item position
     * @return return position
     */
    fun getRealPosInViewType(position: Int): Int {
        // By default positions map one-to-one; implementers with extra items override this.
        return position
    }

    fun getItemCount(): Int
}
