package upgradeui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.client.platform.opensdk.pay.PayRequest
import com.client.platform.opensdk.pay.PayTask
import com.google.gson.Gson
import com.heytap.cloudkit.libpay.R
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.browsefile.BrowseFile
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
import upgradeparams.UpgradeDialogParams

/**
 * Cloud space full: the upgrade dialog over the list shows the server's offer; the pay app's
 * answer decides the payment, and only its code 1001 counts as paid.
 */
@Config(application = com.renlano.base.BaseApplication::class)
class UpgradeDialogTest : SignedInCloudSyncTest() {

    private val offer = "{\"halfScreenType\":2,\"halfScreen\":{\"activityId\":11,\"packageId\":5,\"quota\":50," +
        "\"activityPrice\":600,\"button\":\"Upgrade\",\"packageType\":\"per month\"}}"

    @After
    fun answerUnpaidAgain() = PayTask.answerForTest(1004)

    private fun openDialog(): UpgradeDialogFragment {
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // As the cloud space tip opens it (CloudUpgradeHelper.showUpgradeCloudDialog).
        val dialog = UpgradeDialogFragment()
        dialog.params = UpgradeDialogParams().apply { response = Gson().fromJson(offer, CloudGetUpgradeResponse::class.java) }
        dialog.show(list.supportFragmentManager, "CloudUpgradeHelper")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun theOfferShowsAndOnlyThePayAppsCode1001CountsAsPaid() {
        val dialog = openDialog()
        val page = dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment
        val view = page.requireView()
        assertEquals("50 GB", view.findViewById<TextView>(R.id.tv_pay_cloud_space).text.toString())
        assertEquals("6.00", view.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_pay_more).visibility)

        // The pay app answers; its stand-in answers "not paid" unless this test says otherwise.
        dialog.viewModel.onRequestPayRequest(page.requireContext(), PayRequest())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, dialog.viewModel.loadingLive.value)

        PayTask.answerForTest(1001)
        dialog.viewModel.onRequestPayRequest(page.requireContext(), PayRequest())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.viewModel.loadingLive.value == true)
    }

    @Test
    fun payNowPaysNothingWithoutAnOrderFromTheServer() {
        signIn()
        val dialog = openDialog()
        val page = dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment
        page.requireView().findViewById<View>(R.id.btn_pay_now).performClick()
        // The unpaid-order check, then the order, go to the server off the main thread.
        waitUntil(10) { dialog.viewModel.loadingLive.value != null }

        assertEquals(false, dialog.viewModel.loadingLive.value)
        assertTrue(shadowOf(page.requireActivity().application).broadcastIntents.none { it.action == "nearme.pay.response" })
    }

    @Test
    fun theCloudSpaceTipOpensThePackagePageWhenTheServerHasNoOffer() {
        signIn()
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        CloudUpgradeHelper().upgradeCloudSpace(list, list.supportFragmentManager)
        fun page() = (list.supportFragmentManager.findFragmentByTag("CloudUpgradeHelper") as? UpgradeDialogFragment)
            ?.childFragmentManager?.fragments?.singleOrNull() as? MoreUpgradeFragment
        waitUntil(10) { page()?.holderView?.errorLayout?.visibility == View.VISIBLE }

        // No packages came, so the page offers a retry instead of a price.
        assertEquals(View.VISIBLE, page()!!.holderView.errorLayout.visibility)
    }
}
