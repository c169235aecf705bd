package cn.it.picliu.fanyu.shuyou.utils;

import cn.it.picliu.fanyu.shuyou.ui.ToastAdd;

/**
 * The icon toast of ui.ToastAdd under the name the screens use: type 0 shows the defeat icon,
 * any other the gold coin.
 */
public class ToastCommom extends ToastAdd {
    private static ToastCommom toastCommom;

    public static ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }
}
