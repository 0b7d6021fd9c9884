package app.xg8.passkeeper

import androidx.compose.runtime.MutableState

internal class LaunchPurchaseFlow(
    private val activity: MainActivity,
    private val isPremium: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        activity.billingManager.launchBillingFlow(
            activity,
            PurchaseResultHandler(activity, isPremium)
        )
    }
}
