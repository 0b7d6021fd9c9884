/*
 * Answers the system's autofill fill and save requests for a password vault. A fill request walks
 * every window's view tree with traverseFillNode, which sorts autofill ids into username and
 * password lists and records the page's web domain. The service then offers one of three things:
 * up to five cached vault entries that match the domain or app package, a search prompt when none
 * match, or an unlock prompt when there is no vault session. A save request walks the tree again
 * with traverseSaveNode to pull out the typed username, password and domain, and hands them to
 * SaveCredentialActivity. Both traversals pass their results back through Ref holders handed down
 * the recursion rather than through fields.
 */
package app.xg8.passkeeper.service

import android.app.PendingIntent
import android.app.assist.AssistStructure
import android.content.Intent
import android.os.Build
import android.os.CancellationSignal
import android.service.autofill.AutofillService
import android.service.autofill.Dataset
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.SaveCallback
import android.service.autofill.SaveInfo
import android.service.autofill.SaveRequest
import android.text.InputType
import android.util.Log
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews

import app.xg8.passkeeper.MainActivity
import app.xg8.passkeeper.data.security.EncryptedStorage
import app.xg8.passkeeper.data.security.VaultCacheManager
import app.xg8.passkeeper.ui.activities.SaveCredentialActivity

import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * XG8 Android Autofill Service.
 * Detects username, email and password inputs in the AssistStructure, offers matching
 * XG8 Vault credentials and hands save requests over to SaveCredentialActivity.
 */
class XG8AutofillService : AutofillService() {

    /**
     * Log tag for the warnings and errors that still reach logcat, since logDebug drops its
     * message.
     */
    private val TAG = "XG8Autofill"

    // Debug logging is disabled.
    private fun logDebug(msg: String) {}

