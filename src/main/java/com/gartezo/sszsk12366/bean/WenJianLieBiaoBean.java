/*
 * One attachment entry with its id, display name and type, all read-only and filled by
 * deserialization.
 */
package com.gartezo.sszsk12366.bean;

/**
 * 附件列表项；filelx 为小写扩展名
 */
public class WenJianLieBiaoBean {
    private String fileid;
    private String filename;
    private String filelx;

    public String getFileid() {
        return fileid;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilelx() {
        return filelx;
    }
}
