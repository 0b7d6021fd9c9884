/*
 * Holds key bytes and zeroes them at most once, through wipe, close, or finalization.
 */
package app.xg8.passkeeper.data.security

class ZeroableKey(val bytes: ByteArray) : AutoCloseable {
    var isWiped: Boolean = false
        private set

    fun wipe() {
        if (!isWiped) {
            bytes.fill(0)
            isWiped = true
        }
    }

    override fun close() {
        wipe()
    }

    @Suppress("Deprecation")
    protected fun finalize() {
        wipe()
    }
}
