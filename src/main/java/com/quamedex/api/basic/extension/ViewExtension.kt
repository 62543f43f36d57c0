/*
 * Adds Kotlin extension properties and functions on View and a few widgets for visibility,
 * margins, padding, click handling, touch-area expansion, view IDs, layout timing and picker text
 * styling. Most are thin wrappers over the platform View API. Properties that are only assigned
 * read through noGetter(), and margin accessors act only when layoutParams is a
 * ViewGroup.MarginLayoutParams. A cached reflective Method backs viewRoot, and one shared
 * AtomicInteger feeds generateRandomViewId. Suspend helpers turn post, global-layout and pre-draw
 * callbacks into coroutine resumptions, and remove their listeners on the first callback or on
 * cancellation.
 */
@file:JvmName("ViewExtension")

package com.quamedex.api.basic.extension

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TimePicker

import androidx.annotation.RequiresApi
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat

import com.quamedex.api.basic.util.Size
import com.quamedex.bases.utils.LogUtils

import java.lang.reflect.Method
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine

val View.application: Application
    get() = context.applicationContext as Application


val View.applicationContext: Context get() = context.applicationContext

/**
 * Only assignment does anything here; reading goes through noGetter().
 */
var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(colorId) {
        // Resolves the color id through Resources.getColor(int), which takes no theme argument.
        setBackgroundColor(context.resources.getColor(colorId))
    }

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

/**
 * Reads Int.MIN_VALUE when the layout params carry no margins, so callers can tell that case apart
 * from a zero margin. The setter does nothing in that case.
 */
var View.bottomMargin: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
        ?: Int.MIN_VALUE
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin=value
        }
    }

/**
 * Filled on the first call to getGetViewRootImplMethod and reused afterwards.
 */
private var sGetViewRootImplMethod: Method? = null

/**
 * Enabled state is read back from alpha: the getter is true only when alpha is exactly 1f, and a
 * null receiver reads false. The setter changes isEnabled and the dimming together.
 */
var View?.enabled:Boolean
    get() = this?.alpha == 1f
    set(value) {
        this?.isEnabled = value
        this?.alpha = if(value) 1f else .3f
    }

/**
 * Unlike topMargin and bottomMargin, this reads 0 rather than Int.MIN_VALUE when there are no
 * margin params.
 */
var View.endMargin: Int
    get() {
        val layoutParams = this.layoutParams
        return if (layoutParams is ViewGroup.MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginEnd(this.layoutParams as ViewGroup.MarginLayoutParams)
        } else {
            0
        }
    }
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.marginEnd = value
        }
    }

/**
 * Looks up View's non-public getViewRootImpl by reflection once, makes it accessible and caches
 * it. getDeclaredMethod throws NoSuchMethodException if the method is absent.
 */
@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun getGetViewRootImplMethod(): Method =
    sGetViewRootImplMethod
        ?: (View::class.java.getDeclaredMethod("getViewRootImpl")
            .apply {
                isAccessible = true
                sGetViewRootImplMethod = this
            })

/**
 * API 23+ uses the hour property. Older releases fall back to currentHour, which is asserted
 * non-null with !!.
 */
var TimePicker.hourNow: Int
get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    hour
} else {
    currentHour!!.toInt()
}
set(h) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        hour = h
    } else {
        currentHour = h
    }
}

/**
 * Wraps the view id in ResId and asks it for a name through the view's context.
 */
val View.idName: String? get() = ResId(id).asName(context)

val View.measuredSize: Size
    get() = Size(measuredWidth, measuredHeight)

var TimePicker.minuteNow: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        minute
    } else {
        currentMinute!!.toInt()
    }
    set(m) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            minute = m
        } else {
            currentMinute = m
        }
    }

var View.onClick: View.OnClickListener?
    get() = noGetter()
    set(v) = setOnClickListener(v)

var View.padding: Int
    get() = noGetter()
    set(value) = setPadding(value, value, value, value)

/**
 * Sets start and end to the value through setPaddingRelative and keeps the current top and bottom.
 */
var View.paddingHorizontal: Int
    get() = noGetter()
    set(value) = setRelativePadding(value, paddingTop, value, paddingBottom)

/**
 * Sets top and bottom to the value, passing the current paddingLeft and paddingRight through as
 * start and end.
 */
var View.paddingVertical: Int
    get() = noGetter()
    set(value) = setRelativePadding(paddingLeft, value, paddingRight, value)

fun View.setRelativePadding(start: Int, top: Int, end: Int, bottom: Int) {
    setPaddingRelative(start, top, end, bottom)
}

val View.size: Size
    get() = Size(this.width, this.height)

