/*
 * Records the host side of the adapter bridge protocol. A MediationHost is passed as the callback
 * Bridge to an adapter's init or load. Its call method prints each code and appends the code and
 * value set to parallel lists, so last(code) can look a value set up by index. On LOAD_SUCCESS it
 * also collects the ad under AD_BRIDGE and each entry of AD_BRIDGES into ads, and ad() returns the
 * newest of them. The static helpers build what the host sends back; viewBinderBridge,
 * nativeLayout and bind share one firstId, so the ids the binder names are the ids the layout
 * carries.
 */
package com.bytedance.msdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part: one GM bridge per init or request, which prints every call an adapter makes back
 * to the host, keeps its codes and values, and keeps the ads handed over on success.
 */
public class MediationHost implements Bridge {
    /**
     * Printed before each incoming call; not final, so a reused host can be relabelled between
     * calls.
     */
    public String name;
    /**
     * codes and values grow in step, one entry each per call, so one index names the same call in
     * both; values holds null where the adapter passed no value set.
     */
    public final List<Integer> codes = new ArrayList<>();
    public final List<ValueSet> values = new ArrayList<>();
    /**
     * Ads in arrival order across every LOAD_SUCCESS this host received.
     */
    public final List<Bridge> ads = new ArrayList<>();

    public MediationHost(String name) {
        this.name = name;
    }

