/*
 * Reports note-summary support and whether package com.oplus.dmp is installed at version 14001011
 * or later. It also merges note search hits into recording search hits.
 */
package neutron

import android.content.pm.PackageManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import handler.SearchViewModel

object NeutronSupport {
    private const val NEUTRON_SUPPORT_VERSION_CODE = 14001011L
    private const val NEUTRON_PACKAGE_NAME = "com.oplus.dmp"
    private val neutronVersion by lazy(NoteSupportCheck)

    /**
     * Whether summaries (notes) are on; worked out once.
     */
    val isSupportSummary: Boolean
        get() = neutronVersion

    /**
     * Not cached: every call queries the package manager again.
     */
    fun isSupportNeutronVersion(): Boolean = isSupported()

    /**
     * Puts each note's snippet on the recording it belongs to; notes whose recording is not
     * among the results follow them.
     */
    fun mixResultByWrapper(
        noteList: List<SearchViewModel>,
        resultList: List<SearchViewModel>
    ): MutableList<SearchViewModel> {
        // associateBy keeps only the last note for each mediaId when several share one.
        val notes = noteList.associateBy { it.mediaId }.toMutableMap()
        val mixed = resultList.toMutableList()
        // Example: notes for A and B, with results [A, C], give [A carrying A's note fields, C,
        // B]. A note is removed once applied, so a second result with the same mediaId gets
        // nothing. The result objects themselves are changed in place.
        mixed.forEach { item ->
            notes.remove(item.mediaId)?.let { note ->
                item.noteId = note.noteId
                item.recordUuid = note.recordUuid
                item.content = note.content
                item.contentColorIndex = note.contentColorIndex
            }
        }
        // Unmatched notes follow the results in their original order.
        mixed.addAll(notes.values)
        return mixed
    }

    fun isSupported(): Boolean {
        return try {
            val context = BaseApplication.getAppContext()
            val p = context.packageManager.getPackageInfo(NEUTRON_PACKAGE_NAME, 0)
            DebugUtil.d(
                "ForNoteUtil",
                "currentVersionCode:" + p.longVersionCode + "  isSupportNeutronVersion:" + (p.longVersionCode >= NEUTRON_SUPPORT_VERSION_CODE)
            )
            p.longVersionCode >= NEUTRON_SUPPORT_VERSION_CODE
        } catch (e: PackageManager.NameNotFoundException){
            false
        }
    }
}
