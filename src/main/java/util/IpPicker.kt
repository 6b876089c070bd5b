package util

import app.util.RandomPicker
import okhttp3.httpdns.IpInfo

/** Picks one address, in proportion to the weights the server gave (all alike when none). */
object IpPicker {
    @JvmStatic
    fun pick(list: List<IpInfo>): IpInfo? {
        if (list.isEmpty()) return null
        if (list.all { it.weight <= 0 }) return RandomPicker.pick(list)
        val total = list.sumOf { it.weight.coerceAtLeast(0) }
        var point = kotlin.random.Random.nextInt(total)
        for (info in list) {
            point -= info.weight.coerceAtLeast(0)
            if (point < 0) return info
        }
        return list.last()
    }
}
