/*
 * Single no-argument callback, onLogout, that carries no user data.
 */
package com.torrenor.listener;

public interface LogoutListener {
    void onLogout();
}
