// Stand-in for the Cast SDK's CastContext: one session, always connected to the recording
// receiver of RemoteMediaClient. No device is reached.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final CastContext instance = new CastContext();
    private final SessionManager sessionManager = new SessionManager();

    public static CastContext getSharedInstance(Context context) {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
