/*
 * Holds one keyword hit by text item index and keyword index, plus a focus flag, with value
 * equality over all four fields.
 */
package searchbean

class ConvertSearchBean(val keyWord: String, val textItemIndex: Int, val keyWordIndex: Int) {
    var focus: Boolean = false

    /**
     * Because focus is mutable and part of equality, changing it on an instance held in a hash
     * set, or used as a map key, changes its hash.
     */
    override fun hashCode(): Int {
        var result = keyWord.hashCode()
        result = 31 * result + textItemIndex
        result = 31 * result + keyWordIndex
        result = 31 * result + (if (focus) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConvertSearchBean) return false
        if (this.keyWord != other.keyWord) return false
        if (this.textItemIndex != other.textItemIndex) return false
        if (this.keyWordIndex != other.keyWordIndex) return false
        return this.focus == other.focus
    }

    override fun toString(): String {
        return "ConvertSearchBean(keyWord='$keyWord',  textItemIndex:$textItemIndex ,  keyWordIndex=$keyWordIndex, focus=$focus)"
    }
}
