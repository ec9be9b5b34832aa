// Stand-in for Firebase Auth's AuthResult: the result of a successful account creation.
package com.google.firebase.auth;

public interface AuthResult {
}
