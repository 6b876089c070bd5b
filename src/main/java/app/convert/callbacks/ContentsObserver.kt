/*
 * Accepts a list of strings and does nothing with it, because invoke is empty.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertManagerImpl

class ContentsObserver(private val convertManagerImpl: ConvertManagerImpl) : (List<String>) -> Unit {
    override fun invoke(value: List<String>) {
    }
}
