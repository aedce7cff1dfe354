package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.Ha

private class y(
    private val scope: Ha,
    private val owner: D
) {
    /**
     * Suspends until owner.d.a completes, and each call builds its own collector over scope.
     */
    suspend fun collectSecond() {
        val scopedCollector = x(scope)
        owner.d.a.collect(scopedCollector)
    }
}
