/*
 * An upload reply listing the stored paths, one string per uploaded image.
 */
package com.fy.sy.dataapi.appModel;

import java.util.List;

/**
 * 上传图片的结果
 */
public class UploadRes extends BaseRes {
    private List<String> paths;

    public List<String> getPaths() {
        return paths;
    }
}
