/*
 * Tests the cloud upgrade dialog shown over the BrowseFile list. openDialog launches the list and
 * builds an UpgradeDialogFragment whose params hold the offer JSON parsed by Gson. It shows the
 * dialog under the tag "CloudUpgradeHelper" and idles the main looper so its single child page
 * exists. The tests read that offer page, drive the view model's pay request with answers set
 * through PayTask.answerForTest, open the package page, check the scrollable rule text's height
 * cap, and follow a full space from a sync to the pay answer. Pages loaded off the main thread are
 * awaited with waitUntil.
 */
package upgradeui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.client.platform.opensdk.pay.PayRequest
import com.client.platform.opensdk.pay.PayTask
import com.google.gson.Gson
import com.heytap.cloudkit.libpay.R
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.insertRecording
import com.renlano.browsefile.prepareMediaStore
import com.milelia.cloudkit.SyncTriggerManager
import stitch.StitchManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.milelia.cloudkit.tipstatus.dialog.CloudUpgradeHelper
import upgrade.ui.MoreUpgradeFragment
import upgrade.ui.RecommendUpgradeFragment
import upgrade.ui.ScrollableTextFragment
import upgradeparams.UpgradeDialogParams

/**
 * Cloud space full: the upgrade dialog over the list shows the server's offer; the pay app's
 * answer decides the payment, and only its code 1001 counts as paid.
 */
@Config(application = com.renlano.base.BaseApplication::class)
class UpgradeDialogTest : SignedInCloudSyncTest() {

    /**
     * The page shows quota 50 as "50 GB" and activityPrice 600 as "6.00".
     */
    private val offer = "{\"halfScreenType\":2,\"halfScreen\":{\"activityId\":11,\"packageId\":5,\"quota\":50," +
        "\"activityPrice\":600,\"button\":\"Upgrade\",\"packageType\":\"per month\"}}"

    @After
    fun answerUnpaidAgain() = PayTask.answerForTest(1004)

    private fun openDialog(): UpgradeDialogFragment {
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // As the cloud space tip opens it (CloudUpgradeHelper.showUpgradeCloudDialog).
        val dialog = UpgradeDialogFragment()
        // Params go in before show, so the page built when the dialog is shown has the offer to
        // display.
        dialog.params = UpgradeDialogParams().apply { response = Gson().fromJson(offer, CloudGetUpgradeResponse::class.java) }
        dialog.show(list.supportFragmentManager, "CloudUpgradeHelper")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun theOfferShowsAndOnlyThePayAppsCode1001CountsAsPaid() {
        val dialog = openDialog()
        // single() fails unless exactly one child page, the recommendation page, is present.
        val page = dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment
        val view = page.requireView()
        assertEquals("50 GB", view.findViewById<TextView>(R.id.tv_pay_cloud_space).text.toString())
        assertEquals("6.00", view.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_pay_more).visibility)

        // The pay app answers; its stand-in answers "not paid" unless this test says otherwise.
        dialog.viewModel.onRequestPayRequest(page.requireContext(), PayRequest())
        shadowOf(Looper.getMainLooper()).idle()
        // With the default 1004 answer, loading ends as false.
        assertEquals(false, dialog.viewModel.loadingLive.value)

        PayTask.answerForTest(1001)
        dialog.viewModel.onRequestPayRequest(page.requireContext(), PayRequest())
        shadowOf(Looper.getMainLooper()).idle()
        // After the 1001 answer, the loading flag reads true instead.
        assertTrue(dialog.viewModel.loadingLive.value == true)
    }

    @Test
    fun moreOpensThePackagePageWithTheServersPackages() {
        signIn()
        // As the sync's start allows (a full space is found by a sync).
        CloudSyncManager.getInstance().setEnableCtaRequest(true)
        val dialog = openDialog()
        (dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment).payMoreButton.performClick()
        // Looked up anew on each poll, as the click replaces the child page; as? gives null until
        // MoreUpgradeFragment is there.
        fun page() = dialog.childFragmentManager.fragments.singleOrNull() as? MoreUpgradeFragment
        // The content frame turns visible once the packages have been loaded.
        waitUntil(10) { page()?.contentFrame?.visibility == View.VISIBLE }

        assertEquals("6.00", page()!!.moneyText.text.toString())
    }

