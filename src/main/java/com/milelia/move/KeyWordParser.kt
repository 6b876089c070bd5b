/*
 * Rebuilds KeyWord objects from key_word XML by matching the four attribute names that
 * KeyWordComposer writes.
 */
package com.milelia.move

import com.renlano.common.databean.KeyWord

class KeyWordParser : BaseXmlParser<KeyWord>() {

    private val KEY_WORD_XML = "key_word.xml";

    override fun createData(): KeyWord {
        // Starts with an empty name and a score of zero. Fields with no matching attribute keep
        // these values.
        return KeyWord("", 0.0f)
    }

    override fun setDataAttr(data: KeyWord, name: String, value: String) {
        // Attributes with any other name are ignored. A non-numeric score or record id throws,
        // which ends parsing in the base class.
        when(name){
            "tfidfValue" -> data.tfidfvalue = value.toFloat()
            "name" -> data.name = value
            "record_id" -> data.recordId = value.toLong()
            "media_path" -> data.mediaPath = value
        }
    }

    override fun getXmlName(): String {
        return KEY_WORD_XML
    }

}
