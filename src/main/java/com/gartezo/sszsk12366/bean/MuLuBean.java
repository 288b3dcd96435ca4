/*
 * Holds a String code and a two-level list of DataBean rows, each row carrying four String values.
 * setData stores the caller's list itself, not a copy, so later changes to that list or its inner
 * lists show through getData. The outer class, the nested DataBean and ArrayList are all
 * Serializable, so a whole instance can be written out when every element is a DataBean or null.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 目录的bean
 */
public class MuLuBean implements Serializable {

    private String code;
    private ArrayList<ArrayList<DataBean>> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<ArrayList<DataBean>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<DataBean>> data) {
        this.data = data;
    }


    public static class DataBean  implements Serializable{

        private String ID;
        private String CAPTION;
        private String FATHERID;
        private String SJCAPTION;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCAPTION() {
            return CAPTION;
        }

        public void setCAPTION(String CAPTION) {
            this.CAPTION = CAPTION;
        }

        public String getFATHERID() {
            return FATHERID;
        }

        public void setFATHERID(String FATHERID) {
            this.FATHERID = FATHERID;
        }

        public String getSJCAPTION() {
            return SJCAPTION;
        }

        public void setSJCAPTION(String SJCAPTION) {
            this.SJCAPTION = SJCAPTION;
        }
    }
}
