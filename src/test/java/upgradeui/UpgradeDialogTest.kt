package upgradeui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.client.platform.opensdk.pay.PayRequest
import com.client.platform.opensdk.pay.PayTask
import com.google.gson.Gson
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.cloudkit.libpay.R
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.renlano.browsefile.BrowseFile
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.milelia.cloudkit.tipstatus.dialog.CloudUpgradeHelper
import upgrade.ui.MoreUpgradeFragment
import upgrade.ui.RecommendUpgradeFragment
import server.cloud.CloudServer
import upgradeparams.UpgradeDialogParams

/**
 * Cloud space full: the upgrade dialog over the list shows the server's offer; the pay app's
 * answer decides the payment, and only its code 1001 counts as paid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class UpgradeDialogTest {

    companion object {
        private lateinit var server: CloudServer

        /** Before the application starts, so its cloud config takes the server's settings. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = CloudServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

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
        AccountAgent.signIn("2086100", "token-1")
        val dialog = openDialog()
        val page = dialog.childFragmentManager.fragments.single() as RecommendUpgradeFragment
        page.requireView().findViewById<View>(R.id.btn_pay_now).performClick()
        // The unpaid-order check, then the order, go to the server off the main thread.
        val until = System.currentTimeMillis() + 10_000
        while (dialog.viewModel.loadingLive.value == null && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(false, dialog.viewModel.loadingLive.value)
        assertTrue(shadowOf(page.requireActivity().application).broadcastIntents.none { it.action == "nearme.pay.response" })
    }

    @Test
    fun theCloudSpaceTipOpensThePackagePageWhenTheServerHasNoOffer() {
        AccountAgent.signIn("2086100", "token-1")
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        CloudUpgradeHelper().upgradeCloudSpace(list, list.supportFragmentManager)
        val until = System.currentTimeMillis() + 10_000
        fun page() = (list.supportFragmentManager.findFragmentByTag("CloudUpgradeHelper") as? UpgradeDialogFragment)
            ?.childFragmentManager?.fragments?.singleOrNull() as? MoreUpgradeFragment
        while (page()?.holderView?.errorLayout?.visibility != View.VISIBLE && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // No packages came, so the page offers a retry instead of a price.
        assertEquals(View.VISIBLE, page()!!.holderView.errorLayout.visibility)
    }
}
