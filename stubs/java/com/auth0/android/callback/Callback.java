// Stand-in for Auth0's result callback (the Auth0 sign-in service can't be had here).
package com.auth0.android.callback;

public interface Callback<T, U extends Exception> {
    void onSuccess(T result);

    void onFailure(U error);
}
