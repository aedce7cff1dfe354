package kotlinx.coroutines.flow.internal

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.x

/**
 * The decrement sits in finally, so a flow that fails or is cancelled still counts as finished.
 */
private class v(
    private val combiner: w,
    private val index: Int,
    private val channel: x,
    private val remaining: AtomicInteger
) {
    suspend fun collectValues() {
        try {
            combiner.h[index].collect(u(this))
        } finally {
            // The last flow to finish closes the shared channel.
            if (remaining.decrementAndGet() == 0) {
                channel.close()
            }
        }
    }
}
