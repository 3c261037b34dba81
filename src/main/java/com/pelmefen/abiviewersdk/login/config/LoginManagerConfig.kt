/*
 * Holds the login source and claim builder class; platform is constant.
 */
package com.pelmefen.abiviewersdk.login.config

import com.pelmefen.abiviewersdk.login.DefaultLoginClaimBuilder

class LoginManagerConfig(
    var source: String,
    var loginClaimBuilder: Class<*> = DefaultLoginClaimBuilder::class.java
) {
    val platform = "and"
}
