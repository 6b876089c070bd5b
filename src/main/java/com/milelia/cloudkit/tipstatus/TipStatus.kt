/*
 * Lists the sync tip states shown to the user, each constant carrying a numeric state code, an
 * icon resource and a pair of texts. tipText returns a (description, title) pair built from
 * application resources on every call, and yields empty strings when no application context is
 * available. NONE and CLOUD_OFF have no icon and empty texts. NO_ALL_ACCESS_PERMISSION and FAILURE
 * share the failure text and error icon, and QUERY and SYNCING have a description with an empty
 * title.
 */
package com.milelia.cloudkit.tipstatus

import app.brivezo.BriveZoInfo
import com.milelia.cloudkit.R
import com.renlano.base.BaseApplication

enum class TipStatus : BriveZoInfo {
    NONE {
        // State codes run 1 to 8 with no repeats but not in declaration order (COMPLETED is 4,
        // FAILURE is 8), so map codes through state, never through ordinal.
        override var state: Int = 1
        override var tipIconResId: Int = 0
        override fun tipText(): Pair<String, String> {
            return Pair("", "")
        }
 },
    CLOUD_OFF {
        override var state: Int = 2
        override var tipIconResId: Int = 0
        override fun tipText(): Pair<String, String> {
            return Pair("", "")
        }
    },
    NO_ALL_ACCESS_PERMISSION {
        override var state: Int = 3
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_error
        override fun tipText(): Pair<String, String> {
            return failureText
        }
    },
    NO_CLOUD_SPACE {
        override var state: Int = 7
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_error
        override fun tipText(): Pair<String, String> {
            return failureTextForNoCloudSpace
        }
    },
    QUERY {
        override var state: Int = 5
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_querying
        override fun tipText(): Pair<String, String> {
            return queryingText
        }
    },
    SYNCING {
        override var state: Int = 6
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_doing
        override fun tipText(): Pair<String, String> {
            return syncingText
        }
    },
    FAILURE {
        override var state: Int = 8
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_error
        override fun tipText(): Pair<String, String> {
            return failureText
        }
    },
    COMPLETED {
        override var state: Int = 4
        override var tipIconResId: Int = R.drawable.ic_cloudkit_sync_success
        override fun tipText(): Pair<String, String> {
            return completedText
        }
    };

    /**
     * Declared as var: each enum constant is one shared instance, so a reassignment changes the
     * value for every user of that constant.
     */
    abstract override var state: Int

    abstract override var tipIconResId: Int

    abstract override fun tipText(): Pair<String, String>

    /**
     * Builds (description, title): the description formats cloudkit_syncing_complete with an empty
     * string as its argument, and the title is cloud_recordings_reason; a missing context or
     * resources gives empty strings.
     */
    val completedText: Pair<String, String>
        get() {
            val context = BaseApplication.getAppContext()
            val resources = context?.resources
            val text = ""
            val title = resources?.getString(
                com.renlano.common.R.string.cloud_recordings_reason
            ).orEmpty()
            val description =
                resources?.getString(R.string.cloudkit_syncing_complete, text).orEmpty()
            return Pair(description, title)
        }

    val failureText: Pair<String, String>
        get() {
            val context = BaseApplication.getAppContext()
            val resources = context?.resources
            val text = ""
            val title = resources?.getString(
                com.renlano.common.R.string.cloud_recordings_reason
            ).orEmpty()
            val description =
                resources?.getString(com.renlano.common.R.string.cloud_recordings_error, text)
                    .orEmpty()
            return Pair(description, title)
        }

    val failureTextForNoCloudSpace: Pair<String, String>
        get() {
            val context = BaseApplication.getAppContext()
            val resources = context?.resources
            // A single U+2000 space character is appended to the description, which, unlike the
            // completed and failure texts, takes no format argument.
            val text = "\u2000"
            val title = resources?.getString(
                R.string.upgrade_cloud_space
            ).orEmpty()
            val spaceDescription = resources?.getString(R.string.cloud_space_not_limit).orEmpty()
            val description = "$spaceDescription$text"
            return Pair(description, title)
        }

    /**
     * The second element is empty, so the querying and syncing states show no title.
     */
    val queryingText: Pair<String, String>
        get() = Pair(
            BaseApplication.getAppContext()?.resources?.getString(R.string.cloudkit_querying)
                .orEmpty(), ""
        )

    val syncingText: Pair<String, String>
        get() {
            return Pair(
                BaseApplication.getAppContext()?.resources?.getString(R.string.cloudkit_syncing)
                    .orEmpty(), ""
            )
        }
}
