package app.util

import app.net2.Weighted
import kotlin.random.Random

/** Picks one entry at random; entries that carry a weight are picked in proportion to it. */
object RandomPicker {

    @JvmStatic
    fun <T> pick(items: List<T>): T? {
        if (items.isEmpty()) return null
        val weights = items.map { ((it as? Weighted)?.weight() ?: 1).coerceAtLeast(0) }
        val total = weights.sum()
        if (total <= 0) return items[Random.nextInt(items.size)]
        var point = Random.nextInt(total)
        for (i in items.indices) {
            point -= weights[i]
            if (point < 0) return items[i]
        }
        return items.last()
    }
}
