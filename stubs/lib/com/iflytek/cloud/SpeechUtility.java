// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud), which is not served: the platform recogniser that
// the stand-in SpeechRecognizer uses needs no app id, so there is nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
