/*
 * Turns the XML produced by ConvertRecordXmlComposer back into ConvertRecord objects. parse reads
 * events from the string in one pass. Every start tag creates a fresh record, a "recorderrecord"
 * start tag fills it from its attributes by name, and the matching end tag adds it to a HashSet,
 * so records equal under ConvertRecord's equality collapse into one. XML and IO errors print a
 * stack trace and return whatever was collected up to that point.
 */
package com.milelia.move;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.ConvertRecord;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConvertRecordXmlParser {
    private static final String TAG = ConvertRecordXmlParser.class.getSimpleName();

    /**
     * A null xml makes the StringReader constructor throw a NullPointerException, and a
     * non-numeric value in an integer attribute throws a NumberFormatException; neither is caught
     * here. Example: <recorder><recorderrecord media_path="a" version="2"/></recorder> yields a
     * set of one record with media path "a" and version 2, while the record made for the
     * "recorder" tag is never added.
     */
    public static HashSet<ConvertRecord> parse(String xml) {
        HashSet<ConvertRecord> COnvertRecords = new HashSet<>();
        ConvertRecord convertRecord = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            StringReader reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            // The first event is START_DOCUMENT, which matches no case and is skipped; text events
            // are skipped the same way.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A record is created for every start tag, including the root. The record
                        // added at an end tag is therefore the one made at the latest start tag,
                        // which pairs correctly only because "recorderrecord" elements have no
                        // child elements.
                        convertRecord = new ConvertRecord();
                        if (parser.getName().equals("recorderrecord")) {
                            int attributeCount = parser.getAttributeCount();
                            for (int i = 0; i < attributeCount; i++) {
                                String attrName = parser.getAttributeName(i);
                                String attrValue = parser.getAttributeValue(i);

                                // Unknown attribute names are ignored and missing ones leave the
                                // record's own defaults, so attribute order does not matter.
                                switch (attrName) {
                                    case "media_path":
                                        convertRecord.setMediaPath(attrValue);
                                        break;
                                    case "convert_textfile_path":
                                        convertRecord.setConvertTextfilePath(attrValue);
                                        break;
                                    case "chunk_name":
                                        convertRecord.setChunkName(attrValue);
                                        break;
                                    case "complete_status":
                                        // An empty value would throw here; the composer always
                                        // writes numbers through String.valueOf, so its own output
                                        // parses.
                                        convertRecord.setCompleteStatus(Integer.parseInt(attrValue));
                                        break;
                                    case "only_id":
                                        convertRecord.setOnlyId(attrValue);
                                        break;
                                    case "version":
                                        convertRecord.setVersion(Integer.parseInt(attrValue));
                                        break;
                                    case "taskId":
                                        convertRecord.setTaskId(attrValue);
                                        break;
                                    case "upload_request_id":
                                        convertRecord.setUploadRequestId(attrValue);
                                        break;
                                    case "upload_key":
                                        convertRecord.setUploadKey(attrValue);
                                        break;
                                    case "part_count":
                                        convertRecord.setPartCount(Integer.parseInt(attrValue));
                                        break;
                                    case "upload_status":
                                        convertRecord.setUploadStatus(Integer.parseInt(attrValue));
                                        break;
                                    case "convert_status":
                                        convertRecord.setConvertStatus(Integer.parseInt(attrValue));
                                        break;
                                    case "upload_all_url":
                                        convertRecord.setUploadAllUrl(attrValue);
                                        break;
                                    case "history_role_name":
                                        convertRecord.setHistoryRoleName(attrValue);
                                        break;
                                    case "server_plan_code":
                                        convertRecord.setServerPlanCode(Integer.parseInt(attrValue));
                                        break;
                                    case "can_show_speaker_role":
                                        convertRecord.setCanShowSpeakerRole(Integer.parseInt(attrValue));
                                        break;
                                    case "speaker_role_isshowing":
                                        convertRecord.setSpeakerRoleIsShowing(Integer.parseInt(attrValue));
                                        break;
                                    case "speaker_role_original_number":
                                        convertRecord.setSpeakerRoleOriginalNumber(Integer.parseInt(attrValue));
                                        break;
                                    case "speaker_role_has_firstshow":
                                        convertRecord.setSpeakerRoleHasFirstshow(Integer.parseInt(attrValue));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("recorderrecord")) {
                            if (convertRecord != null) {
                                // Adding the same object twice, or a record equal to one already
                                // held, leaves the set unchanged.
                                COnvertRecords.add(convertRecord);
                                DebugUtil.i(TAG, "parse ConvertRecord: " + convertRecord);
                            }
                        }
                        break;
                }
                // Advances to the next event; END_DOCUMENT ends the loop, and malformed XML throws
                // XmlPullParserException here.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return COnvertRecords;
    }

}
