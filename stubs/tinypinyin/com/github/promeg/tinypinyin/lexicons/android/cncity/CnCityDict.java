// Stand-in for TinyPinyin's Chinese city lexicon (not served by any registry): city names whose characters read otherwise than their first reading.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Place names whose pinyin is not the first reading of each character (e.g. 重庆 CHONGQING rather
 * than ZHONGQING), for {@code Pinyin.newConfig().with(CnCityDict.getInstance(context))}.
 */
public final class CnCityDict implements PinyinDict {

    private static volatile CnCityDict instance;

    private final Map<String, String[]> words = new HashMap<>();

    /**
     * The lexicon here is this fixed short list built in memory, whereas TinyPinyin's city lexicon
     * reads its much longer list of city names from an asset file through the context.
     */
    private CnCityDict() {
        put("重庆", "CHONG QING");
        put("长沙", "CHANG SHA");
        put("长春", "CHANG CHUN");
        put("长治", "CHANG ZHI");
        put("长兴", "CHANG XING");
        put("长乐", "CHANG LE");
        put("长汀", "CHANG TING");
        put("长垣", "CHANG YUAN");
        put("长葛", "CHANG GE");
        put("长宁", "CHANG NING");
        put("长安", "CHANG AN");
        put("长寿", "CHANG SHOU");
        put("长泰", "CHANG TAI");
        put("长丰", "CHANG FENG");
        put("长清", "CHANG QING");
        put("长白", "CHANG BAI");
        put("厦门", "XIA MEN");
        put("成都", "CHENG DU");
        put("都江堰", "DU JIANG YAN");
        put("昌都", "CHANG DU");
        put("蚌埠", "BENG BU");
        put("六安", "LU AN");
        put("那曲", "NA QU");
        put("喀什", "KA SHI");
        put("番禺", "PAN YU");
        put("乐亭", "LAO TING");
        put("单县", "SHAN XIAN");
        put("铅山", "YAN SHAN");
        put("东阿", "DONG E");
        put("尉氏", "YU SHI");
        put("涡阳", "GUO YANG");
        put("荥阳", "XING YANG");
        put("犍为", "QIAN WEI");
        put("筠连", "JUN LIAN");
        put("黄陂", "HUANG PI");
        put("浚县", "XUN XIAN");
        put("解州", "XIE ZHOU");
        put("繁峙", "FAN SHI");
        put("瑷珲", "AI HUI");
        put("洪洞", "HONG TONG");
        put("莘县", "SHEN XIAN");
    }

    private void put(String word, String syllables) {
        words.put(word, syllables.split(" "));
    }

    /** The one lexicon; {@code context} is not needed here. */
    public static CnCityDict getInstance(Context context) {
        if (instance == null) {
            synchronized (CnCityDict.class) {
                if (instance == null) {
                    instance = new CnCityDict();
                }
            }
        }
        return instance;
    }

    @Override
    public Set<String> words() {
        return Collections.unmodifiableSet(words.keySet());
    }

    @Override
    public String[] toPinyin(String word) {
        String[] syllables = words.get(word);
        return syllables == null ? null : syllables.clone();
    }
}
