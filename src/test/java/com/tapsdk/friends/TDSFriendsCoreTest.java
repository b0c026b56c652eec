/*
 * Exercises the friends calls against the local backend as real, logged-in users. It covers the
 * friend, request and block lists; adding through ids, short codes and invitation links; deleting;
 * and paging a third-party friend list. It also checks the failures for a missing login and for
 * empty parameters. Results come from the support class's call helper, which answers what the
 * callback gave; for a failure that is the TDSFriendError itself.
 */
package com.tapsdk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TDSFriendsCoreTest extends FriendsTestSupport {

    /**
     * On failure the call helper answers the error object itself, so the cast reads its code.
     */
    private static int code(Object failure) {
        return ((TDSFriendError) failure).getCode();
    }

    @Test
    public void theFriendListIsEmptyAtFirstThenHoldsEachFriendWithItsRichState() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        logIn(a);
        // Before any friendship the list is empty, not null.
        assertEquals(List.of(), call(r -> core.queryFriendList(0, 10, r)));
        befriend(a, b);
        List<TDSFriendInfo> friends = call(r -> core.queryFriendList(0, 10, r));
        assertEquals(1, friends.size());
        assertEquals(b.getObjectId(), friends.get(0).getUser().getObjectId());
        // The friend's rich state belongs to the same user and reports online.
        assertEquals(b.getObjectId(), friends.get(0).getRichState().getUserId());
        assertTrue(friends.get(0).getRichState().isOnline());
    }

    @Test
    public void requestListsFilterByStatusCountANegativeSkipAsZeroAndCarryTheSendersStates() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        LCUser c = newUser();
        logIn(a);
        call(r -> core.addFriend(c.getObjectId(), r));
        logIn(b);
        call(r -> core.addFriend(c.getObjectId(), r));
        logIn(c);
        // A skip of -5 counts as 0, so both of c's requests come back. A skip of 1 leaves one.
        assertEquals(2, this.<List<?>>call(r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, -5, 10, r)).size());
        assertEquals(1, this.<List<?>>call(r -> core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 1, 10, r)).size());
        List<TDSFriendshipRequest> withStates = call(r -> core.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, -1, 10, r));
        assertEquals(2, withStates.size());
        // b's request, the later one, comes first.
        assertEquals(b.getObjectId(), withStates.get(0).getFriendInfo().getUser().getObjectId());
        // Each request's friend info is its sender, and the rich state belongs to that same
        // sender.
        for (TDSFriendshipRequest request : withStates) {
            assertEquals(request.getRequest().getSourceUser().getObjectId(), request.getFriendInfo().getUser().getObjectId());
            assertEquals(request.getFriendInfo().getUser().getObjectId(), request.getFriendInfo().getRichState().getUserId());
        }
        // Declining b's request moves it from pending to declined and leaves a's request pending.
        call(r -> core.handleFriendRequest(Constants.FriendRequestAction.DECLINE, withStates.get(0).getRequest(), null, r));
        assertEquals(1, requests(LCFriendshipRequest.STATUS_PENDING).size());
        assertEquals(1, requests(LCFriendshipRequest.STATUS_DECLINED).size());
        // Nothing was accepted, so the list with states is empty.
        assertEquals(List.of(), call(r -> core.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_ACCEPTED, 0, 10, r)));
    }

    @Test
    public void addFriendSendsItsAttributesAndTracksGameOrTheRegisteredShareLink() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        LCUser c = newUser();
        logIn(a);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("group", "guild");
        // Counting the events first lets nextEvent wait for just the ones this test causes.
        int events = backend.events().size();
        call(r -> core.addFriend(b.getObjectId(), attributes, r));
        // A plain add is tracked with source Game.
        assertEquals("Game", ((Map<?, ?>) nextEvent(events).get("properties")).get("source"));
        String link = "https://friends.test/invite?identity=" + c.getObjectId();
        // The link sends a request to the identity it carries and answers null. The tracking event
        // names ShareLink and that user, and the link's registration is gone afterwards.
        assertNull(call(r -> core.handInvitationLink(link, r)));
        Map<?, ?> shared = (Map<?, ?>) nextEvent(events + 1).get("properties");
        assertEquals("ShareLink", shared.get("source"));
        assertEquals(c.getObjectId(), shared.get("objUserId"));
        assertNull(TDSFriendCommonCore.getInstance().getTrackShareUri(c.getObjectId()));
        logIn(b);
        // The attributes reach the receiver under the request's friendship field.
        assertEquals(attributes, requests(LCFriendshipRequest.STATUS_PENDING).get(0).get("friendship"));
    }

    @Test
    public void aFailedRequestKeepsTheShareLinkAndTracksTheFailure() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        // a and b are already friends, so the request from the link fails with code 1.
        befriend(a, b);
        int events = backend.events().size();
        String link = "https://friends.test/invite?identity=" + b.getObjectId();
        assertEquals(1, code(call(r -> core.handInvitationLink(link, r))));
        Map<?, ?> failed = (Map<?, ?>) nextEvent(events).get("properties");
        // The failure event carries success -1, and the link stays registered. The shared core is
        // a single instance, so the link is removed here and does not reach later tests.
        assertEquals("-1", failed.get("success"));
        assertEquals("ShareLink", failed.get("source"));
        assertEquals(link, TDSFriendCommonCore.getInstance().getTrackShareUri(b.getObjectId()));
        TDSFriendCommonCore.getInstance().removeTrackShareUri(link);
    }

    @Test
    public void deleteFriendEndsTheFriendshipForBoth() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        befriend(a, b);
        // Deleting ends the friendship as each side sees it.
        assertEquals(true, call(r -> core.checkFriendship(b.getObjectId(), r)));
        assertNull(call(r -> core.deleteFriend(b.getObjectId(), r)));
        assertEquals(false, call(r -> core.checkFriendship(b.getObjectId(), r)));
        logIn(b);
        assertEquals(false, call(r -> core.checkFriendship(a.getObjectId(), r)));
    }

    @Test
    public void blockAndUnblockChangeTheBlockList() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        logIn(a);
        assertEquals(List.of(), call(r -> core.queryBlockList(0, 10, r)));
        call(r -> core.blockFriend(b.getObjectId(), r));
        // A blocked user is listed with its own rich state; unblocking empties the list again.
        List<TDSFriendInfo> blocked = call(r -> core.queryBlockList(0, 10, r));
        assertEquals(b.getObjectId(), blocked.get(0).getUser().getObjectId());
        assertEquals(b.getObjectId(), blocked.get(0).getRichState().getUserId());
        call(r -> core.unblockFriend(b.getObjectId(), r));
        assertEquals(List.of(), call(r -> core.queryBlockList(0, 10, r)));
    }

    @Test
    public void handleFriendRequestDeletesWithItsAnswerAndRejectsNoRequest() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        logIn(a);
        call(r -> core.addFriend(b.getObjectId(), r));
        logIn(b);
        LCFriendshipRequest request = requests(LCFriendshipRequest.STATUS_PENDING).get(0);
        // DELETE answers true and removes the request from every status.
        assertEquals(true, call(r -> core.handleFriendRequest(Constants.FriendRequestAction.DELETE, request, null, r)));
        assertEquals(List.of(), requests(LCFriendshipRequest.STATUS_ANY));
        // A null request fails as an invalid parameter.
        assertEquals(TDSFriendError.ERROR_INVALID_PARAM, code(call(r -> core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, null, null, r))));
    }

    @Test
    public void badInvitationLinksFailWithTheLinkAsTheInvalidParameter() throws Exception {
        logIn(newUser());
        // Text with no scheme, a link without identity, and null each fail. The message ends with
        // the link, and for null String.valueOf gives the text null.
        for (String link : new String[]{"not a link", "https://friends.test/invite", null}) {
            TDSFriendError error = call(r -> core.handInvitationLink(link, r));
            assertEquals(TDSFriendError.ERROR_INVALID_PARAM, error.getCode());
            assertTrue(error.getMessage().endsWith(String.valueOf(link)));
        }
    }

    @Test
    public void shortCodesFindTheUserToAddOrCheck() throws Exception {
        LCUser a = newUser();
        LCUser b = newUser();
        logIn(a);
        // Each new user carries a shortCode set by the backend.
        String code = b.getString("shortCode");
        // They are not friends yet. Adding by code sends a request and answers null.
        assertEquals(false, call(r -> core.checkFriendshipByShortCode(code, r)));
        assertNull(call(r -> core.addFriendByShortCode(code, null, r)));
        assertEquals(TDSFriendError.ERROR_INVALID_PARAM, code(call(r -> core.checkFriendshipByShortCode("", r))));
        assertEquals(TDSFriendError.ERROR_INVALID_PARAM, code(call(r -> core.addFriendByShortCode("", null, r))));
        // An unknown code fails with the backend's code 211.
        assertEquals(211, code(call(r -> core.addFriendByShortCode("NOSUCH", null, r))));
        logIn(b);
        // The request reached b from a.
        assertEquals(a.getObjectId(), requests(LCFriendshipRequest.STATUS_PENDING).get(0).getSourceUser().getObjectId());
    }

    @Test
    public void thirdPartyFriendsComePageByPageFromTheTokensPlatform() throws Exception {
        // A fresh platform name keeps accounts from earlier runs out of the list.
        String platform = "platform" + System.nanoTime();
        for (String name : new String[]{"p1", "p2", "p3"}) {
            Map<String, Object> account = new HashMap<>();
            account.put("uid", name + platform);
            account.put("access_token", name + "-token");
            // Each login with auth data is waited on, so all three accounts exist before the
            // query.
            LCUser.loginWithAuthData(account, platform).blockingFirst();
        }
        // With p3's token and a page size of 1, the first page holds p1 and gives a cursor. The
        // second page holds p2 and no cursor, so p3 is not in its own list.
        ThirdPartyFriendResult first = call(r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig(platform, 1, null), "p3-token", r));
        assertEquals("p1" + platform, first.getFriendList().get(0).getUser().getUsername());
        ThirdPartyFriendResult second = call(r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig(platform, 1, first.getCursor()), "p3-token", r));
        assertEquals("p2" + platform, second.getFriendList().get(0).getUser().getUsername());
        assertNull(second.getCursor());
        // A null config fails as an invalid parameter; an unknown token fails with code 1.
        assertEquals(TDSFriendError.ERROR_INVALID_PARAM, code(call(r -> core.queryThirdPartyFriendList(null, "p3-token", r))));
        assertEquals(1, code(call(r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig(platform, 1, null), "other", r))));
    }

    @Test
    public void withoutALoggedInUserEveryCallFailsAndEmptyIdsAreInvalid() throws Exception {
        LCUser a = newUser();
        // With nobody logged in, every call fails with the login error before its parameters are
        // checked. That includes handleFriendRequest with a null request, which after login fails
        // as invalid instead.
        List<FriendsExample.Call> calls = List.of(r -> core.queryFriendList(0, 1, r), r -> core.queryFriendRequestList(1, 0, 1, r),
                r -> core.queryFriendRequestWithFriendStateList(1, 0, 1, r), r -> core.addFriend("x", r),
                r -> core.deleteFriend("x", r), r -> core.blockFriend("x", r), r -> core.unblockFriend("x", r),
                r -> core.queryBlockList(0, 1, r), r -> core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, null, null, r),
                r -> core.checkFriendship("x", r), r -> core.checkFriendshipByShortCode("x", r), r -> core.addFriendByShortCode("x", null, r),
                r -> core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("p", 1, null), "t", r));
        for (FriendsExample.Call each : calls) {
            assertEquals(TDSFriendError.ERROR_INIT_OR_LOGIN, code(call(each)));
        }
        logIn(a);
        // Once logged in, empty or null user ids fail as invalid parameters.
        for (FriendsExample.Call each : List.<FriendsExample.Call>of(r -> core.addFriend("", r), r -> core.deleteFriend(null, r),
                r -> core.blockFriend("", r), r -> core.unblockFriend("", r), r -> core.checkFriendship("", r))) {
            assertEquals(TDSFriendError.ERROR_INVALID_PARAM, code(call(each)));
        }
    }
}
