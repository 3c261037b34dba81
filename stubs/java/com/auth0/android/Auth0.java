// Stand-in for the Auth0 account (the Auth0 sign-in service can't be had here): it only names the
// client and domain that the sign-in stand-in is asked for.
package com.auth0.android;

public class Auth0 {
    /**
     * Both arguments are dropped here, while Auth0's class keeps them.
     */
    public Auth0(String clientId, String domain) {
    }
}
