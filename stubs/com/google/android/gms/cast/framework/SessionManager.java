// Stand-in for the Cast SDK's SessionManager: holds the one current session.
package com.google.android.gms.cast.framework;

public class SessionManager {
    private final CastSession session = new CastSession();

    public CastSession getCurrentCastSession() {
        return session;
    }
}