    override fun onFillRequest(
        request: FillRequest,
        cancellationSignal: CancellationSignal,
        callback: FillCallback
    ) {
        // The traversal writes the domain from inside its recursion, so the domain lives in a
        // mutable holder; the last non-empty webDomain seen in depth-first order wins.
        val domainRef = Ref.ObjectRef<String>()
        domainRef.element = ""
        // Declared outside the try so that the catch block can still name the package in its error
        // log.
        var targetPackage = ""

        try {
            // Only the last fill context is read. With no contexts, the request is answered with
            // null and the system shows nothing.
            val fillContexts = request.fillContexts
            if (fillContexts.isEmpty()) {
                logDebug("onFillRequest discarded: fillContexts is empty")
                callback.onSuccess(null)
                return
            }

            val structure = fillContexts.last().structure ?: run {
                logDebug("onFillRequest discarded: AssistStructure is null")
                callback.onSuccess(null)
                return
            }

            targetPackage = structure.activityComponent?.packageName ?: ""

            // traverseFillNode fills these lists. A node lands in at most one list, and the
            // password classification takes priority.
            val usernameIds = mutableListOf<AutofillId>()
            val passwordIds = mutableListOf<AutofillId>()
            val focusRef = Ref.ObjectRef<AutofillId?>()

            // Recursively scan the view tree
            for (i in 0 until structure.windowNodeCount) {
                traverseFillNode(domainRef, focusRef, usernameIds, passwordIds, structure.getWindowNodeAt(i)?.rootViewNode)
            }

            val webDomain = domainRef.element
            logDebug("onFillRequest evaluated for: $targetPackage / domain: $webDomain (found ${usernameIds.size} user, ${passwordIds.size} pass fields, focusedId=${focusRef.element != null})")
            // This early return also means that the later passwordIds.first() calls always get a
            // non-empty list whenever usernameIds is empty.
            if (passwordIds.isEmpty() && usernameIds.isEmpty()) {
                logDebug("No credential fields detected for $targetPackage. Returning null fill response to ignore generic field.")
                callback.onSuccess(null)
                return
            }

            // Only the first and third parts of the session are used. A null or empty user id, or
            // a missing or empty key, sends control to the unlock prompt below.
            val (vaultUserId, _, vaultKey) = EncryptedStorage(this).getVaultSession()
            val fillResponse = FillResponse.Builder()

            if (!vaultUserId.isNullOrEmpty() && vaultKey != null && vaultKey.isNotEmpty()) {
                val cachedItems = VaultCacheManager.cachedItems

                // Search keywords derived from the web domain and the app package name
                val keywords = mutableListOf<String>()
                if (webDomain.isNotEmpty()) {
                    val host = webDomain.replace(Regex("^https?://"), "")
                        .replace(Regex("^www\\."), "")
                        .split("/").firstOrNull() ?: ""
                    if (host.isNotEmpty()) {
                        keywords.add(host)
                        // The name under the public suffix: "mybank" for mybank.co.uk, not "co"
                        val site = "https://$host".toHttpUrlOrNull()?.topPrivateDomain()
                        // topPrivateDomain returns null for hosts that have no registrable domain,
                        // such as IP addresses, and then only the full host is used.
                        if (site != null) {
                            keywords.add(site.substringBefore('.'))
                        }
                    }
                }
                // Package names containing "chrome" or "browser" add no keywords. For other apps,
                // each dot-separated segment of three or more characters that is not a generic
                // word becomes a keyword, so "com.example.shop" yields "example" and "shop".
                if (targetPackage.isNotEmpty() && !targetPackage.contains("chrome", true) && !targetPackage.contains("browser", true)) {
                    for (part in targetPackage.split(".")) {
                        if (part.length >= 3 && part != "android" && part != "com" && part != "org" &&
                            part != "net" && part != "app" && part != "io"
                        ) {
                            keywords.add(part)
                        }
                    }
                }

                // An item matches when any keyword appears, ignoring case, in its URL, title or
                // username. With no keywords, every item is rejected. At most the first five
                // matches, in cache order, are kept.
                val matches = cachedItems.filter { item ->
                    keywords.isNotEmpty() && keywords.any { keyword ->
                        item.url.contains(keyword, true) ||
                                item.title.contains(keyword, true) ||
                                item.username.contains(keyword, true) ||
                                keyword.equals(item.title, true)
                    }
                }.take(5)

                // SaveInfo is attached before the match check, so both the dataset response and
                // the search prompt let the system offer to save once every listed field has
                // become invisible, for example after a login form closes. The locked-vault
                // response carries no SaveInfo.
                val saveIds = (usernameIds + passwordIds).distinct().toTypedArray()
                if (saveIds.isNotEmpty()) {
                    try {
                        fillResponse.setSaveInfo(
                            SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_USERNAME or SaveInfo.SAVE_DATA_TYPE_PASSWORD, saveIds)
                                .setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE)
                                .build()
                        )
                    } catch (e: Exception) {
                        // If SaveInfo cannot be built, only the save prompt is lost; the fill
                        // response still goes out.
                        Log.w(TAG, "Failed to attach SaveInfo: ${e.message}")
                    }
                }

                // With no matches, including the case of no keywords at all, the response holds no
                // datasets. It holds a single authentication entry that opens MainActivity.
                if (matches.isEmpty()) {
                    logDebug("No matching credentials found for $targetPackage / $webDomain. Presenting Search XG8 Vault prompt.")
                    val views = RemoteViews(packageName, android.R.layout.simple_list_item_1)
                    views.setTextViewText(android.R.id.text1, "\ud83d\udd11 XG8: Search Record")
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Both prompts use the same component, request code and FLAG_UPDATE_CURRENT,
                    // so an existing matching PendingIntent is reused and its extras are
                    // refreshed. FLAG_IMMUTABLE prevents the sender from filling in the intent.
                    val pendingIntent = PendingIntent.getActivity(
                        this, 1001, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // The prompt is tied to the first username field, or to the first password
                    // field when the form has no username field.
                    fillResponse.setAuthentication(
                        arrayOf(usernameIds.firstOrNull() ?: passwordIds.first()),
                        pendingIntent.intentSender,
                        views
                    )
                    callback.onSuccess(fillResponse.build())
                    return
                }

                // Every username field gets the item's username and every password field gets its
                // password. All of them share the same two-line view showing the title and the
                // username.
                for (item in matches) {
                    val dataset = Dataset.Builder()
                    val views = RemoteViews(packageName, android.R.layout.simple_list_item_2)
                    views.setTextViewText(android.R.id.text1, "\ud83d\udd11 " + item.title)
                    views.setTextViewText(android.R.id.text2, item.username)
                    for (id in usernameIds) {
                        dataset.setValue(id, AutofillValue.forText(item.username), views)
                    }
                    for (id in passwordIds) {
                        dataset.setValue(id, AutofillValue.forText(item.password), views)
                    }
                    fillResponse.addDataset(dataset.build())
                }
                logDebug("Successfully built FillResponse with ${matches.size} datasets for $targetPackage.")
                callback.onSuccess(fillResponse.build())
                return
            }

            // Reached only when no usable vault session exists. The entry launches the same
            // activity with the same request code as the search prompt.
            Log.w(TAG, "Vault is locked. Returning instant Open XG8 Vault authentication dataset.")
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val pendingIntent = PendingIntent.getActivity(
                this, 1001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val views = RemoteViews(packageName, android.R.layout.simple_list_item_1)
            views.setTextViewText(android.R.id.text1, "\ud83d\udd11 XG8: Open Vault to fill")
            fillResponse.setAuthentication(
                arrayOf(usernameIds.firstOrNull() ?: passwordIds.first()),
                pendingIntent.intentSender,
                views
            )
            callback.onSuccess(fillResponse.build())
        } catch (e: Throwable) {
            Log.e(TAG, "Autofill exception caught safely for $targetPackage: ${e.message}", e)
            callback.onSuccess(null)
        }
    }

