/*
 * A template for building one XML string. Callers run startCompose, then addData once per item,
 * then endCompose, and finally getXmlInfo. Each call to addData wraps one item in a recorderrecord
 * element, and the subclass fills in its attributes through composerData. Each instance creates
 * its serializer and string writer once, on first use, and all of these calls share them.
 */
package com.milelia.move

import android.util.Xml
import com.renlano.base.utils.DebugUtil
import java.io.IOException
import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

abstract class BaseXmlComposer<T> {
    private val TAG = "BaseComposer"
    /**
     * Public so that subclasses can write attributes to it from composerData.
     */
    val mSerializer: XmlSerializer by lazy { Xml.newSerializer() }
    private val mStringWriter by lazy { StringWriter() }

    fun startCompose(): Boolean {
        try {
            mSerializer.setOutput(mStringWriter)
            mSerializer.startDocument(null, false)
            // The root element takes its name from getTag(). endCompose closes the tag with the
            // same call, so getTag must return the same value each time.
            mSerializer.startTag("", getTag())
        } catch (e: IOException) {
            DebugUtil.e(TAG, "startCompose IOException error", e)
            return false
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "startCompose IllegalArgumentException error", e)
            return false
        } catch (e1: IllegalStateException) {
            DebugUtil.e(TAG, "startCompose IllegalStateException error", e1)
            return false
        }
        return true
    }

    /**
     * Unlike startCompose and endCompose, this catches nothing, so serializer errors reach the
     * caller.
     */
    fun addData(data:T) {
        mSerializer.startTag("", "recorderrecord")
        composerData(data)
        mSerializer.endTag("", "recorderrecord")
    }


    fun endCompose(): Boolean {
        try {
            mSerializer.endTag("", getTag())
            mSerializer.endDocument()
        } catch (ex: IllegalArgumentException) {
            DebugUtil.e(TAG, "endCompose IllegalArgumentException error", ex)
            return false
        } catch (ex1: IllegalStateException) {
            DebugUtil.e(TAG, "endCompose IllegalStateException error", ex1)
            return false
        } catch (ex2: IOException) {
            DebugUtil.e(TAG, "endCompose IOException error", ex2)
            return false
        }
        return true
    }

    /**
     * Returns everything written so far. It returns an empty string only when closing the writer
     * throws.
     */
    fun getXmlInfo(): String{
        try {
            val result = mStringWriter.toString()
            mStringWriter.close()
            return result
        } catch (ex: IOException) {
            DebugUtil.e(TAG, "mStringWriter close IOException error", ex)
        }
        return ""
    }

    /**
     * Writes one item's attributes inside the recorderrecord element that addData opens.
     */
    @Throws(IOException::class)
    abstract fun composerData(data:T)
    abstract fun getTag(): String
    abstract fun getXmlName(): String

}
