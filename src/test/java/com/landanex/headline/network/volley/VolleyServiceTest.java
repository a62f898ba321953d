package com.landanex.headline.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.TestSupport;
import com.landanex.headline.bean.IPHostInfo;
import com.landanex.headline.bean.URLDataCache;
import com.landanex.headline.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VolleyServiceTest {

    private final StubServer server = TestSupport.server();

    static class Answer<T> implements IResponse<T> {
        T parsed;
        String raw;
        int code;
        String msg;
        boolean done;

        @Override
        public void onSuccess(String url, String response, T t) {
            raw = response;
            parsed = t;
            done = true;
        }

        @Override
        public void onFailure(String url, int statusCode, String msg) {
            code = statusCode;
            this.msg = msg;
            done = true;
        }
    }

    private static <T> Answer<T> await(final Answer<T> answer) {
        TestSupport.runUntil(() -> answer.done);
        return answer;
    }

    private static IRequest params(final String... namesAndValues) {
        return new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < namesAndValues.length; i += 2) {
                    params.put(namesAndValues[i], namesAndValues[i + 1]);
                }
                return params;
            }
        };
    }

    @Test
    public void aSuccessEnvelopeIsParsedIntoTheTypeClass() {
        Answer<IPHostInfo> answer = new Answer<IPHostInfo>();
        VolleyService.<IPHostInfo>newInstance("http://api.newsapp.example/ec/bbs/app/v1/getLogServerAddress.htm")
                .setTypeClass(IPHostInfo.class).setRequest(params()).setResponse(answer).doGet();
        await(answer);

        assertEquals("127.0.0.1", answer.parsed.getLogServerIP());
        assertEquals(String.valueOf(server.logServer().port()), answer.parsed.getLogServerPort());
        assertEquals("200", answer.parsed.getStatusCode());
    }

    @Test
    public void aJsonKeyWithATypeTokenParsesThatFieldAndPostsTheParams() {
        server.register("/test/cacheList.htm", r -> StubServer.ok("urlDataCaches",
                java.util.Arrays.asList(StubServer.map("url", r.param("q"), "time", 5))));

        Answer<ArrayList<URLDataCache>> answer = new Answer<ArrayList<URLDataCache>>();
        VolleyService.<URLDataCache>newInstance("http://api.forum.example/test/cacheList.htm")
                .setRequest(params("q", "新闻 & 视频")).setJsonKey("urlDataCaches")
                .setTypeToken(new TypeToken<ArrayList<URLDataCache>>() {
                }).setResponse(answer).doPost();
        await(answer);

        assertEquals(1, answer.parsed.size());
        assertEquals("新闻 & 视频", answer.parsed.get(0).getUrl());
        assertEquals("POST", server.lastRequest("/test/cacheList.htm").method);
    }

    @Test
    public void anotherStatusCodeReachesOnFailureWithItsMessage() {
        server.register("/test/failure.htm", r -> StubServer.error("603", "wrong password"));

        Answer<Object> answer = new Answer<Object>();
        VolleyService.newInstance("http://api.newsapp.example/test/failure.htm")
                .setRequest(params("loginName", "a")).setShowError(false).setResponse(answer).doPost();
        await(answer);

        assertEquals(603, answer.code);
        assertEquals("wrong password", answer.msg);
        assertNull(answer.raw);
    }

    @Test
    public void status604IsRetriedOnce() {
        final AtomicInteger calls = new AtomicInteger();
        server.register("/test/retry.htm",
                r -> calls.incrementAndGet() == 1 ? StubServer.error("604", "busy") : StubServer.ok("logServerIP", "again"));

        Answer<IPHostInfo> answer = new Answer<IPHostInfo>();
        VolleyService.<IPHostInfo>newInstance("http://api.newsapp.example/test/retry.htm")
                .setTypeClass(IPHostInfo.class).setRequest(params("page", "1")).setResponse(answer).doGet();
        await(answer);

        assertEquals("again", answer.parsed.getLogServerIP());
        assertEquals(2, calls.get());
    }

    @Test
    public void status604AgainAfterTheRetryReachesOnFailure() {
        final AtomicInteger calls = new AtomicInteger();
        server.register("/test/busy.htm", r -> {
            calls.incrementAndGet();
            return StubServer.error("604", "busy");
        });

        Answer<IPHostInfo> answer = new Answer<IPHostInfo>();
        VolleyService.<IPHostInfo>newInstance("http://api.newsapp.example/test/busy.htm")
                .setTypeClass(IPHostInfo.class).setRequest(params("page", "1")).setResponse(answer).doGet();
        await(answer);

        assertEquals(604, answer.code);
        assertEquals("busy", answer.msg);
        assertEquals(2, calls.get());
    }

    @Test
    public void aGetWithACacheLifetimeIsAnsweredFromTheCacheWhileFresh() {
        final AtomicInteger calls = new AtomicInteger();
        String path = "/ec/bbs/app/v1/bbsSubcribeCates.htm";
        server.register(path, r -> StubServer.ok("logServerIP", "call " + calls.incrementAndGet()));
        String url = "https://api.forum.example" + path;

        Answer<IPHostInfo> first = new Answer<IPHostInfo>();
        VolleyService.<IPHostInfo>newInstance(url).setTypeClass(IPHostInfo.class).setRequest(params("sid", "s1"))
                .setResponse(first).doGet();
        await(first);
        Answer<IPHostInfo> second = new Answer<IPHostInfo>();
        VolleyService.<IPHostInfo>newInstance(url).setTypeClass(IPHostInfo.class).setRequest(params("sid", "s1"))
                .setResponse(second).doGet();
        await(second);

        assertEquals("call 1", second.parsed.getLogServerIP());
        assertEquals(1, calls.get());
    }
}