    /**
     * Structural traversal to group fields and find active focus.
     */
    private fun traverseFillNode(
        domainRef: Ref.ObjectRef<String>,
        focusRef: Ref.ObjectRef<AutofillId?>,
        usernameIds: MutableList<AutofillId>,
        passwordIds: MutableList<AutofillId>,
        node: AssistStructure.ViewNode?
    ) {
        // Missing window roots and missing children arrive here as null and end that branch.
        if (node == null) return

        // 1. Domain Detection
        if (!node.webDomain.isNullOrEmpty()) {
            domainRef.element = node.webDomain
        }

        // 2. Focus Capture
        if (node.isFocused && node.autofillId != null) {
            // Only the last focused node in traversal order is kept, and the debug message is the
            // only place that reads it.
            focusRef.element = node.autofillId
        }

        // 3. Identify Credentials matching official hints, HTML properties, or keywords
        val hints = node.autofillHints
        // Hints are matched by substring, so any hint containing "email" or "pass" counts, not
        // only the exact platform constants.
        val isUserHint = hints?.any {
            it != null && (it.equals("username", true) ||
                    it.equals("emailAddress", true) ||
                    it.contains("username", true) ||
                    it.contains("email", true))
        } == true
        val isPassHint = hints?.any {
            it != null && (it.equals("password", true) ||
                    it.contains("password", true) ||
                    it.contains("pass", true))
        } == true

        val inputType = node.inputType
        // Variation and class bits are masked apart because variation values are reused across
        // input classes. That is why the number-password variation counts only together with the
        // number class.
        val inputVariation = inputType and InputType.TYPE_MASK_VARIATION
        val inputClass = inputType and InputType.TYPE_MASK_CLASS
        val isSensitiveInputType = inputVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                (inputClass == InputType.TYPE_CLASS_NUMBER && inputVariation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)

        val isVisibleEmailOrUserType = inputVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS

        val idEntry = node.idEntry ?: ""
        val hint = node.hint?.toString() ?: ""
        val desc = node.contentDescription?.toString() ?: ""
        val text = node.text?.toString() ?: ""

        val keywordsPass = listOf("password", "wachtwoord", "pass")
        val keywordsUser = listOf("username", "gebruikersnaam", "email", "user", "login")

        // Matching is case-insensitive and by substring, so an id entry "txtPassword" hits both
        // "password" and "pass", and "loginUser" hits both "user" and "login".
        val matchesPassKeywords = keywordsPass.any { 
            idEntry.contains(it, true) || hint.contains(it, true) || desc.contains(it, true)
        }
        val matchesUserKeywords = keywordsUser.any { 
            idEntry.contains(it, true) || hint.contains(it, true) || desc.contains(it, true)
        }

        // HTML input attributes (WebView content)
        var htmlIsPass = false
        var htmlIsUser = false
        // HTML attributes of WebView content are read only on API levels that pass this check. On
        // older devices, those fields rely on the other signals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            node.htmlInfo?.let { info ->
                if ("input".equals(info.tag, true)) {
                    info.attributes?.forEach { pair ->
                        val attrName = pair.first ?: ""
                        val attrVal = pair.second ?: ""
                        if ("type".equals(attrName, true)) {
                            if ("password".equals(attrVal, true)) htmlIsPass = true
                            if ("email".equals(attrVal, true)) htmlIsUser = true
                        }
                        // Example: autocomplete "current-password" contains "pass" and sets
                        // htmlIsPass, while name "user_email" sets htmlIsUser.
                        if ("name".equals(attrName, true) || "id".equals(attrName, true) || "autocomplete".equals(attrName, true)) {
                            if (attrVal.contains("password", true) || attrVal.contains("pass", true) || attrVal.contains("wachtwoord", true)) {
                                htmlIsPass = true
                            }
                            if (attrVal.contains("user", true) || attrVal.contains("email", true) || attrVal.contains("login", true) || attrVal.contains("gebruikersnaam", true)) {
                                htmlIsUser = true
                            }
                        }
                    }
                }
            }
        }

        // Any single signal is enough. A node that is both, such as id "user_password", goes to
        // the password list only, because the password test runs first.
        val isPasswordField = isPassHint || isSensitiveInputType || matchesPassKeywords || htmlIsPass
        val isUsernameField = isUserHint || isVisibleEmailOrUserType || matchesUserKeywords || htmlIsUser

        node.autofillId?.let { autoId ->
            if (isPasswordField) {
                // The contains check keeps each id at most once in its list.
                if (!passwordIds.contains(autoId)) passwordIds.add(autoId)
            } else if (isUsernameField) {
                if (!usernameIds.contains(autoId)) usernameIds.add(autoId)
            }
        }

        // Children are visited after their parent, so ids enter the lists in pre-order, and that
        // order decides which field counts as first for the authentication prompt.
        for (i in 0 until node.childCount) {
            traverseFillNode(domainRef, focusRef, usernameIds, passwordIds, node.getChildAt(i))
        }
    }

    override fun onSaveRequest(
        request: SaveRequest,
        callback: SaveCallback
    ) {
        try {
            logDebug("onSaveRequest triggered!")
            // Only the last fill context's structure is scanned. Without one, the activity still
            // starts, with empty strings for every extra.
            val structure = request.fillContexts.lastOrNull()?.structure
            val usernameRef = Ref.ObjectRef<String>()
            usernameRef.element = ""
            val passwordRef = Ref.ObjectRef<String>()
            passwordRef.element = ""
            val packageName = structure?.activityComponent?.packageName ?: ""
            val domainRef = Ref.ObjectRef<String>()
            domainRef.element = ""

            if (structure != null) {
                for (i in 0 until structure.windowNodeCount) {
                    traverseSaveNode(domainRef, passwordRef, usernameRef, structure.getWindowNodeAt(i)?.rootViewNode)
                }
            }

            val username: String = usernameRef.element
            val password: String = passwordRef.element
            val domain: String = domainRef.element

            logDebug("Extracted save credentials: user=$username, passLen=${password.length}, pkg=$packageName, domain=$domain")

            // NEW_TASK is required to start an activity from a service context. SINGLE_TOP makes
            // an instance already on top of its task receive the intent through onNewIntent.
            val saveIntent = Intent(this, SaveCredentialActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("EXTRA_PACKAGE_NAME", packageName)
                putExtra("EXTRA_DOMAIN", domain)
                putExtra("EXTRA_USERNAME", username)
                putExtra("EXTRA_PASSWORD", password)
            }
            startActivity(saveIntent)
            callback.onSuccess()
        } catch (e: Throwable) {
            Log.e(TAG, "onSaveRequest exception: ${e.message}", e)
            // Errors are reported as success as well, so the system never receives a failure from
            // this method.
            callback.onSuccess()
        }
    }

    private fun traverseSaveNode(
        domainRef: Ref.ObjectRef<String>,
        passwordRef: Ref.ObjectRef<String>,
        usernameRef: Ref.ObjectRef<String>,
        node: AssistStructure.ViewNode?
    ) {
        if (node == null) return

        if (!node.webDomain.isNullOrEmpty()) {
            domainRef.element = node.webDomain
        }

        // Extract current input string value; non-text values (toggles, lists) fall back to the view text
        val value = node.autofillValue?.takeIf { it.isText }?.textValue?.toString() ?: node.text?.toString() ?: ""
        val hints = node.autofillHints
        val idEntry = node.idEntry ?: ""
        
        val inputType = node.inputType
        val inputVariation = inputType and InputType.TYPE_MASK_VARIATION
        val inputClass = inputType and InputType.TYPE_MASK_CLASS

        // Classification here uses only autofill hints, input type and the resource id entry,
        // unlike traverseFillNode, which also checks hint text, content description and HTML
        // attributes.
        val isPasswordField = hints?.any { it?.contains("password", true) == true || it?.contains("pass", true) == true } == true ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                (inputClass == InputType.TYPE_CLASS_NUMBER && inputVariation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) ||
                idEntry.contains("password", true) ||
                idEntry.contains("wachtwoord", true) ||
                idEntry.contains("pass", true)

        val isUsernameField = hints?.any { it?.contains("username", true) == true || it?.contains("email", true) == true } == true ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                inputVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                idEntry.contains("username", true) ||
                idEntry.contains("email", true) ||
                idEntry.contains("user", true) ||
                idEntry.contains("login", true)

        // The first non-empty value for each role wins. A field matching both roles fills the
        // password if none is set yet; otherwise it falls through to the username. So with ids
        // "user_pass" and then "user_pass2", the second value becomes the username.
        if (value.isNotEmpty()) {
            when {
                isPasswordField && passwordRef.element.isEmpty() -> passwordRef.element = value
                isUsernameField && usernameRef.element.isEmpty() -> usernameRef.element = value
            }
        }

        // Pre-order recursion means fields earlier in the tree take precedence, so a password
        // field is read before a later confirmation field.
        for (i in 0 until node.childCount) {
            traverseSaveNode(domainRef, passwordRef, usernameRef, node.getChildAt(i))
        }
    }
}
