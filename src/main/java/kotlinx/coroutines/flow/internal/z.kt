package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.J

private class z(
    private val owner: D,
    private val job: J
) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, so any invocation cancels an active job with AbortFlowException
     * carrying owner.c.
     */
    override fun invoke(cause: Throwable?) {
        if (job.isActive) job.cancel(AbortFlowException(owner.c))
    }
}
