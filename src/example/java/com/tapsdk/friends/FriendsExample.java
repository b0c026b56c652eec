/*
 * Runs the friends core against a local storage backend. The test starts the backend, points the
 * storage SDK at its URL and signs up four users. It then switches the logged-in user between
 * calls, since the core works for whoever is logged in. Each call goes through call, which passes
 * a Result as callback, blocks on its latch for up to 10 seconds and prints the value or error
 * through describe. Later steps read what earlier ones made: bob, carol and dave take the pending
 * requests alice's calls created, and alice's checks, blocks and deletes follow their answers.
 */
package com.tapsdk.friends;

import backend.StorageBackend;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the friends module's caller's part: starts the backend replacement, points the storage SDK
 * at it, signs users up and runs each friends call, printing each result.
 * Run: mvn -q test -Dtest=FriendsExample
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsExample {
    private final TDSFriendsCore core = TDSFriendsCore.getInstance();

    @Test
    public void run() throws Exception {
        StorageBackend backend = new StorageBackend(0);
        backend.start();
        // The finally stops the backend even when a call throws or times out.
        try {
            // Initialized before any sign-up, since every user and friends call goes to this URL.
            LeanCloud.initialize("friends-example", "friends-example-key", backend.url());
            LCUser alice = signUp("alice");
            LCUser bob = signUp("bob");
            LCUser carol = signUp("carol");
            LCUser dave = signUp("dave");

            logIn("alice");
            // alice's list is queried here, after the requests are handled, and after
            // deleteFriend, so the three outputs show it change.
            call("alice's friend list", r -> core.queryFriendList(0, 10, r));
            call("addFriend bob", r -> core.addFriend(bob.getObjectId(), r));
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("group", "guild");
            call("addFriend carol with attributes", r -> core.addFriend(carol.getObjectId(), attributes, r));
            // Failing cases stay in the sequence: call prints their code and message and returns
            // the error, so the run goes on.
            call("addFriend with an empty id", r -> core.addFriend("", r));
            // The invitation link carries dave's object id in its identity parameter; the bad link
            // has none.
            call("handInvitationLink of dave", r -> core.handInvitationLink("https://friends.example/invite?identity=" + dave.getObjectId(), r));
            call("handInvitationLink of a bad link", r -> core.handInvitationLink("not a link", r));

            logIn("bob");
            // Passes a start of -5. The accept below takes get(0), so this call must yield at
            // least one request; if it fails instead, the returned TDSFriendError fails the List
            // assignment with ClassCastException.
            List<LCFriendshipRequest> requests = call("bob's pending requests", r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, -5, 10, r));
            call("bob's pending requests with states", r -> core.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, r));
            // The same attributes map, group guild, is sent when alice adds carol and when bob
            // accepts.
            call("bob accepts alice", r -> core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, requests.get(0), attributes, r));
            call("bob accepts nothing", r -> core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, null, null, r));

            logIn("carol");
            // The explicit type argument is needed because get(0) is chained on the result, where
            // T cannot be inferred from an assignment.
            LCFriendshipRequest fromAlice = this.<List<LCFriendshipRequest>>call("carol's pending requests",
                    r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, r)).get(0);
            call("carol declines alice", r -> core.handleFriendRequest(Constants.FriendRequestAction.DECLINE, fromAlice, null, r));
            call("carol's declined requests", r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_DECLINED, 0, 10, r));

            logIn("dave");
            LCFriendshipRequest fromLink = this.<List<LCFriendshipRequest>>call("dave's pending requests",
                    r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, r)).get(0);
            call("dave deletes alice's request", r -> core.handleFriendRequest(Constants.FriendRequestAction.DELETE, fromLink, null, r));

            logIn("alice");
            call("alice's friend list", r -> core.queryFriendList(0, 10, r));
            call("checkFriendship bob", r -> core.checkFriendship(bob.getObjectId(), r));
            call("checkFriendship carol", r -> core.checkFriendship(carol.getObjectId(), r));
            // shortCode is read from the user objects signed up earlier; the unknown code below is
            // a fixed string.
            call("checkFriendshipByShortCode of bob " + bob.getString("shortCode"), r -> core.checkFriendshipByShortCode(bob.getString("shortCode"), r));
            call("checkFriendshipByShortCode with an empty code", r -> core.checkFriendshipByShortCode("", r));
            call("addFriendByShortCode of carol " + carol.getString("shortCode"), r -> core.addFriendByShortCode(carol.getString("shortCode"), null, r));
            call("addFriendByShortCode of an unknown code", r -> core.addFriendByShortCode("ZZZZZZ", null, r));
            // The block list is queried after block and again after unblock, so the two outputs
            // can be compared.
            call("blockFriend dave", r -> core.blockFriend(dave.getObjectId(), r));
            call("alice's block list", r -> core.queryBlockList(0, 10, r));
            call("unblockFriend dave", r -> core.unblockFriend(dave.getObjectId(), r));
            call("alice's block list", r -> core.queryBlockList(0, 10, r));
            call("deleteFriend bob", r -> core.deleteFriend(bob.getObjectId(), r));
            call("alice's friend list", r -> core.queryFriendList(0, 10, r));
            // Events are read only after alice's calls, so they include whatever the core sent the
            // backend up to this point.
            for (Map<String, Object> event : backend.events()) {
                System.out.println("tracking event at the backend: " + event);
            }

            // Each user logs in with auth data under the arcade platform, with uid and
            // access_token built from the name; the queries below pass erin's token explicitly.
            for (String name : new String[]{"erin", "frank", "grace"}) {
                Map<String, Object> account = new HashMap<>();
                account.put("uid", name + "-uid");
                account.put("access_token", name + "-token");
                LCUser.loginWithAuthData(account, "arcade").blockingFirst();
            }
            // The first page goes with a null cursor and the second reuses page.getCursor(), so
            // page 1 must succeed or that cast fails.
            ThirdPartyFriendResult page = call("erin's arcade friends, page 1",
                    r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("arcade", 1, null), "erin-token", r));
            call("erin's arcade friends, page 2",
                    r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("arcade", 1, page.getCursor()), "erin-token", r));

            // After logOut the query runs with no current user, and its answer is printed like any
            // other.
            LCUser.logOut();
            call("queryFriendList when no user is logged in", r -> core.queryFriendList(0, 10, r));
        } finally {
            backend.stop();
        }
    }

    /**
     * The password is the name plus "-password", which logIn rebuilds from the name alone.
     */
    static LCUser signUp(String name) throws Exception {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(name + "-password");
        user.signUp();
        System.out.println("signed up " + name + ", short code " + user.getString("shortCode"));
        return user;
    }

    static void logIn(String name) {
        LCUser.logIn(name, name + "-password").blockingFirst();
        System.out.println("-- logged in as " + name);
    }

    /**
     * Formats results recursively: lists item by item, friend infos as username with online state,
     * requests as status, source user and any friendship. Pages show their list and next cursor,
     * and anything else goes through String.valueOf, so null prints as "null".
     */
    private static String describe(Object value) {
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(describe(item));
            }
            return items.toString();
        } else if (value instanceof TDSFriendInfo) {
            TDSFriendInfo friend = (TDSFriendInfo) value;
            return friend.getUser().getUsername() + (friend.getRichState().isOnline() ? " (online)" : " (offline)");
        } else if (value instanceof TDSFriendshipRequest) {
            // A wrapper request is described through its request and its friend info, each by the
            // branches here.
            return describe(((TDSFriendshipRequest) value).getRequest()) + " by " + describe(((TDSFriendshipRequest) value).getFriendInfo());
        } else if (value instanceof LCFriendshipRequest) {
            LCFriendshipRequest request = (LCFriendshipRequest) value;
            return request.getString("status") + " request from " + request.getSourceUser().getUsername()
                    + (request.get("friendship") != null ? " with " + request.get("friendship") : "");
        } else if (value instanceof ThirdPartyFriendResult) {
            ThirdPartyFriendResult page = (ThirdPartyFriendResult) value;
            return describe(page.getFriendList()) + ", next cursor " + page.getCursor();
        }
        return String.valueOf(value);
    }

    /**
     * A starter receives the Result to pass as the friends callback.
     */
    interface Call {
        void start(Result result);
    }

    /**
     * Runs one friends call, waits for its answer and prints it; a failure answers null.
     */
    @SuppressWarnings("unchecked")
    static <T> T call(String name, Call call) throws InterruptedException {
        Result result = new Result();
        call.start(result);
        // A callback that never fires stops the run with IllegalStateException after 10 seconds
        // instead of hanging it.
        if (!result.done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException(name + ": no answer");
        }
        System.out.println(name + ": " + (result.error != null
                ? "failed, " + result.error.getCode() + " " + result.error.getMessage() : describe(result.value)));
        // On failure the error itself comes back cast to T, so a caller expecting a value gets
        // ClassCastException when it uses the result.
        return (T) (result.error != null ? result.error : result.value);
    }

    @SuppressWarnings("rawtypes")
    static class Result implements Callback, ListCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Object value;
        TDSFriendError error;

        @Override
        public void onSuccess(Object result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onSuccess(List result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onFail(TDSFriendError e) {
            error = e;
            done.countDown();
        }
    }
}
