/*
 * parse walks the XML with a pull parser and builds a MarkDataBean from the attributes of each
 * recorderrecord element. The marks are collected in a HashSet, so marks that are equal under
 * MarkDataBean's equals and hashCode appear once. A malformed document stops the walk, but the
 * marks finished before that point are still returned.
 */
package com.milelia.move;

import com.renlano.common.databean.markdata.MarkDataBean;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads picture_mark.xml: one "recorderrecord" element per picture mark, its attributes named as
 * the picture mark table's columns (key_id is the recording's id in the backed-up phone).
 */
public class DraviRiaXmlParser {

    public static HashSet<MarkDataBean> parse(String xml) {
        HashSet<MarkDataBean> marks = new HashSet<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            MarkDataBean mark = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "recorderrecord".equals(parser.getName())) {
                    // Every mark starts from new MarkDataBean(0L, 1); an attribute that setAttr
                    // does not list is ignored, and its field keeps what the constructor gave.
                    mark = new MarkDataBean(0L, 1);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        try {
                            setAttr(mark, parser.getAttributeName(i), parser.getAttributeValue(i));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // One unparsable number drops the whole element. The mark becomes
                            // null, its remaining attributes are skipped, and the END_TAG branch
                            // adds nothing. For example, version="x" loses that mark, while the
                            // next element is read normally.
                            mark = null;
                            break;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "recorderrecord".equals(parser.getName())
                        && mark != null) {
                    marks.add(mark);
                    mark = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            // Any parse error ends the loop; the set built so far is returned, and it is empty if
            // the error comes before the first closed element.
            e.printStackTrace();
        }
        return marks;
    }

    private static void setAttr(MarkDataBean mark, String name, String value) {
        // Only the three numeric cases can throw, with NumberFormatException, which parse treats
        // as dropping the mark.
        switch (name) {
            case "key_id":
                mark.setKeyId(value);
                break;
            case "time_in_mills":
                mark.setTimeInMills(Long.parseLong(value));
                break;
            case "version":
                mark.setVersion(Integer.parseInt(value));
                break;
            case "default_no":
                mark.setDefaultNo(Integer.parseInt(value));
                break;
            case "mark_text":
                mark.setMarkText(value);
                break;
            case "picture_file_path":
                mark.setPictureFilePath(value);
                break;
            default:
                break;
        }
    }
}
