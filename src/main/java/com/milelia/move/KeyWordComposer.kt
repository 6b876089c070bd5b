/*
 * Writes each KeyWord as four attributes of one recorderrecord element under a key_word root. It
 * uses the same attribute names that KeyWordParser reads back.
 */
package com.milelia.move

import com.renlano.common.databean.KeyWord
import java.io.IOException

class KeyWordComposer : BaseXmlComposer<KeyWord>() {
    private val KEY_WORD_XML = "key_word.xml";

    override fun getTag(): String {
        return "key_word"
    }

    override fun getXmlName(): String {
        return KEY_WORD_XML
    }


    @Throws(IOException::class)
    override fun composerData(data: KeyWord) {
        mSerializer.attribute("", "record_id", data.recordId.toString())
        mSerializer.attribute("", "media_path", data.mediaPath)
        mSerializer.attribute("", "name", data.name)
        // The attribute name keeps this exact casing because KeyWordParser matches it exactly.
        mSerializer.attribute("", "tfidfValue", data.tfidfvalue.toString())
    }

}