    @Test
    fun aPackageGroupWithNoPackagesShowsNone() {
        val dialog = openDialog()
        (dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment).payMoreButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = dialog.childFragmentManager.fragments.single() as MoreUpgradeFragment

        // The server's package groups: the second has no package.
        page.viewModel.upgradeSpaceLive.value = Gson().fromJson("{\"spacePackageInfo\":{\"spacePackageList\":[" +
            "{\"spaceName\":\"Monthly\",\"spacePackageInfoList\":[{\"discountAmount\":600,\"packageInfo\":{\"id\":5," +
            "\"quota\":50,\"currencySymbol\":\"$\",\"remark\":\"$6.00\",\"packageDescribe\":{\"headTitle\":\"50 GB\"," +
            "\"subTitle\":\"per month\"}}}]}," +
            "{\"spaceName\":\"Yearly\",\"spacePackageInfoList\":[]}]}}", CloudUpgradeSpaceResponse::class.java)
        // Selects the second tab, Yearly, whose package list is empty.
        page.tabLayout.tabContainer.getChildAt(1).performClick()

        assertEquals(0, page.contentView.childCount)
    }

    @Test
    fun aRuleTextTallerThanTheDialogsHeightScrollsToItsEnd() {
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        val text = ScrollableTextFragment()
        text.arguments = Bundle().apply {
            // A cap of 100 pixels against 40 lines of text keeps the text taller than its scroll
            // view.
            putInt("dialog_height", 100)
            putString("WAY_CONTENT", (1..40).joinToString("\n") { "Rule $it" })
        }
        text.show(list.supportFragmentManager, "CloudUpgradeScrollableTextFragment")
        shadowOf(Looper.getMainLooper()).idle()
        // The scroll view is the first child of the alert dialog's custom frame.
        val scroll = text.requireDialog().findViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0) as ScrollView
        val content = scroll.getChildAt(0) as TextView
        // ScrollView clamps a scroll past the end to its largest offset, so asking for the
        // content's height reaches the bottom.
        scroll.scrollTo(0, content.height)

        // The scroll view is the one capped; the text keeps its full height and its end is reached.
        assertEquals(100, scroll.height)
        // Example: a text 1000 pixels tall including padding ends with scrollY 900 under a 100
        // pixel scroll view.
        assertEquals(content.layout.height + content.totalPaddingTop + content.totalPaddingBottom, scroll.scrollY + scroll.height)
    }

    @Test
    fun aFullCloudSpaceLeadsFromTheListThroughTheOfferToThePayAppsUnpaidAnswer() {
        // The server has 1 KiB free; the phone holds a 4 KiB recording.
        System.setProperty("cloudserver.freeSpace", "1024")
        turnSyncOn()
        bindSyncService()
        prepareMediaStore()
        // 4096 bytes against 1024 free leaves the server without room for the recording.
        insertRecording("Lecture.mp3", "Music/Recordings/Standard Recordings/", ByteArray(4096))
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        StitchManager.execute<Any>("RecordMediaCompareAction", "do_media_comapare", false, -1)
        SyncTriggerManager.getInstance(list).trigRecoveryNow(true)

        val upgrade = list.findViewById<TextView>(com.renlano.browsefile.R.id.subtitle_event)
        // The list's subtitle tip reads "Upgrade" once the sync has found the space too small.
        waitUntil(60) { upgrade.text.toString() == "Upgrade" }
        upgrade.performClick()
        // Over the list's page, as the tip opens it.
        fun offer() = list.supportFragmentManager.fragments.firstNotNullOfOrNull {
            it.childFragmentManager.findFragmentByTag("CloudUpgradeHelper") as? UpgradeDialogFragment
        }?.childFragmentManager?.fragments?.singleOrNull() as? RecommendUpgradeFragment
        waitUntil(10) { offer()?.view != null }
        assertEquals("50 GB", offer()!!.cloudSpaceText.text.toString())
        offer()!!.payNowButton.performClick()

        // The server's order goes to the pay app, which answers "not paid".
        fun answer() = shadowOf(list.application).broadcastIntents.lastOrNull { it.action == "nearme.pay.response" }
        // The pay app's answer arrives as a broadcast; the last one with this action is taken.
        waitUntil(10) { answer() != null }
        // Its "response" extra carries code 1004, the unpaid answer.
        assertTrue(answer()!!.getStringExtra("response")!!.contains("\"code\":1004"))
        System.clearProperty("cloudserver.freeSpace")
    }
}