    /**
     * Builds a value set from key, value pairs.
     */
    public static ValueSet valueSet(Object... keyValues) {
        // Reads arguments two at a time, so each even index must hold an Integer or the cast
        // throws ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException at
        // keyValues[i + 1]; valueSet() builds an empty set.
        MediationValueSetBuilder builder = MediationValueSetBuilder.create();
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.add((Integer) keyValues[i], keyValues[i + 1]);
        }
        return builder.build();
    }

    /**
     * The host's view-binder bridge: the ids of the host's native layout.
     */
    public static Bridge viewBinderBridge(int firstId) {
        // Ids run from firstId: with 100 the layout is 100, title 101, call-to-action 103, icon
        // 104, main image 105, media 106, source 107, and the extras map holds badge 113.
        final ValueSet values = MediationValueSetBuilder.create()
                .add(MApiIMediationViewBinderReversal.LAYOUT_ID, firstId)
                .add(MApiIMediationViewBinderReversal.TITLE_ID, firstId + 1)
                .add(MApiIMediationViewBinderReversal.DESCRIPTION_TEXT_ID, firstId + 2)
                .add(MApiIMediationViewBinderReversal.CALL_TO_ACTION_ID, firstId + 3)
                .add(MApiIMediationViewBinderReversal.ICON_IMAGE_ID, firstId + 4)
                .add(MApiIMediationViewBinderReversal.MAIN_IMAGE_ID, firstId + 5)
                .add(MApiIMediationViewBinderReversal.MEDIA_VIEW_ID, firstId + 6)
                .add(MApiIMediationViewBinderReversal.SOURCE_ID, firstId + 7)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_1_ID, firstId + 8)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_2_ID, firstId + 9)
                .add(MApiIMediationViewBinderReversal.GROUP_IMAGE_3_ID, firstId + 10)
                .add(MApiIMediationViewBinderReversal.LOGO_LAYOUT_ID, firstId + 11)
                .add(MApiIMediationViewBinderReversal.SHAKE_VIEW_CONTAINER_ID, firstId + 12)
                .add(MApiIMediationViewBinderReversal.EXTRAS, Collections.singletonMap("badge", firstId + 13))
                .build();
        // The returned bridge only carries the values; it answers null to every call.
        return new Bridge() {
            @Override
            public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
                return null;
            }

            @Override
            public ValueSet values() {
                return values;
            }
        };
    }

    /**
     * The host's native layout: a FrameLayout holding title, body, call-to-action, image, icon,
     * source and media views under the ids of viewBinderBridge(firstId).
     */
    public static FrameLayout nativeLayout(Context context, int firstId) {
        FrameLayout root = new FrameLayout(context);
        // Offsets follow viewBinderBridge: 1 title, 2 description, 3 call-to-action, 5 main image,
        // 4 icon, 7 source. 4 and 5 become ImageViews and the rest TextViews, while offsets 8 to
        // 12 and the root itself get no view with a binder id.
        int[] offsets = {1, 2, 3, 5, 4, 7};
        for (int offset : offsets) {
            View view = offset == 5 || offset == 4 ? new ImageView(context) : new TextView(context);
            view.setId(firstId + offset);
            root.addView(view);
        }
        // The media slot at offset 6 is a ViewGroup, so an adapter can place its own view inside
        // it.
        FrameLayout media = new FrameLayout(context);
        media.setId(firstId + 6);
        root.addView(media);
        return root;
    }

    /**
     * The host's bind call (8159): the container, its clickable views and the view binder.
     */
    public static void bind(Bridge ad, Activity activity, ViewGroup container, int firstId) {
        // Only the call-to-action is passed as clickable and only the main image as creative; if
        // the container lacks either id, findViewById returns null and the null goes into the
        // list.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(container.findViewById(firstId + 3));
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(container.findViewById(firstId + 5));
        ad.call(8159, valueSet(20033, activity, 8067, container, 8068, clickViews, 8069, creativeViews,
                8071, viewBinderBridge(firstId)), Void.class);
    }

    /**
     * A new host per call, so its codes show only what this init sent back; callbacks delivered
     * after init returns still land in the returned host.
     */
    public static MediationHost init(String name, MediationInitImpl adapter, Context context, Object... config) {
        MediationHost host = new MediationHost(name);
        adapter.init(context, MediationInitConfig.create(valueSet(config)), host);
        return host;
    }

    /**
     * Slot pairs become the slot value set, and the returned host collects whatever ads the loader
     * reports through LOAD_SUCCESS.
     */
    public static MediationHost load(String name, MediationAdLoaderImpl loader, Context context, Object... slot) {
        MediationHost host = new MediationHost(name);
        loader.load(context, MediationAdSlotValueSet.create(valueSet(slot)), host);
        return host;
    }

    /**
     * The host's show call (8113) with the Activity under 20033.
     */
    public static void show(Bridge ad, Activity activity) {
        ad.call(8113, valueSet(20033, activity), Void.class);
    }

    /**
     * The values of the last call with this code, or null.
     */
    public ValueSet last(int code) {
        // Searches codes from the end: with codes [1, 2, 1], last(1) returns the value set at
        // index 2.
        int i = codes.lastIndexOf(code);
        return i < 0 ? null : values.get(i);
    }

    public Bridge ad() {
        // The last ad added; after a success carrying both keys, this is the last entry of the
        // AD_BRIDGES list.
        return ads.isEmpty() ? null : ads.get(ads.size() - 1);
    }

    @Override
    public <T> T call(int code, ValueSet valueSet, Class<T> cls) {
        System.out.println(name + " <- " + code + (valueSet != null ? " " + valueSet : ""));
        codes.add(code);
        values.add(valueSet);
        // valueSet is dereferenced here without a null check, so LOAD_SUCCESS must arrive with a
        // value set.
        if (code == MediationAdLoaderImpl.LOAD_SUCCESS) {
            Bridge ad = valueSet.objectValue(MediationAdLoaderImpl.AD_BRIDGE, Bridge.class);
            if (ad != null) {
                ads.add(ad);
            }
            List<?> list = valueSet.objectValue(MediationAdLoaderImpl.AD_BRIDGES, List.class);
            if (list != null) {
                for (Object item : list) {
                    // Each entry is cast to Bridge, so a non-Bridge entry throws
                    // ClassCastException.
                    ads.add((Bridge) item);
                }
            }
        }
        // Answers null to every code, whatever cls asks for.
        return null;
    }

    @Override
    public ValueSet values() {
        return null;
    }
}