var View.startMargin: Int
    get() {
        val layoutParams = this.layoutParams
        return if (layoutParams is ViewGroup.MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginStart(this.layoutParams as ViewGroup.MarginLayoutParams)
        } else {
            0
        }
    }
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.marginStart = value
        }
    }


/**
 * With a key, tries the keyed tag first and falls back to the plain tag when the keyed one is
 * missing or not a T. For example, keyed tag "a" and plain tag 5 with T=Int gives 5; if neither is
 * a T it returns null.
 */
inline fun <reified T> View.getTagAs(key: Int? =null): T? {
    return if(key!=null) getTag(key) as? T ?: getTag() as? T else getTag() as? T
}

var View.topMargin: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
        ?: Int.MIN_VALUE
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin= value
        }
    }

/**
 * Assigning false sets GONE, not INVISIBLE; a null receiver reads false.
 */
var View?.visible: Boolean
    get() = this != null && this.visibility == View.VISIBLE
    set(value) {
        this?.visibility= if(value) View.VISIBLE else View.GONE
    }

val View?.viewRoot: ViewParent?
    get() {
        if (this == null) return null
        return (getGetViewRootImplMethod().invoke(this) as? ViewParent)
    }

/**
 * Returns the child's position counted only among siblings of its exact runtime class. For
 * example, with children [TextView, Button, TextView] the second TextView gives 1. Returns -1 for
 * null input or when the child is not found.
 */
private fun getChildIndex(viewGroup: ViewGroup?, child: View?): Int {
    if (viewGroup == null || child == null) return -1

    val childName: String = child.javaClass.name
    val childCount = viewGroup.childCount
    var childNameCount = 0
    for (idx in 0 until childCount) {
        val view = viewGroup.getChildAt(idx)
        val viewName = view.javaClass.name
        if (viewName == childName) {
            if (view == child) {
                return childNameCount
            }
            childNameCount++
        }
    }
    return -1
}

/**
 * No-op on null or when already GONE; otherwise writes GONE.
 */
fun View?.gone() {
    this ?: return
    if (visibility != View.VISIBLE && visibility != View.INVISIBLE) return
    visibility = View.GONE
}

fun View?.invisible() {
    this ?: return
    if (visibility != View.VISIBLE && visibility != View.GONE) return
    visibility = View.INVISIBLE
}

