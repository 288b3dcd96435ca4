/*
 * Speech result as nested lists: the text is found by taking each ws entry, then each cw entry
 * inside it, and reading its w.
 */
package com.gartezo.sszsk12366.bean;

import java.util.ArrayList;

/**
 * 语音解析的bean。
 */
public class YuYingBean {
    /**
     * Public fields; any of them may be null.
     */
    public ArrayList<WsBean> ws;

    public ArrayList<WsBean> getWs() {
        return ws;
    }

    public static class WsBean {
        public ArrayList<CWBean> cw;

        public ArrayList<CWBean> getCw() {
            return cw;
        }
    }

    public static class CWBean {
        public String w;

        public String getW() {
            return w;
        }
    }
}
