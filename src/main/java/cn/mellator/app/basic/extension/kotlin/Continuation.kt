/*
 * Resumes a cancellable continuation with a value only while it is active. Otherwise it logs a
 * debug line. An IllegalStateException from resume is logged rather than thrown.
 */
package cn.mellator.app.basic.extension.kotlin

import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**使用{@code CancellableContinuation#resume}方法恢复时，可能由于状态的原因导致抛出
 * {@link IllegalStateException}，因此直接try-catch
 * @param caller 调用方的方法名
 * @param value 抛出的数据*/
fun <T> CancellableContinuation<T>.resumeIfActive(caller:String,value:T) {
    try {
        if(isActive){
            resume(value)
        }else {
            // Inactive means already resumed or cancelled, so the value is dropped.
            LogUtils.d("CancellableContinuation",caller +" resume failed!Not active!value=$value")
        }
    }catch (e:IllegalStateException) {
        LogUtils.e("CancellableContinuation",e,caller+" resumeIfActive occur error!value=$value")
    }
}
