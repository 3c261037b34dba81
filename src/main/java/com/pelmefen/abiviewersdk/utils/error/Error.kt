/*
 * Holds an error record with a numeric code, a developer description and a user description, an
 * optional type T and a payload S. Instances come only from createNew and are filled through
 * chainable setters. Fields that are never set stay null, and the code stays 0.
 */
package com.pelmefen.abiviewersdk.utils.error

class Error<T, S> private constructor() {

    var code: Int = 0
        private set

    var description: String? = null
        private set

    var data: S? = null
        private set

    var userDescription: String? = null
        private set

    var type: T? = null
        private set

    fun setCode(code: Int): Error<T, S> {
        this.code = code
        return this
    }

    fun setDescription(description: String?): Error<T, S> {
        this.description = description
        return this
    }

    fun setData(data: S?): Error<T, S> {
        this.data = data
        return this
    }

    fun setUserDescription(userDescription: String?): Error<T, S> {
        this.userDescription = userDescription
        return this
    }

    fun setType(type: T?): Error<T, S> {
        this.type = type
        return this
    }

    companion object {
        fun <T, S> createNew(): Error<T, S> {
            return Error()
        }
    }

}
