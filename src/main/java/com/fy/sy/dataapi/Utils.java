/*
 * Small Android helpers: a generic view lookup cast to the caller's type, reading an EditText's
 * text by id, and writing a Bitmap to a file as JPEG.
 */
package com.fy.sy.dataapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
     * assigns the result.
     */
    public static <T>T findViewById(Activity activity, int id) {
        View v=activity.findViewById(id);
        return v == null ? null : (T) v;
    }

    public static String getEditViewTextById(Activity activity, int id) {
        EditText editText = Utils.findViewById(activity, id);
        // Returns "" when no view has this id.
        return editText != null ? editText.getText().toString() : "";
    }


    /**
     * 保存方法
     */
    public static void saveBitmapFile(Bitmap bitmap, String filePath){
        File file=new File(filePath);
        // Try-with-resources closes the stream. An IOException is printed rather than rethrown, so
        // the caller cannot tell whether the write failed.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
