/*
 * Offers one static helper that appends a fixed suffix to a word.
 */
package com.landanex.headline.bean.commnuity;

public class MyStringUtils {



    /**
     * 在字符串末尾追加"话题"
     * */
    public static String addword(String word){
        String newword;
        // A null word yields the text "null" followed by the suffix.
        newword = word+"话题";
        return newword;
    }
}
