// Stand-in for Alibaba's real-person verification SDK (com.alibaba.security.rp.RPSDK), a service that is not
// served: every verification reports a passing audit, so the app's own flow goes on.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {
    public enum AUDIT {
        AUDIT_PASS
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    public static void start(String verifyToken, Context context, final RPCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(AUDIT.AUDIT_PASS, "1", "认证通过");
            }
        });
    }
}