fun View?.visible() {
    this ?: return
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

/**
 * Toggles: VISIBLE becomes GONE, while INVISIBLE and GONE both become VISIBLE.
 */
fun View?.visibleOrGone() {
    this ?: return
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

fun View.isRtlLayoutDirection():Boolean{
    return this.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

/**
 * Resolves the tag the same way as getTagAs, then compares with ==, so a missing tag equals a null
 * newTag.
 */
inline fun <reified T> View.isTagEqual(key: Int? = null, newTag: T): Boolean {
    val tag = if (key != null) getTag(key) as? T ?: getTag() as? T else getTag() as? T
    return tag == newTag
}

fun View.onClick(listener:(view: View) -> Unit){
    setOnClickListener(listener)
}

/**
 * Sets a click listener that ignores clicks arriving within [debounceTime] ms of the last handled one.
 */
inline fun View.debouncedOnClick(debounceTime: Long = 1000L,crossinline action: () -> Unit) {
    // Each call creates its own listener object with its own lastClickTime. The timestamp is taken
    // after action finishes, so the window is counted from the end of the handled click. For
    // example, with 1000 ms and an action ending at 5000, a click at 5600 is ignored and one at
    // 6001 runs. elapsedRealtime is monotonic, so wall-clock changes do not affect this.
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            action.invoke()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}


fun View.delayedPost(delayMillis: Long, action: Runnable) {
    postDelayed(action, delayMillis)
}

val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

fun View.setLightStatusBar(isLight: Boolean) {
    //判断当前版本是否为 Android 6.0 及以上
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // OR sets the light-status flag and AND with its inverse clears it, leaving the other
        // visibility flags untouched.
        val systemUiVisibility = systemUiVisibility
        val appearanceLightStatusBars = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val newVisibility = if (isLight) {
            systemUiVisibility or appearanceLightStatusBars
        } else {
            systemUiVisibility and appearanceLightStatusBars.inv()
        }

        this.systemUiVisibility = newVisibility
    }
}

@RequiresApi(26)
fun View.setLightNavigationBar(isLight: Boolean) {
    val systemUiVisibility = systemUiVisibility
    this.systemUiVisibility = if (isLight) {
        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    } else {
        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
    }
}

fun View.expandTouch(expandSize: Int) = expandTouch(expandSize, expandSize, expandSize, expandSize)

fun View.expandHorizontalTouch(expandSize: Int) = expandTouch(expandSize, 0, expandSize, 0)
fun View.expandVerticalTouch(expandSize: Int) = expandTouch(0, expandSize, 0, expandSize)
/**
 * Posted so it runs after layout, when getHitRect returns real bounds. The delegate is installed
 * on the parent, and a View holds one touchDelegate, so this replaces any delegate already set
 * there.
 */
fun View.expandTouch(left: Int, top: Int, right: Int, bottom: Int) {
    post {
        (parent as? View)?.touchDelegate = createExpandTouchDelegate(left, top, right, bottom)
    }
}

fun View.createExpandTouchDelegate(expandSize: Int):TouchDelegate {return createExpandTouchDelegate(expandSize, expandSize, expandSize, expandSize)}

/**
 * Enables the view, takes its hit rect in parent coordinates and grows each side outward. For
 * example, a hit rect (10,10,50,50) expanded by 20 on all sides becomes (-10,-10,70,70).
 */
fun View.createExpandTouchDelegate(left: Int, top: Int, right: Int, bottom: Int): TouchDelegate {
    val bounds = Rect()
    setEnabled(true)
    getHitRect(bounds)
    bounds.left -= left
    bounds.top -= top
    bounds.right += right
    bounds.bottom += bottom
    return TouchDelegate(bounds, this)
}

/**
 * Shared counter for generateRandomViewId, starting at 1.
 */
private val sNextGeneratedId = AtomicInteger(1)
/**
 * Assigns an ID from [generateRandomViewId] if the view has none.
 */
fun <T : View> T.generateRandomViewIdIfNoId(): T = apply {
    if (id == View.NO_ID)
        id = generateRandomViewId()
}
fun <T : View> T.generateViewIdIfNoId(): T = apply {
    if (id == View.NO_ID)
        id = ViewCompat.generateViewId()
}
fun generateRandomViewId() = internalGenerateViewId()
/**
 * Compare-and-set loop: reads the counter and advances it by a random step from 0 to 999. Past
 * 0xFFFFFF it wraps to 1. It returns the value read before advancing, and retries if another
 * thread changed the counter first. For example, counter 1 and step 500 returns 1 and leaves 501.
 */
private inline fun internalGenerateViewId(): Int {
    val random = Random()
    while (true) {
        val result = sNextGeneratedId.get()
        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
        var newValue = random.nextInt(1000) + result
        if (newValue > 0xFFFFFF) newValue =
            1 // Roll over to 1, not 0x00000000!
        if (sNextGeneratedId.compareAndSet(result, newValue)) return result
    }
}

/**
 * Outside a layout pass, returns true only if no ancestor has a pending layout request. While this
 * view is in layout, returns true only if the view itself has none pending.
 */
fun View.isSafeToRequestDirectly(): Boolean {
    if (!this.isInLayout) {
        var parent: ViewParent? = this.parent
        while (parent != null) {
            if (parent.isLayoutRequested) return false
            else {
                parent = parent.parent
            }
        }
        return true
    } else {
        return !isLayoutRequested
    }
}
/**
 * Otherwise defers requestLayout to the view's message queue so it runs after the current pass.
 */
fun View.safeRequestLayout() {
    if (isSafeToRequestDirectly()) requestLayout()
    else post {
        requestLayout()
    }
}
/**
 * Rounds rotation up to the next multiple of angel, then adds one more angel. For example,
 * rotation 90 with angel 180 gives remainder 90 and a target of 360, and rotation 0 gives 180. A
 * negative remainder counts as 0, so -90 goes to 90.
 */
fun View?.rotate(angel:Int=180, duration:Long=500){
    this ?: return
    var remainder = rotation % angel
    remainder = if (remainder>0) angel - remainder else 0f
    animate().rotation(rotation + remainder+angel)
        .setDuration(duration)
        .start()
}

fun View.removeFromParent(){
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Resumes once the view's queue runs the posted runnable. The isActive check skips resuming a
 * continuation that was cancelled in the meantime.
 */
suspend inline fun View.awaitPostRunnable() {
    suspendCancellableCoroutine<Unit> { cont ->
        post {
            if(cont.isActive)cont.resume(Unit)
        }
    }
}

/**
 * Walks up through ViewGroup parents, prepending "/SimpleName" for each level. At a parent with id
 * android.R.id.content it prepends the name without a slash and stops. For example, content >
 * LinearLayout > Button gives "LinearLayout/Button". Returns null when the view has no ViewGroup
 * parent.
 */
fun View.hierarchyPath(): String? {
    var child: View = this
    var hierarchyPath: StringBuilder? = null
    while (child.parent is ViewGroup) {
        if (hierarchyPath == null) hierarchyPath = StringBuilder()
        val parent = child.parent as ViewGroup

        if ((child.parent as View).id == android.R.id.content) {
            hierarchyPath.insert(0, ((child::class.java) as Class<View>).simpleName)
            break
        }
        getChildIndex(parent, child)
        val childName: String = (child::class.java as Class<View>).simpleName
        hierarchyPath.insert(0, "/$childName")
        child = parent
    }
    return hierarchyPath?.toString()
}

/**
 * One-shot: the listener removes itself on the first global layout, and the resume flag stops a
 * second resume. Cancellation also removes the listener.
 */
suspend inline fun View.awaitOnGlobalLayout() {
    suspendCancellableCoroutine<Unit> { cont ->
        val l = object : ViewTreeObserver.OnGlobalLayoutListener {
            var resume = false
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!resume) cont.resume(Unit)
                resume = true
            }
        }

        cont.invokeOnCancellation {
            viewTreeObserver.removeOnGlobalLayoutListener(l)
        }

        viewTreeObserver.addOnGlobalLayoutListener(l)
    }
}
/**
 * Same one-shot pattern for pre-draw; returning true lets the pending draw proceed.
 */
suspend inline fun View.awaitOnPreDraw(){
    suspendCancellableCoroutine<Unit> { cont ->
        val l = object : ViewTreeObserver.OnPreDrawListener {
            var resume = false
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                if (!resume) cont.resume(Unit)
                resume = true
                return true
            }
        }

        cont.invokeOnCancellation {
            viewTreeObserver.removeOnPreDrawListener(l)
        }

        viewTreeObserver.addOnPreDrawListener(l)
    }
}

