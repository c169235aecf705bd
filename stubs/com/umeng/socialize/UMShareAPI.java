/*
 * Stand-in for the Umeng share SDK's UMShareAPI (not rebuilt here): ShareAction reports as soon as
 * it hands on to the share sheet, so no activity result is left to finish.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
