// Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud), which is not served: carries the platform
// recogniser's error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
