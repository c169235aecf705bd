/*
 * Holds one pinyin4j output format in a lazily created singleton. getPinyin walks the text one
 * char at a time and appends either the first reading or the char itself.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j): each Chinese character becomes its first reading without tone, other
 * characters stay as they are, e.g. "爱丽丝" gives "ailisi".
 */
public class ChineseToPinyinHelper {
    private static ChineseToPinyinHelper instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private ChineseToPinyinHelper() {
        // Lowercase, no tone marks, and ü written as v, so 绿 gives "lv".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ChineseToPinyinHelper getInstance() {
        if (instance == null) {
            instance = new ChineseToPinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // A null text throws NullPointerException here.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Gives null for a char that is not Chinese. A char with several readings returns
                // them all, but only the first is used.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // After this exception readings stays null, so the char is appended as is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
