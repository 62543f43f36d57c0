package com.quamedex.api.common.help.coroutine

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * App-wide coroutine scope on the IO dispatcher that also serves as an [Executor].
 */
object ApplicationScope : CoroutineScope by CoroutineScope(Dispatchers.IO + SupervisorJob()),
    Executor {
    /**
     * A null command is silently ignored rather than throwing; each non-null command runs as its
     * own coroutine on the IO dispatcher.
     */
    override fun execute(command: Runnable?) {
        // SupervisorJob keeps one failing command from cancelling the scope.
        command?.also { launch { it.run() } }
    }
}
