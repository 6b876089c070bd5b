/*
 * Defines path fragments and numeric codes for recording folders. Each category (standard,
 * meeting, interview, call) appears three ways: as a bare folder name, as a suffix wrapped in
 * File.separator, and as a relative path under "Music/Recordings/" both with and without a
 * trailing slash. Bucket values and record types are separate integer sets whose numbers do not
 * line up.
 */
package com.renlano.common.constant

import java.io.File

object RecordModeConstant {

    /**
     * Built at runtime from File.separator, so these are val rather than const; they serve as path
     * endings such as "/Standard Recordings/" where the separator is a forward slash.
     */
    val DIR_STANDARD_END = File.separator + "Standard Recordings" + File.separator

    val DIR_MEETING_END = File.separator + "Meeting Recordings" + File.separator

    val DIR_INTERVIEW_END = File.separator + "Interview Recordings" + File.separator

    val DIR_CALL_END = File.separator + "Call Recordings" + File.separator

    /**
     * A fixed forward slash, unlike File.separator above, so it can take part in the const
     * relative paths below.
     */
    const val SEPARATOR = "/"

    const val OP_RECORD = "Record"

    const val STORAGE_RECORD = "Recordings/"

    const val STORAGE_RECORD_ABOVE_Q = "Music/Recordings/"

    /**
     * Expands to "Record/SoundRecord"; the next constant prefixes it with "Music/" to give
     * "Music/Record/SoundRecord".
     */
    const val OP_STORAGE_RECORD_BELOW_Q = OP_RECORD + SEPARATOR + "SoundRecord"

    const val OP_STORAGE_RECORD_ABOVE_AND_R = "Music/" + OP_STORAGE_RECORD_BELOW_Q

    const val OP_RELATIVE_PATH_RECORD_ABOVE_Q = "Music/" + OP_RECORD

    const val DIR_STANDARD = "Standard Recordings"

    const val DIR_MEETING = "Meeting Recordings"

    const val DIR_INTERVIEW = "Interview Recordings"

    const val DIR_CALL = "Call Recordings"

    /**
     * Bucket values run from 0, meaning all, to 4. Conference is 3 here but 1 in
     * RECORD_TYPE_CONFERENCE, so the two sets must not be mixed.
     */
    const val BUCKET_VALUE_ALL = 0

    const val BUCKET_VALUE_STANDARD = 1

    const val BUCKET_VALUE_INTERVIEW = 2

    const val BUCKET_VALUE_CONFERENCE = 3

    const val BUCKET_VALUE_CALL = 4

    /**
     * Equals "Music/Recordings/" with its trailing slash, so RELATIVE_PATH_STANDARD becomes
     * "Music/Recordings/Standard Recordings/".
     */
    const val RELATIVE_PATH_BASE = "${STORAGE_RECORD_ABOVE_Q}"

    const val RELATIVE_PATH_STANDARD =
        RELATIVE_PATH_BASE + "${DIR_STANDARD}" + SEPARATOR

    /**
     * The _NO_SLASH variants drop the final separator, giving for example
     * "Music/Recordings/Standard Recordings".
     */
    const val RELATIVE_PATH_STANDARD_NO_SLASH =
        RELATIVE_PATH_BASE + "${DIR_STANDARD}"

    const val RELATIVE_PATH_MEETING =
        RELATIVE_PATH_BASE + "${DIR_MEETING}" + SEPARATOR

    const val RELATIVE_PATH_MEETING_NO_SLASH =
        RELATIVE_PATH_BASE + "${DIR_MEETING}"

    const val RELATIVE_PATH_INTERVIEW =
        RELATIVE_PATH_BASE + "${DIR_INTERVIEW}" + SEPARATOR

    const val RELATIVE_PATH_INTERVIEW_NO_SLASH =
        RELATIVE_PATH_BASE + "${DIR_INTERVIEW}"

    const val RELATIVE_PATH_CALL =
        RELATIVE_PATH_BASE + "${DIR_CALL}" + SEPARATOR

    const val RELATIVE_PATH_CALL_NO_SLASH =
        RELATIVE_PATH_BASE + "${DIR_CALL}"

    const val RELATIVE_PATH_RECORDINGS_NO_SLASH =
        "Music/" + "Recordings"

    const val RECORD_TYPE_STANDARD  = 0
    const val RECORD_TYPE_CONFERENCE  = 1
    const val RECORD_TYPE_INTERVIEW  = 2

    const val RECORD_TYPE_CALL  = 3
    /**
     * Record types skip the value 4, so other is 5 rather than the next number after call.
     */
    const val RECORD_TYPE_OTHER  = 5

}
