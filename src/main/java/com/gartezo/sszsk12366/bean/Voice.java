package com.gartezo.sszsk12366.bean;

import java.util.ArrayList;

/**
 * 语音解析的bean。
 */
public class Voice {
    /**
     * Public fields with no accessors; any of them may be null.
     */
    public ArrayList<WSBean> ws;

    /**
     * WSBean is an inner, non-static class, so creating one needs an enclosing Voice, and
     * reflective creation without one fails.
     */
    public class WSBean {
        public ArrayList<CWBean> cw;
    }

    /**
     * CWBean is also non-static, so the same need for an enclosing Voice applies.
     */
    public class CWBean {
        public String w;
    }
}
