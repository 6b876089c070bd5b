/*
 * Shared keys for the H5 questionnaire intent and its extras, the module id, stored preferences,
 * and output result flags.
 */
package com.oplus.questionnaire.utils

// 问卷调查H5
const val ACTIVITY_QUESTIONNAIRE_H5 = "activity_questionnaire_h5"

const val H5_URL_INTENT_KEY = "url"

const val H5_SERVICE_ID = "id"

const val MODULE_ID = "030301"

const val PREF_KEY_SERVICE_INFO_PARAMS = "serviceInfoParams"
/**
 * Read by IgnoreChecker to decide the one-week ignore period.
 */
const val PREF_KEY_IGNORE_TIMESTAMP = "ignoreTimestamp"
const val PREF_KEY_LAST_SYNC_TIMESTAMP = "lastSyncTimestamp"
const val PREF_KEY_DUID = "duid"

const val OUTPUT_IS_IN_IGNORE_PERIOD_KEY = "is_in_ignore_period"
const val OUTPUT_NEED_TO_SHOW_CONTENT_KEY = "need_to_show_content"
const val OUTPUT_NEED_TO_SHOW_SERVICE_ID_KEY = "need_to_show_service_id"
const val OUTPUT_IS_NEED_TO_SHOW_KEY = "is_need_to_show"
