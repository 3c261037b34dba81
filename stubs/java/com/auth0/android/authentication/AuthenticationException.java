// Stand-in for Auth0's sign-in error (the Auth0 sign-in service can't be had here).
package com.auth0.android.authentication;

/**
 * Carries no code or description, unlike Auth0's exception.
 */
public class AuthenticationException extends RuntimeException {
}
