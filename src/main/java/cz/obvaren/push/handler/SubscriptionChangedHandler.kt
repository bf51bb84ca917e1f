/*
 * Reacts to a subscription-change push by calling userManager.invalidate on an IO coroutine. The
 * message content is ignored, and handle returns without waiting.
 */
package cz.obvaren.push.handler

import cz.obvaren.push.model.BaseMessage
import cz.obvaren.user.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SubscriptionChangedHandler(private val userManager: UserManager) : IHandler<BaseMessage> {

    /**
     * With a SupervisorJob, one failing launch does not cancel the scope, so later handle calls
     * still start.
     */
    private val parent = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + parent)

    fun handle(data: BaseMessage) {
        scope.launch {
            userManager.invalidate()
        }
    }

}
