package resources;

import com.bytedance.msdk.adapter.R;

/**
 * The view-tag ids the AdMob native binders set on the views they wrap.
 */
public final class ResourceIds {
    public static final int tt_admob_native_view_root_tag = R.id.tt_admob_native_view_root_tag;
    public static final int tt_admob_native_view_tag = R.id.tt_admob_native_view_tag;
}
