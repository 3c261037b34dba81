// Stand-in for Auth0's web sign-in (the Auth0 sign-in service can't be had here). No browser opens:
// login signs in the local test account and returns its credentials, and logout clears them.
package com.auth0.android.provider;

import android.content.Context;
import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.auth0.android.result.Credentials;

public final class WebAuthProvider {
    public static final String TEST_ID_TOKEN = "local-test-account";
    public static final String TEST_ACCESS_TOKEN = "local-test-account-access";
    public static final String TEST_REFRESH_TOKEN = "local-test-account-refresh";

    private static Credentials session;

    public static LoginBuilder login(Auth0 account) { return new LoginBuilder(); }

    public static LogoutBuilder logout(Auth0 account) { return new LogoutBuilder(); }

    public static final class LoginBuilder {
        /**
         * This stub ignores the scheme, scope and audience. Auth0's builder sends scope and
         * audience with the authorize request and uses the scheme in the callback address.
         */
        public LoginBuilder withScheme(String scheme) { return this; }

        public LoginBuilder withScope(String scope) { return this; }

        public LoginBuilder withAudience(String audience) { return this; }

        /** A signed-in session is reused, as the browser's would be. */
        public void start(Context context, Callback<Credentials, AuthenticationException> callback) {
            if (session == null) session = new Credentials(TEST_ID_TOKEN, TEST_ACCESS_TOKEN, TEST_REFRESH_TOKEN);
            callback.onSuccess(session);
        }
    }

    public static final class LogoutBuilder {
        public LogoutBuilder withScheme(String scheme) { return this; }

        public void start(Context context, Callback<Void, AuthenticationException> callback) {
            session = null;
            callback.onSuccess(null);
        }
    }
}
