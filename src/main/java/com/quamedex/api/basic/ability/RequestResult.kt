/*
 * Wraps a request's state in one sealed type. The companion factories build Success, Error or
 * Loading. data, message and the is-checks read any of them without a cast.
 */
package com.quamedex.api.basic.ability

/**
 * The state of a request: still loading, succeeded with its data, or failed with a code, a
 * message and/or the throwable that ended it.
 */
sealed class RequestResult<out T> {

    class Success<out T>(override val data: T, val msg: String? = null) : RequestResult<T>() {
        override fun toString() = "Success(data=$data, msg=$msg)"
    }

    class Error<out T>(
        val code: String?,
        val msg: String?,
        override val data: T? = null,
        val throwable: Throwable? = null
    ) : RequestResult<T>() {
        /**
         * For a bare failure, code and data are null and msg is the throwable's message.
         */
        constructor(throwable: Throwable) : this(null, throwable.message, null, throwable)

        override fun toString() = "Error(code=$code, msg=$msg, throwable=$throwable)"
    }

    /**
     * As a RequestResult<Nothing>, it fits any RequestResult<T> through the out variance.
     */
    object Loading : RequestResult<Nothing>() {
        override fun toString() = "Loading"
    }

    /**
     * Null for Loading; an Error may still carry data.
     */
    open val data: T? get() = null

    val isSuccess: Boolean get() = this is Success

    val isError: Boolean get() = this is Error

    fun isLoading(): Boolean = this is Loading

    val message: String?
        get() = when (this) {
            is Success -> msg
            is Error -> msg
            Loading -> null
        }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun <T> success(data: T, msg: String? = null): RequestResult<T> = Success(data, msg)

        @JvmStatic
        fun <T> error(msg: String?): RequestResult<T> = Error(null, msg)

        @JvmStatic
        fun <T> error(msg: String?, data: T?): RequestResult<T> = Error(null, msg, data)

        /**
         * msg comes from e, so it is null when e is null.
         */
        @JvmStatic
        fun <T> error(code: String?, data: T?, e: Throwable?): RequestResult<T> =
            Error(code, e?.message, data, e)

        @JvmStatic
        fun loading(): RequestResult<Nothing> = Loading
    }
}
