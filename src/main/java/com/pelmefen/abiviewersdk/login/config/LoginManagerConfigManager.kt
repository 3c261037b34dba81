/*
 * Gives process-wide access to a LoginManagerConfig kept in the companion object. Call init before
 * any getter, because each getter calls checkConfig and throws IllegalStateException while no
 * config is stored. The lazy singleton instance holds no state of its own. Every read goes to the
 * shared static config, so a later init call changes the values all callers see.
 */
package com.pelmefen.abiviewersdk.login.config

import com.pelmefen.abiviewersdk.login.interfaces.ILoginClaimBuilder
import timber.log.Timber

class LoginManagerConfigManager private constructor() {

    private fun checkConfig() {
        if (config == null) {
            throw IllegalStateException()
        }
    }

    val source: String get() {
        checkConfig()
        if (config?.source == null) {
            Timber.e("Login Manager config: source is NULL")
        }
        return config?.source.toString()
    }

    fun getPlatform(): String {
        checkConfig()
        if (config?.platform == null) {
            Timber.e("Login Manager config: platform is NULL")
        }
        return config?.platform.toString()
    }

    val claimBuilder: ILoginClaimBuilder? get() {
        checkConfig()
        if (config?.loginClaimBuilder == null) {
            Timber.e("Login Manager config: loginClaimBuilder is NULL")
        }

        try {
            // Builds a new instance through the no-argument constructor on every read; a class
            // that does not implement ILoginClaimBuilder gives null through the safe cast.
            return config?.loginClaimBuilder?.newInstance() as? ILoginClaimBuilder
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {

        private var config: LoginManagerConfig? = null

        val instance by lazy { LoginManagerConfigManager() }

        fun init(loginManagerConfig: LoginManagerConfig) {
            config = loginManagerConfig
        }
    }
}
