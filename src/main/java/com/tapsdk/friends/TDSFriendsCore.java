/*
 * Runs the friend-relationship operations of the logged-in user: listing friends, friendship
 * requests and blocked users, sending and handling requests, deleting, blocking and unblocking,
 * and checking whether a user is a friend. Most methods first pass TDSFriendCommonCore's
 * init-and-login check. They then build a LeanCloud query or user call and subscribe an RxJava
 * Observer that turns onNext into callback.onSuccess and onError into callback.onFail through
 * TDSFriendError. List queries that return users pair each user by index with a rich-presence
 * state fetched from RichStateService. Short-code and invitation-link entry points first resolve a
 * user id and then route into addFriend or checkFriendship, and addFriend reports a tracking event
 * that consumes any share URI registered by handInvitationLink.
 */
package com.tapsdk.friends;

import android.text.TextUtils;

import cn.leancloud.LCBlockRelation;
import cn.leancloud.LCException;
import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.json.JSONObject;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;
import com.tapsdk.friends.service.ThirdPartyFriendService;
import com.tapsdk.friends.utils.ShareUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend relationship operations of the current user.
 * <p>
 * Most calls require the SDK to be initialized and the user to be logged in.
 */
public class TDSFriendsCore {

    /**
     * Returns the single instance held by the Singleton enum. Java initializes enum constants
     * once, during thread-safe class initialization, so every caller gets the same object.
     */
    public static TDSFriendsCore getInstance() {
        return Singleton.INSTANCE.instance;
    }

    /**
     * Friend list query request. Only users in the current friend list can be queried
     *
     * @param skip     Number of entries to skip
     * @param limit    Maximum number of returned entries
     * @param callback Results of calls
     */
    protected void queryFriendList(int skip, int limit, ListCallback<TDSFriendInfo> callback) {
        // When the check fails, the callback gets an init-or-login error and no query is sent. A
        // null callback makes the failure silent.
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        // getFriendListFromServer has no login check of its own, so the check above is what guards
        // it on this path.
        getFriendListFromServer(skip, limit, callback);
    }

