// Stand-in for TinyPinyin (not served by any registry; pinyin4j does the work): only what the app calls.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chinese text to upper-case pinyin without tones (ü written V), e.g. toPinyin("杭州", "") is
 * "HANGZHOU". Characters take their first reading from pinyin4j, except inside words of the
 * dictionaries given to {@link #init}, which take the dictionary's reading (longest word first).
 * Other characters are kept as they are.
 */
public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile List<PinyinDict> dicts = Collections.emptyList();

    private Pinyin() {
    }

    /** A configuration without dictionaries; add them with {@link Config#with}. */
    public static Config newConfig() {
        return new Config();
    }

    /** Uses the dictionaries of {@code config} (none if null) from now on. */
    public static void init(Config config) {
        dicts = config == null ? Collections.<PinyinDict>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(config.dicts));
    }

    /** The first reading of {@code c}, or {@code c} itself if it is not Chinese. */
    public static String toPinyin(char c) {
        String[] readings = readings(c);
        return readings == null ? String.valueOf(c) : readings[0];
    }

    /**
     * The pinyin of every character of {@code str} joined by {@code separator}; null or empty
     * input comes back unchanged.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        String sep = separator == null ? "" : separator;
        List<PinyinDict> current = dicts;
        int maxWord = 0;
        for (PinyinDict dict : current) {
            for (String word : dict.words()) {
                maxWord = Math.max(maxWord, word.length());
            }
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] syllables = null;
            int matched = 0;
            for (int length = Math.min(maxWord, str.length() - i); length >= 2 && syllables == null; length--) {
                String word = str.substring(i, i + length);
                for (PinyinDict dict : current) {
                    String[] found = dict.words().contains(word) ? dict.toPinyin(word) : null;
                    if (found != null && found.length == length) {
                        syllables = found;
                        matched = length;
                        break;
                    }
                }
            }
            if (syllables != null) {
                for (String s : syllables) {
                    if (out.length() > 0) out.append(sep);
                    out.append(s);
                }
                i += matched;
            } else {
                if (out.length() > 0) out.append(sep);
                out.append(toPinyin(str.charAt(i)));
                i++;
            }
        }
        return out.toString();
    }

    private static String[] readings(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? null : readings;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dictionaries to use; see {@link Pinyin#init}. */
    public static final class Config {

        private final List<PinyinDict> dicts = new ArrayList<>();

        Config() {
        }

        /** Adds {@code dict} (ignored if null) and returns this configuration. */
        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
