package com.landanex.headline.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void parseUrlParamsReadsTheNamedParametersOfAnH5Callback() {
        Map<String, String> params = StringUtils.parseUrlParams(
                "app_callBack://invitationShare?type=weixin&title=%E9%82%80%E8%AF%B7&url=http%3A%2F%2Fweb.forum.example%2Fi%3Fid%3D7&other=x",
                "url", "type", "title", "desc", "pic");

        assertEquals(3, params.size());
        assertEquals("weixin", params.get("type"));
        assertEquals("邀请", params.get("title"));
        assertEquals("http://web.forum.example/i?id=7", params.get("url"));
    }

    @Test
    public void ellipsizeGbkCutsLongNicknamesWithoutSplittingACharacter() {
        assertEquals("short", StringUtils.ellipsizeGbk("short"));
        assertEquals("abcdefghijklmn...", StringUtils.ellipsizeGbk("abcdefghijklmnopq"));
        // "a" then Chinese characters of two bytes each: byte 14 falls inside a character.
        assertEquals("a中文名字很长...", StringUtils.ellipsizeGbk("a中文名字很长的昵称"));
    }
}
