/*
 * Reads XML text into a set of items. A new item is created at every start tag. Only
 * recorderrecord tags have their attributes applied through setDataAttr, and the item is collected
 * when its recorderrecord end tag arrives. Subclasses supply the empty item and the mapping from
 * attribute names to fields.
 */
package com.milelia.move

import android.text.TextUtils
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

abstract class BaseXmlParser<T> {
    private val TAG = "BaseXmlParser"

    fun parse(text: String): HashSet<T> {
        val result = HashSet<T>()
        try {
            var eventType: Int
            var data: T? = null
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(StringReader(text))
            eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tag = parser.name
                        // Start tags of other elements, such as the root, also create an item, but
                        // that item is never filled in or added.
                        data = createData()
                        if (TextUtils.equals(tag, "recorderrecord")) {
                            val count = parser.attributeCount
                            for (i in 0 until count) {
                                val name = parser.getAttributeName(i)
                                val value = parser.getAttributeValue(i)
                                setDataAttr(data, name, value)
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (TextUtils.equals(parser.name, "recorderrecord") && data != null) {
                            // Items are stored in a HashSet, so any that are equal under T's
                            // equals count only once.
                            result.add(data)
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    abstract fun createData(): T
    abstract fun setDataAttr(data: T, name: String, value: String)
    abstract fun getXmlName(): String
}
