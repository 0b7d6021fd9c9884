/*
 * Runs the autofill service's fill and save entry points against a real Robolectric activity that
 * hosts a username field and a password field. The test runs in order. First it fills while no
 * vault session exists. Then it seeds a session and four server items, unlocks, and expects
 * exactly one dataset. Last, it changes the fields, sends a save request, confirms in
 * SaveCredentialActivity, and checks the stored, encrypted result. The form, its fields and the
 * service are built once per test instance and shared by all three phases.
 */
package app.xg8.passkeeper

import android.app.Activity
import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Intent
import android.os.CancellationSignal
import android.service.autofill.FillCallback
import android.service.autofill.FillContext
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.IFillCallback
import android.service.autofill.ISaveCallback
import android.service.autofill.SaveCallback
import android.service.autofill.SaveRequest
import android.text.InputType
import android.view.View
import android.view.ViewStructure
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.xg8.passkeeper.data.security.CryptoEngine
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.service.XG8AutofillService
import app.xg8.passkeeper.ui.activities.SaveCredentialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The requests are built with the framework's own (hidden) constructors around the AssistStructure that
 * the framework itself takes from a live login form of another app.
 */
@RunWith(RobolectricTestRunner::class)
class AutofillJobTest {
    /**
     * This rule hosts no content of its own. It only drives the compose screens of activities the
     * test launches later.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * setup() carries the activity through create, start and resume so its views can be attached
     * and laid out. The explicit component is what the structure is stamped with later.
     */
    private val form = Robolectric.buildActivity(
        Activity::class.java, Intent().setComponent(ComponentName("com.mybank.mobile", "com.mybank.mobile.LoginActivity"))
    ).setup().get()
    // The form reports the site it serves, as a browser's page does.
    private val user = object : EditText(form) {
        // super runs first, so the standard username node is filled in before the web domain is
        // added to it.
        override fun onProvideAutofillStructure(structure: ViewStructure, flags: Int) {
            super.onProvideAutofillStructure(structure, flags)
            structure.setWebDomain("www.mybank.co.uk")
        }
    }.apply { setAutofillHints(View.AUTOFILL_HINT_USERNAME) }
    /**
     * The password field is marked both by its autofill hint and by its password input type.
     */
    private val pass = EditText(form).apply {
        setAutofillHints(View.AUTOFILL_HINT_PASSWORD)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
    private val service = Robolectric.setupService(XG8AutofillService::class.java)

    /**
     * Idling the main looper runs pending layout work, so the views are laid out before any
     * AssistStructure is taken from the form.
     */
    init {
        form.setContentView(LinearLayout(form).apply { addView(user); addView(pass) })
        shadowOf(form.mainLooper).idle()
    }

    // As the system's autofill session does, the structure is stamped with the form's component.
    private fun contexts() =
        arrayListOf(FillContext(1, AssistStructure(form, true, 0).apply { activityComponent = form.componentName }, user.autofillId))

    /**
     * The reply is captured only if the service calls onSuccess before returning. A failure or a
     * late reply leaves null, and the callers' !! then fails the test.
     */
    private fun fill(): FillResponse? {
        var response: FillResponse? = null
        val binder = object : IFillCallback.Default() {
            override fun onSuccess(r: FillResponse?) { response = r }
        }
        // The request id 1 matches the FillContext id and the FillCallback id. The flags are 0.
        service.onFillRequest(FillRequest(1, contexts(), emptyList(), null, 0, null, null), CancellationSignal(), FillCallback(binder, 1))
        return response
    }

    /**
     * The presentation is inflated into a throwaway FrameLayout so its text1 label can be read as
     * a string.
     */
    private fun label(views: android.widget.RemoteViews) =
        (views.apply(form, FrameLayout(form)).findViewById<TextView>(android.R.id.text1))!!.text.toString()

    @Test
    fun fillOffersTheMatchingItemOrOpenVaultAndSaveStoresTheCredential() {
        // No session has been saved yet, so the service answers with a presentation only and no
        // datasets.
        val locked = fill()!!
        assertNull(locked.datasets)
        assertEquals("\ud83d\udd11 XG8: Open Vault to fill", label(locked.presentation!!))

        val email = "autofill@example.com"
        TestVault.savedSession(email)
        TestVault.addServerItem("MyBank", "dana", "bank-Pass-987", url = "https://mybank.com")
        TestVault.addServerItem("Mail", "dana", "mail-Pass-654")
        // Neither another bank whose title the site's name merely contains, nor a site that shares only "co".
        TestVault.addServerItem("Bank", "dana", "other-Pass-321", url = "https://otherbank.com")
        TestVault.addServerItem("Shop", "dana", "shop-Pass-159", url = "https://shop.com")
        // Waiting for "MyBank" makes sure the unlocked vault has loaded before the next fill is
        // sent.
        compose.launchUnlocked().use {
            compose.waitForText("MyBank")
            // single() also asserts that only one of the four items matched.
            val dataset = fill()!!.datasets!!.single()
            assertEquals(listOf(user.autofillId, pass.autofillId), dataset.fieldIds)
            assertEquals(listOf("dana", "bank-Pass-987"), dataset.fieldValues!!.map { it.textValue.toString() })
        }

        // These new values are what the save request reads from a fresh structure.
        user.setText("dana.new")
        pass.setText("New-Secret-321")
        // The callback is created reflectively around a do-nothing ISaveCallback, so the service
        // has a callback to receive.
        val saveCallback = SaveCallback::class.java.getDeclaredConstructor(ISaveCallback::class.java)
            .apply { isAccessible = true }.newInstance(ISaveCallback.Default())
        service.onSaveRequest(SaveRequest(contexts(), null, null), saveCallback)
        val intent = shadowOf(TestVault.context as android.app.Application).nextStartedActivity
        assertEquals(SaveCredentialActivity::class.java.name, intent.component!!.className)
        ActivityScenario.launch<SaveCredentialActivity>(intent).use {
            compose.click("Save")
            // Waits up to 15 seconds for the fifth server item: four seeded plus the one saved.
            compose.waitUntil(15_000) { TestVault.server.itemsOf(email).size == 5 }
        }
        // last() relies on the server list keeping insertion order.
        val saved = TestVault.server.itemsOf(email).last()
        val key = EncryptedStorage(TestVault.context).getVaultSession().third!!
        // The title comes from the page's web domain, not from the app's package.
        assertEquals("www.mybank.co.uk" to "dana.new", saved["title"].asString to saved["username"].asString)
        // The password is stored only as ciphertext with its nonce and tag, so it is checked by
        // decrypting with the session key.
        assertEquals("New-Secret-321", CryptoEngine.decrypt(saved["ciphertextPassword"].asString, saved["nonce"].asString, saved["tag"].asString, key))
    }
}
