package com.brinedor.wallpapers_plugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 8: requests are kept by id and by type until they end, and cancelling one ends it. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    private final CountDownLatch release = new CountDownLatch(1);
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        release.countDown();
        server.shutdown();
    }

    /** Starts a category request that the server holds back and waits until it arrived. */
    private int heldRequest(final List<String> outcomes, final CountDownLatch ended) throws Exception {
        int id = CategoryDetailRequest.request(RequestUtil.RequestType.typeCategory, server.url("/held").toString(), false,
                new RequestUtil.GeneralRequestCallback() {
                    @Override
                    public void onResponse(int requestId, String responseString) {
                        outcomes.add(requestId + " response " + responseString);
                        ended.countDown();
                    }

                    @Override
                    public void onFailure(int requestId, int errorCode) {
                        outcomes.add(requestId + " failure " + errorCode);
                        ended.countDown();
                    }
                });
        server.takeRequest(5, TimeUnit.SECONDS);
        return id;
    }

    @Test
    public void cancelByIdAndByTypeEndsPendingCalls() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("held answer");
            }
        });
        server.start();

        List<String> first = new CopyOnWriteArrayList<>();
        CountDownLatch firstEnded = new CountDownLatch(1);
        int firstId = heldRequest(first, firstEnded);
        RequestUtil.cancelRequest(firstId);
        assertTrue(firstEnded.await(5, TimeUnit.SECONDS));

        List<String> second = new CopyOnWriteArrayList<>();
        CountDownLatch secondEnded = new CountDownLatch(1);
        int secondId = heldRequest(second, secondEnded);
        RequestUtil.cancelAllRequestForType(RequestUtil.RequestType.typeCategory);
        assertTrue(secondEnded.await(5, TimeUnit.SECONDS));

        release.countDown();
        Thread.sleep(200);
        assertEquals("[" + firstId + " failure 10001]", first.toString());
        assertEquals("[" + secondId + " failure 10001]", second.toString());
    }
}
