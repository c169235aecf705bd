/*
 * Like UploadRes, but with one path string instead of a list.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 上传单张图片的结果
 */
public class UploadSiglePicRes extends BaseRes {
    private String path;

    public String getPath() {
        return path;
    }
}
