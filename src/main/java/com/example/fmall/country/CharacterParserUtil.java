/*
 * Turns each Chinese character of a string into a lowercase initial by locating its GB2312 code
 * among per-letter start codes; other characters pass through.
 */
package com.example.fmall.country;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：GB2312 一级汉字按拼音排序，按各字母第一个汉字的编码区间查找
 */
public class CharacterParserUtil {
    /**
     * This must stay above LAST_CODE, since static fields initialize in text order and gbCode
     * would otherwise run with GB2312 still null.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");
    // 各拼音首字母的第一个一级汉字
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    // 最后一个一级汉字
    private static final int LAST_CODE = gbCode('座');
    private static final int[] FIRST_CODES = new int[FIRST_CHARS.length()];
    private static CharacterParserUtil characterParser = new CharacterParserUtil();

    static {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            FIRST_CODES[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    public static CharacterParserUtil getInstance() {
        return characterParser;
    }

    /**
     * 每个汉字换成拼音首字母（小写），其他字符不变
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(getFirstLetter(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char getFirstLetter(char ch) {
        int code = gbCode(ch);
        // gbCode gives 0 for ASCII and unencodable characters, which is below the first start
        // code, so they return unchanged.
        if (code < FIRST_CODES[0] || code > LAST_CODE) {
            return ch;
        }
        // Walks down from the last start code and stops by index 0 at the latest, since code is at
        // least FIRST_CODES[0]; with ascending start codes, a code at or above FIRST_CODES[2] and
        // below FIRST_CODES[3] gives 'c'.
        int i = FIRST_CODES.length - 1;
        while (code < FIRST_CODES[i]) {
            i--;
        }
        return LETTERS.charAt(i);
    }

    private static int gbCode(char ch) {
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length < 2) {
            return 0;
        }
        // Bytes are masked to unsigned and joined high byte first, so 0xB0 and 0xC5 give 0xB0C5.
        return (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
    }
}
