// Stand-in for TinyPinyin (not served by any registry; pinyin4j does the work): only what the app calls.
package com.github.promeg.pinyinhelper;

import java.util.Set;

/**
 * Words whose readings differ from the first reading of their characters, e.g. 重庆 = CHONG QING.
 */
public interface PinyinDict {

    /** The words this dictionary knows. */
    Set<String> words();

    /** The upper-case syllables of {@code word}, one per character, or null if it is not known. */
    String[] toPinyin(String word);
}