    /**
     * Queries the friendship requests of the current user with the given status.
     *
     * @param status   Status of the requests to query
     * @param skip     Number of entries to skip, negative values count as 0
     * @param limit    Maximum number of query entries
     * @param callback Results of calls
     */
    protected void queryFriendRequestList(int status, int skip, int limit, final ListCallback<LCFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // Builds a friendship-request query for the current user, filtered by the given status.
        // The two boolean flags are passed through unchanged.
        LCQuery<LCFriendshipRequest> requestQuery = TDSUser.getCurrentUser().friendshipRequestQuery(status, true, true);
        // Negative skips are clamped, so a skip of -5 becomes 0 and a skip of 3 stays 3. The limit
        // below is passed as given.
        requestQuery.setSkip(skip > -1 ? skip : 0);
        requestQuery.setLimit(limit);
        Observable<List<LCFriendshipRequest>> observable = requestQuery.findInBackground();

        // The Disposable from onSubscribe is not kept, so this query cannot be cancelled from
        // here. onComplete does nothing because the whole result arrives in a single onNext.
        observable.subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> friendshipRequests) {
                if (callback != null) {
                    // The LeanCloud request objects are handed over as they are, with no
                    // conversion or rich-state lookup.
                    callback.onSuccess(friendshipRequests);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    // throwError wraps any Throwable from the query into a TDSFriendError, so
                    // callers see a single error type.
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Queries the friendship requests of the current user with the given status, together with the rich state of their senders.
     *
     * @param status   Status of the requests to query
     * @param skip     Number of entries to skip, negative values count as 0
     * @param limit    Maximum number of query entries
     * @param callback Results of calls
     */
    protected void queryFriendRequestWithFriendStateList(int status, int skip, int limit, final ListCallback<TDSFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        LCQuery<LCFriendshipRequest> requestQuery = TDSUser.getCurrentUser().friendshipRequestQuery(status, true, true);
        requestQuery.setSkip(skip > -1 ? skip : 0);
        requestQuery.setLimit(limit);
        Observable<List<LCFriendshipRequest>> observable = requestQuery.findInBackground();

        observable.subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> requests) {
                // An empty result skips the rich-state lookup entirely and answers with an empty
                // list, so RichStateService is never called with zero ids from here.
                if (requests.size() > 0) {
                    final List<String> objIds = new ArrayList<>();
                    final List<TDSUser> users = new ArrayList<>();
                    // Fills objIds and users in the same order as requests, with one entry per
                    // request. Index i therefore refers to the same request in all three lists.
                    for (LCFriendshipRequest request : requests) {
                        objIds.add(request.getSourceUser().getObjectId());
                        // LCUser.cast turns the sender into a TDSUser so that it can be wrapped in
                        // a TDSFriendInfo.
                        users.add(LCUser.cast(request.getSourceUser(), TDSUser.class));
                    }

                    RichStateService.getInstance().queryFriendsRichPresence(objIds, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> response) {
                            List<TDSFriendshipRequest> list = new ArrayList<>();

                            // Pairs request i with sender i and rich state i, relying on the
                            // response being ordered like objIds. For example, requests [r0, r1]
                            // give objIds [id0, id1]; with response [s0, s1] the result is [(r0,
                            // info(u0, s0)), (r1, info(u1, s1))].
                            for (int i = 0, size = objIds.size(); i < size; i++) {
                                list.add(new TDSFriendshipRequest(requests.get(i), new TDSFriendInfo(users.get(i), response.get(i))));
                            }

                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError e) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        // Collections.emptyList is immutable, so callers must not add to this
                        // result. The other list methods return a fresh ArrayList when empty.
                        callback.onSuccess(Collections.<TDSFriendshipRequest>emptyList());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends a friend request to the user. The current user must be logged in
     *
     * @param userTapTapId The object id of the user you want to add.
     * @param callback     callback
     */
    protected void addFriend(String userTapTapId, final Callback<Void> callback) {
        // Convenience overload that sends the request with null attributes.
        addFriend(userTapTapId, null, callback);
    }

    /**
     * Sends a friend request to the user. The current user must be logged in
     *
     * @param userTapTapId The object id of the user you want to add.
     * @param attributes   Customize the save field
     * @param callback     callback
     */
    protected void addFriend(final String userTapTapId, Map<String, Object> attributes, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one is rejected before any network
        // call.
        if (TextUtils.isEmpty(userTapTapId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userTapTapId));
            }
            return;
        }

        // Looks up a share URI registered for this target user. A non-empty value means the
        // request came through handInvitationLink and decides the "source" reported below. It is
        // final so that both observer branches can read it.
        final String shareUri = TDSFriendCommonCore.getInstance().getTrackShareUri(userTapTapId);
        try {
            // Builds a pointer-only user that carries just the object id. This call is declared to
            // throw LCException, which the catch at the end turns into lcError.
            TDSUser target = LCObject.createWithoutData(TDSUser.class, userTapTapId);
            TDSUser currentUser = TDSUser.getCurrentUser();

            // attributes may be null when the call comes from the two-argument overload.
            Observable<LCFriendshipRequest> requestObservable = currentUser.applyFriendshipInBackground(target, attributes);

            requestObservable.subscribe(new Observer<LCFriendshipRequest>() {
                @Override
                public void onNext(@NonNull LCFriendshipRequest friendshipRequest) {
                    if (callback != null) {
                        // The callback is typed Void, so it gets null. The created request object
                        // is not passed on.
                        callback.onSuccess(null);
                    }

                    Map<String, String> map = new HashMap<>();
                    // With no share URI the source is "Game". Otherwise it is "ShareLink", and the
                    // URI is removed so that a later request to the same user is not attributed to
                    // the link again.
                    if (TextUtils.isEmpty(shareUri)) {
                        map.put("source", "Game");
                    } else {
                        map.put("source", "ShareLink");
                        TDSFriendCommonCore.getInstance().removeTrackShareUri(shareUri);
                    }
                    // The tracked "success" field is "0" on success and "-1" on failure.
                    map.put("success", "0");
                    map.put("sourceUserId", TDSUser.currentUser().getObjectId());
                    map.put("objUserId", userTapTapId);
                    TDSFriendCommonCore.getInstance().sendTrackEvent(Constants.TrackEvent.NAME_SEND_FRIEND_REQUEST.value, map);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (callback != null) {
                        callback.onFail(TDSFriendError.throwError(e));
                    }

                    Map<String, String> map = new HashMap<>();
                    // On failure the share URI is not removed, so a retry to the same user still
                    // reports "ShareLink".
                    map.put("source", TextUtils.isEmpty(shareUri) ? "Game" : "ShareLink");
                    map.put("success", "-1");
                    map.put("objUserId", userTapTapId);
                    map.put("sourceUserId", TDSUser.currentUser().getObjectId());
                    // This is the throwable's message, which may be null for exceptions created
                    // without one.
                    map.put("error", e.getMessage());
                    TDSFriendCommonCore.getInstance().sendTrackEvent(Constants.TrackEvent.NAME_SEND_FRIEND_REQUEST.value, map);
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (LCException e) {
            // This path is reached only when the target pointer cannot be created. The request is
            // never sent, and no tracking event is reported.
            if (callback != null) {
                callback.onFail(TDSFriendError.lcError(e));
            }
        }
    }

    /**
     * Delete the friend relationship. Unfollow the user
     *
     * @param userTapTapId The object id of the user you want to remove.
     * @param callback     callback
     */
    protected void deleteFriend(String userTapTapId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(userTapTapId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userTapTapId));
            }
            return;
        }

        // Removes the relationship by unfollowing the given object id. The JSON reply is ignored,
        // and success is reported as null.
        Observable<JSONObject> observable = TDSUser.getCurrentUser().unfollowInBackground(userTapTapId);
        observable.subscribe(new Observer<JSONObject>() {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Block the user.
     *
     * @param userTapTapId The object id of the user you want to block.
     * @param callback     callback
     */
    protected void blockFriend(String userTapTapId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(userTapTapId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userTapTapId));
            }
            return;
        }

        // Blocks by object id through the current user. Success carries null, and the server's
        // JSON reply is discarded.
        Observable<JSONObject> observable = TDSUser.getCurrentUser().blockFriendInBackground(userTapTapId);
        observable.subscribe(new Observer<JSONObject>() {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Unblock the user.
     *
     * @param userTapTapId The object id of the user you want to unblock.
     * @param callback     callback
     */
    protected void unblockFriend(String userTapTapId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(userTapTapId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userTapTapId));
            }
            return;
        }

        // Same flow as blockFriend, but calls the unblock endpoint. The reply body is likewise not
        // used.
        Observable<JSONObject> observable = TDSUser.getCurrentUser().unblockFriendInBackground(userTapTapId);
        observable.subscribe(new Observer<JSONObject>() {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Block the user's list query
     *
     * @param skip     Number of entries to skip
     * @param limit    Maximum number of returned entries
     * @param callback Results of calls
     */
    protected void queryBlockList(int skip, int limit, final ListCallback<TDSFriendInfo> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // Queries block relations through a static query on TDSUser, not through the current user
        // object. skip and limit are passed to the query unchanged.
        LCQuery<LCBlockRelation> blockRelationLCQuery = TDSUser.friendshipBlockQuery(LCBlockRelation.class);
        blockRelationLCQuery.setSkip(skip);
        blockRelationLCQuery.setLimit(limit);

        blockRelationLCQuery.findInBackground().subscribe(new Observer<List<LCBlockRelation>>() {
            @Override
            public void onNext(@NonNull List<LCBlockRelation> tdsBlockRelations) {
                // A null or empty result answers at once with a new mutable empty list and makes
                // no rich-state call.
                if (tdsBlockRelations != null && tdsBlockRelations.size() != 0) {
                    final List<TDSUser> blockedUsers = new ArrayList<>();
                    final List<String> userIds = new ArrayList<>();

                    // Relations with a null entry or a null user are left out of both lists at
                    // once. This keeps blockedUsers and userIds aligned index for index, which the
                    // pairing in the rich-state callback depends on.
                    for (LCBlockRelation relation : tdsBlockRelations) {
                        if (relation != null) {
                            TDSUser user = LCUser.cast(relation.getUser(), TDSUser.class);
                            if (user != null) {
                                blockedUsers.add(user);
                                userIds.add(user.getObjectId());
                            }
                        }
                    }

                    // The lookup still runs when every relation was filtered out and userIds is
                    // empty.
                    RichStateService.getInstance().queryFriendsRichPresence(userIds, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> response) {
                            // The loop runs over the response size and pairs each state with
                            // blockedUsers by index. The pairing holds only because null relations
                            // and null users were skipped for both lists together.
                            int count = response.size();
                            List<TDSFriendInfo> list = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                // For example, blockedUsers [u0, u1] with response [s0, s1] yields
                                // [info(u0, s0), info(u1, s1)].
                                list.add(new TDSFriendInfo(blockedUsers.get(i), response.get(i)));
                            }

                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError e) {
                            if (callback != null) {
                                // Rich-state failures are forwarded unchanged, so a failed
                                // presence lookup fails the whole block-list query even though the
                                // relations were loaded.
                                callback.onFail(e);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<TDSFriendInfo>());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Accepts, declines or deletes the given friendship request
     *
     * @param action            The action to perform on the request
     * @param friendshipRequest The pending friendship request
     * @param attributes        Custom parameters, used when accepting
     * @param callback          Callback
     */
    protected void handleFriendRequest(final Constants.FriendRequestAction action, LCFriendshipRequest friendshipRequest, Map<String, Object> attributes, final Callback callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // A null request is rejected with invalidParam(null) before the action is looked at.
        if (friendshipRequest == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(null));
            }
            return;
        }

        // Assigned only in the ACCEPT and DECLINE branches, which both emit an updated
        // LCFriendshipRequest. DELETE has its own Observer.
        Observable<LCFriendshipRequest> observable;
        // One observer is shared by accept and decline. Both report success as null, whatever
        // request object the server returns. The raw Observer and raw Callback types let the
        // DELETE branch pass a Boolean through the same callback.
        Observer observer = new Observer<LCFriendshipRequest>() {
            @Override
            public void onNext(@NonNull LCFriendshipRequest friendshipRequest) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        };
         // Dispatches on the enum constant by identity. Only ACCEPT uses the attributes map, and
         // decline and delete ignore it.
         if (action == Constants.FriendRequestAction.ACCEPT) {
            observable = TDSUser.currentUser().acceptFriendshipRequest(friendshipRequest, attributes);
            observable.subscribe(observer);
        } else if (action == Constants.FriendRequestAction.DECLINE) {
            observable = TDSUser.currentUser().declineFriendshipRequest(friendshipRequest);
            observable.subscribe(observer);
        }  else if (action ==  Constants.FriendRequestAction.DELETE) {
            // Delete emits a Boolean, which is forwarded as the success value instead of null.
            TDSUser.currentUser().deleteFriendshipRequest(friendshipRequest).subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    if (callback != null) {
                        callback.onSuccess(aBoolean);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (callback != null) {
                        callback.onFail(TDSFriendError.throwError(e));
                    }
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            if (callback != null) {
                // Any action other than the three handled ones gets an invalidAction error that
                // carries the action's value and this method's name.
                callback.onFail(TDSFriendError.invalidAction(action.value, "handleFriendRequest"));
            }
        }
    }

    /**
     * Parses the invitation link and sends a friend request to the user it identifies.
     */
    protected void handInvitationLink(String link, final Callback<Void> callback) {
        // parseShareLink yields the link info, and a null return marks a link it could not parse.
        TDSFriendLinkInfo tapTapLinkInfo = ShareUtil.parseShareLink(link);

        // A link that cannot be parsed, or that has no identity, is reported as invalidParam
        // together with the link itself.
        if (tapTapLinkInfo == null || tapTapLinkInfo.getIdentity() == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(link));
            }
            return;
        }
        // Registers the link for the identity before addFriend runs, so that addFriend's
        // getTrackShareUri lookup finds it and tags the tracking event as "ShareLink".
        TDSFriendCommonCore.getInstance().addTrackShareUri(link, tapTapLinkInfo.getIdentity(), Constants.TrackEvent.TYPE_SEND_FRIEND_REQUEST);
        // Uses the two-argument overload, so the friend request carries no attributes.
        addFriend(tapTapLinkInfo.getIdentity(), callback);
    }

    /**
     * Add friends by shortCode
     *
     * @param shortCode The short code of the user you want to add.
     * @param callback  callback
     */
    protected void addFriendByShortCode(String shortCode, Map<String, Object> attributes, final Callback<Void> callback) {
        // This method checks neither login nor the short code itself. Login is checked only inside
        // addFriend, after the lookup has succeeded.
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                // The resolved user's object id becomes the target, and the caller's attributes
                // and callback are passed on, so addFriend's own checks and tracking apply.
                TDSFriendsCore.this.addFriend(result.getUser().getObjectId(), attributes, callback);
            }

            @Override
            public void onFail(TDSFriendError e) {
                // Lookup failures reach the caller unchanged, and no friend request is attempted.
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /**
     * 使用shortCode检查好友关系
     *
     * @param shortCode The short code of the user you want to check
     * @param callback  callback
     */
    protected void checkFriendshipByShortCode(String shortCode, final Callback<Boolean> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(shortCode)) {
            if (callback != null) {
                // An empty code is reported with a fixed message, not with the code value.
                callback.onFail(TDSFriendError.invalidParam(" checkFriendship invalid code"));
            }
            return;
        }

        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                // Hands the resolved id to checkFriendship, which runs the login and empty-id
                // checks again before querying.
                TDSFriendsCore.this.checkFriendship(result.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /**
     * Check the relationship。
     *
     * @param userTapTapId The object id of the user you want to check.
     * @param callback     callback
     */
    protected void checkFriendship(String userTapTapId, final Callback<Boolean> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(userTapTapId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(userTapTapId));
            }
            return;
        }

        // Starts from the current user's friendship query and narrows it to entries whose followee
        // is the target.
        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        try {
            // createWithoutData can throw LCException, which the catch below reports through
            // lcError.
            query.whereEqualTo("followee",
                    TDSUser.createWithoutData(TDSUser.class, userTapTapId));
            // Only a count is fetched, not the records. Any count above zero means friends, so 1
            // gives true and 0 gives false.
            query.countInBackground().subscribe(new Observer<Integer>() {
                @Override
                public void onNext(@NonNull Integer count) {
                    if (callback != null) {
                        callback.onSuccess(count > 0);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (callback != null) {
                        callback.onFail(TDSFriendError.throwError(e));
                    }
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (LCException e) {
            if (callback != null) {
                callback.onFail(TDSFriendError.lcError(e));
            }
        }
    }

    /**
     * Uses checkLoginStateAndParam, which also receives the config and the callback, in place of
     * the plain init-and-login check.
     */
    protected void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig config, String thirdPartyAccessToken, Callback<ThirdPartyFriendResult> callback) {
        // On a failed check this method returns without calling the callback itself. Any failure
        // report is left to checkLoginStateAndParam, which holds the callback.
        if (!TDSFriendCommonCore.getInstance().checkLoginStateAndParam(config, callback)) {
            return;
        }

        // The config, the access token and the callback go to ThirdPartyFriendService as they are.
        // Results and errors come back through that service.
        ThirdPartyFriendService.getInstance().queryThirdPartyFriendList(config, thirdPartyAccessToken, callback);
    }

    /**
     * Has no login check. Callers such as queryFriendList must have passed one, because
     * TDSUser.getCurrentUser() is used directly.
     */
    protected void getFriendListFromServer(int skip, int limit, final ListCallback<TDSFriendInfo> callback) {
        LCQuery<LCFriendship> friendListQuery = TDSUser.getCurrentUser().friendshipQuery();
        // skip and limit reach the query unchanged, with no clamping.
        friendListQuery.setSkip(skip);
        friendListQuery.setLimit(limit);

        friendListQuery.findInBackground().subscribe(new Observer<List<LCFriendship>>() {
            @Override
            public void onNext(@NonNull List<LCFriendship> relations) {
                // A null or empty page answers with a fresh empty list and makes no rich-state
                // call.
                if (relations == null || relations.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<TDSFriendInfo>());
                    }
                } else {
                    final List<TDSUser> followeeList = new ArrayList<>();
                    final List<String> userIds = new ArrayList<>();
                    // Null relations and null followees are skipped for both lists together. This
                    // keeps followeeList and userIds aligned index for index for the pairing
                    // below.
                    for (LCFriendship relation : relations) {
                        if (relation != null) {
                            // The friends of the current user are the followees of its friendship
                            // entries.
                            TDSUser user = LCUser.cast(relation.getFollowee(), TDSUser.class);
                            if (user != null) {
                                followeeList.add(user);
                                userIds.add(user.getObjectId());
                            }
                        }
                    }
                    RichStateService.getInstance().queryFriendsRichPresence(userIds, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> response) {
                            List<TDSFriendInfo> friendList = new ArrayList<>();
                            // Walks the response and pairs state i with followee i. For example,
                            // followees [u0, u1] with states [s0, s1] give [info(u0, s0), info(u1,
                            // s1)].
                            for (int i = 0, count = response.size(); i < count; i++) {
                                friendList.add(new TDSFriendInfo(followeeList.get(i), response.get(i)));
                            }
                            if (callback != null) {
                                callback.onSuccess(friendList);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError e) {
                            if (callback != null) {
                                // A failed presence lookup fails the whole friend-list call, and
                                // the loaded friendships are not returned.
                                callback.onFail(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Enum holder for the single TDSFriendsCore. Its one field is set once, when the enum class is
     * initialized on the first getInstance call.
     */
    private enum Singleton {
        INSTANCE;

        private final TDSFriendsCore instance = new TDSFriendsCore();
    }

}
