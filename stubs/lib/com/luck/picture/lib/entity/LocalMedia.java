// Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib), which is not served: one picked file's path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