/**
 * Checks only direct children and returns the first match in index order.
 */
inline fun ViewGroup.findView(predicate: (View) -> Boolean): View? {
    val childCount = childCount
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (predicate(child)) {
            return child
        }
    }
    return null
}

/** Walks up the class hierarchy towards ViewRootImpl; stops at the topmost class if it is not found. */
inline fun ViewParent?.findViewRootImplCls(): Class<*>? {
    if (this == null) {
        return null
    }

    // If no class in the chain has that simple name, the loop ends at java.lang.Object, which is
    // returned instead of null.
    var cls: Class<*> = javaClass
    while (cls.simpleName != "ViewRootImpl") {
        cls = cls.superclass ?: break
    }
    return cls
}
/**
 * Below API 29, reads the private mSelectorWheelPaint by reflection and casts every child to
 * EditText. Any exception there is caught and logged. API 29+ uses the public textColor and
 * textSize setters.
 */
fun NumberPicker.setNumberTextStyle(size:Float, color:Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        try {
            val field = this.javaClass.getDeclaredField("mSelectorWheelPaint")
            field.isAccessible = true
            (field[this] as Paint).apply {
                this.color = color
                textSize = size
            }
            for (i in 0 until childCount) {
                val child = this.getChildAt(i)
                (child as EditText).apply {
                    setTextColor(color)
                    textSize =  size
                }
            }
            invalidate()
        } catch (e: Exception) {
            LogUtils.log("NumberPicker", "set numberPicker text color: $e")
        }
    } else {
        // 或者直接使用 Android 10 的新方法
        textColor = color
        textSize = size
    }
}

@SuppressLint("DiscouragedApi")
fun TimePicker.setTextStyle(size:Float, color:Int) {
    // Looks up the framework's hour, minute and amPm ids by name. getIdentifier returns 0 when a
    // name is missing, findViewById then gives null, and that picker is skipped.
    val system = Resources.getSystem()
    val hour = system.getIdentifier("hour", "id", "android")
    val minute = system.getIdentifier("minute", "id", "android")
    val ampm = system.getIdentifier("amPm", "id", "android")
    findViewById<NumberPicker>(hour)?.setNumberTextStyle(size, color)
    findViewById<NumberPicker>(minute)?.setNumberTextStyle(size, color)
    findViewById<NumberPicker>(ampm)?.setNumberTextStyle(size, color)
}

/**
 * For example, 255 gives "0xff"; negative values print as two's complement, so -1 gives
 * "0xffffffff".
 */
fun Int.toHex(): String = "0x" + Integer.toHexString(this)

/**
 * Returns a MainScope that is cancelled when the view detaches. It is not recreated on re-attach,
 * and the listener is never removed.
 */
fun View.AttachStateScope(): CoroutineScope {
    val scope = MainScope()
    addAttachStateListener(object :View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            scope.cancel()
        }
    })
    return scope
}
fun View.addAttachStateListener(listener: View.OnAttachStateChangeListener){
    addOnAttachStateChangeListener(listener)
    // The platform calls onViewAttachedToWindow only on a future attach, so it is invoked here
    // directly when the view is already attached.
    if (ViewCompat.isAttachedToWindow(this))listener.onViewAttachedToWindow(this)
}
