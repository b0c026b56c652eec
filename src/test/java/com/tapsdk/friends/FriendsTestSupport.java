/*
 * Shared setup for the friends tests. The first test to run starts a local storage backend and
 * initializes the storage SDK against its URL, every test logs out afterwards, and the class
 * teardown stops the backend. Helpers create numbered users, log in by username, run a call and
 * return what its callback answered, and make two users friends through a request and its
 * acceptance.
 */
package com.tapsdk.friends;

import backend.StorageBackend;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.friends.constants.Constants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Starts the backend replacement once, points the storage SDK at it and gives each test new users.
 */
abstract class FriendsTestSupport {
    /**
     * Static so the backend outlives a single test. Null means it must still be started; the class
     * teardown sets it back to null so the next test class starts a new one.
     */
    static StorageBackend backend;
    /**
     * A static counter shared by every test class, so each username stays unique within the
     * process.
     */
    private static int users;
    final TDSFriendsCore core = TDSFriendsCore.getInstance();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = new StorageBackend(0);
            backend.start();
            LeanCloud.initialize("friends-test", "friends-test-key", backend.url());
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        backend = null;
    }

    @After
    public void logOut() {
        LCUser.logOut();
    }

    static LCUser newUser() throws Exception {
        // The counter is incremented before use, so the first name is user1.
        return FriendsExample.signUp("user" + (++users));
    }

    static void logIn(LCUser user) {
        FriendsExample.logIn(user.getUsername());
    }

    static <T> T call(FriendsExample.Call call) throws InterruptedException {
        return FriendsExample.call("call", call);
    }

    List<LCFriendshipRequest> requests(int status) throws InterruptedException {
        return call(r -> core.queryFriendRequestList(status, 0, 10, r));
    }

    /**
     * a asks b, b accepts with attributes; a is logged in after.
     */
    void befriend(LCUser a, LCUser b) throws InterruptedException {
        logIn(a);
        call(r -> core.addFriend(b.getObjectId(), r));
        logIn(b);
        // The new user b has just one pending request, a's.
        LCFriendshipRequest request = requests(LCFriendshipRequest.STATUS_PENDING).get(0);
        call(r -> core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, request, Map.of("remark", "from school"), r));
        logIn(a);
    }

    /**
     * The tracking event the backend receives after the first `before` ones.
     */
    static Map<String, Object> nextEvent(int before) throws InterruptedException {
        // Polls every 10 ms, for at most 200 rounds, until more than `before` events exist. The
        // list is then read at that index whether or not a new event came.
        for (int i = 0; i < 200 && backend.events().size() <= before; i++) {
            Thread.sleep(10);
        }
        return backend.events().get(before);
    }
}
