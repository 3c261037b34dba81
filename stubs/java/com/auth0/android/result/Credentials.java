// Stand-in for Auth0's credentials (the Auth0 sign-in service can't be had here): the tokens that
// the sign-in stand-in hands out for its local test account.
package com.auth0.android.result;

/**
 * This stub holds only the tokens. Auth0's Credentials also holds type, expiry and scope.
 */
public class Credentials {
    private final String idToken;
    private final String accessToken;
    private final String refreshToken;

    public Credentials(String idToken, String accessToken, String refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getIdToken() { return idToken; }

    public String getAccessToken() { return accessToken; }

    public String getRefreshToken() { return refreshToken; }
}
