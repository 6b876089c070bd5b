/*
 * parse reads each recorderrecord element with a pull parser into a Record and returns the records
 * as a HashSet, so records equal under Record's equals appear once. setAttr maps each known
 * attribute name to one setter and ignores unknown names. A bad value costs only that one field:
 * the record is still kept with its other fields.
 */
package com.milelia.move;

import android.util.Base64;

import com.renlano.common.databean.Record;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads recorder_backup.xml: one "recorderrecord" element per recording, its attributes named as
 * the record table's columns ("_id" is the recording's id in the backed-up phone, kept as temp
 * id; mark_data and amplitude_data are Base64).
 */
public class RecorderXmlParser {

    public static HashSet<Record> parse(String xml) {
        HashSet<Record> records = new HashSet<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            Record record = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "recorderrecord".equals(parser.getName())) {
                    record = new Record();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        try {
                            setAttr(record, parser.getAttributeName(i), parser.getAttributeValue(i));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "recorderrecord".equals(parser.getName())
                        && record != null) {
                    records.add(record);
                    record = null;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            // Parse errors end the walk early; records closed before the error are still returned.
            e.printStackTrace();
        }
        return records;
    }

    private static void setAttr(Record record, String name, String value) {
        switch (name) {
            case "_id":
                // The source phone's _id is kept only as the temp id.
                record.setTempId(value);
                break;
            case "_data":
                record.setData(value);
                break;
            case "size":
                record.setFileSize(Long.parseLong(value));
                break;
            case "display_name":
                record.setDisplayName(value);
                break;
            case "mime_type":
                record.setMimeType(value);
                break;
            case "date_added":
                // date_added is stored as the creation date.
                record.setDateCreated(Long.parseLong(value));
                break;
            case "date_modified":
                record.setDateModied(Long.parseLong(value));
                break;
            case "record_type":
                record.setRecordType(Integer.parseInt(value));
                break;
            case "mark_data":
                // Decoded with NO_WRAP; invalid Base64 throws IllegalArgumentException, which
                // parse catches for this one attribute.
                record.setMarkData(Base64.decode(value, Base64.NO_WRAP));
                break;
            case "amplitude_data":
                record.setAmpData(Base64.decode(value, Base64.NO_WRAP));
                break;
            case "duration":
                record.setDuration(Long.parseLong(value));
                break;
            case "bucket_display_name":
                record.setBuckedDisplayName(value);
                break;
            case "uuid":
                record.setUuid(value);
                break;
            case "md5":
                record.setMD5(value);
                break;
            case "deleted":
                // Accepts both text and numeric flags: "true" in any case, or "1", marks the
                // record deleted, while "0", "false" or any other text leaves it not deleted.
                record.setDeleted(Boolean.parseBoolean(value) || "1".equals(value));
                break;
            case "relative_path":
                record.setRelativePath(value);
                break;
            case "amp_file_path":
                record.setAmpFilePath(value);
                break;
            case "is_marklist_showing":
                // Must be a whole number in int range: "1" sets the value, while "true" throws and
                // the field is skipped.
                record.setIsMarkListShowing(Integer.parseInt(value));
                break;
            default:
                break;
        }
    }
}
