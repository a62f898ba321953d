package android.databinding;

import android.view.View;

import com.landanex.headline.R;

import com.landanex.headline.databinding.ActivityCategaryBinding;
import com.landanex.headline.databinding.ActivityCategaryFirstStageBinding;
import com.landanex.headline.databinding.ActivityCommunityPublishBinding;
import com.landanex.headline.databinding.ActivityCommunityPublishSelectBinding;
import com.landanex.headline.databinding.ActivityMyCommunityBinding;
import com.landanex.headline.databinding.ActivityMymediaPublishBinding;
import com.landanex.headline.databinding.ActivityRecordPublishBinding;
import com.landanex.headline.databinding.ActivityRecycleviewBinding;
import com.landanex.headline.databinding.ActivityRoleselectBinding;
import com.landanex.headline.databinding.ActivityTongchengCommunityBinding;
import com.landanex.headline.databinding.ActivityZongheCommunityBinding;
import com.landanex.headline.databinding.FragmentCommunityBinding;
import com.landanex.headline.databinding.ItemCategoryBinding;
import com.landanex.headline.databinding.ItemCommunityTongchengBinding;
import com.landanex.headline.databinding.ItemCommunityZongheBinding;
import com.landanex.headline.databinding.ItemNewhotCategoryBinding;
import com.landanex.headline.databinding.ItemPhotoFileselectBinding;
import com.landanex.headline.databinding.ItemPhotofolderBinding;
import com.landanex.headline.databinding.LayoutCommuntyHeaderBinding;
import com.landanex.headline.databinding.LayoutKeywordItemBinding;

/**
 * Maps the app's bound layouts to their binding classes; DataBindingUtil looks bindings up here by
 * layout id or by the root tag "layout/<name>_0".
 */
class DataBinderMapper {
    // The manifest's minSdkVersion.
    final static int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_categary:
                return ActivityCategaryBinding.bind(view, bindingComponent);
            case R.layout.activity_categary_firststage:
                return ActivityCategaryFirstStageBinding.bind(view, bindingComponent);
            case R.layout.activity_community_publish:
                return ActivityCommunityPublishBinding.bind(view, bindingComponent);
            case R.layout.activity_community_publish_select:
                return ActivityCommunityPublishSelectBinding.bind(view, bindingComponent);
            case R.layout.activity_my_community:
                return ActivityMyCommunityBinding.bind(view, bindingComponent);
            case R.layout.activity_mymedia_publish:
                return ActivityMymediaPublishBinding.bind(view, bindingComponent);
            case R.layout.activity_record_publish:
                return ActivityRecordPublishBinding.bind(view, bindingComponent);
            case R.layout.activity_recycleview:
                return ActivityRecycleviewBinding.bind(view, bindingComponent);
            case R.layout.activity_roleselect:
                return ActivityRoleselectBinding.bind(view, bindingComponent);
            case R.layout.activity_tongcheng_community:
                return ActivityTongchengCommunityBinding.bind(view, bindingComponent);
            case R.layout.activity_zonghe_community:
                return ActivityZongheCommunityBinding.bind(view, bindingComponent);
            case R.layout.fragment_community:
                return FragmentCommunityBinding.bind(view, bindingComponent);
            case R.layout.item_category:
                return ItemCategoryBinding.bind(view, bindingComponent);
            case R.layout.item_community_tongcheng:
                return ItemCommunityTongchengBinding.bind(view, bindingComponent);
            case R.layout.item_community_zonghe:
                return ItemCommunityZongheBinding.bind(view, bindingComponent);
            case R.layout.item_newhot_category:
                return ItemNewhotCategoryBinding.bind(view, bindingComponent);
            case R.layout.item_photo_fileselect:
                return ItemPhotoFileselectBinding.bind(view, bindingComponent);
            case R.layout.item_photofolder:
                return ItemPhotofolderBinding.bind(view, bindingComponent);
            case R.layout.layout_communty_header:
                return LayoutCommuntyHeaderBinding.bind(view, bindingComponent);
            case R.layout.layout_keyword_item:
                return LayoutKeywordItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No bound layout has a <merge> root, so no binding spans several root views.
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_categary_0":
                return R.layout.activity_categary;
            case "layout/activity_categary_firststage_0":
                return R.layout.activity_categary_firststage;
            case "layout/activity_community_publish_0":
                return R.layout.activity_community_publish;
            case "layout/activity_community_publish_select_0":
                return R.layout.activity_community_publish_select;
            case "layout/activity_my_community_0":
                return R.layout.activity_my_community;
            case "layout/activity_mymedia_publish_0":
                return R.layout.activity_mymedia_publish;
            case "layout/activity_record_publish_0":
                return R.layout.activity_record_publish;
            case "layout/activity_recycleview_0":
                return R.layout.activity_recycleview;
            case "layout/activity_roleselect_0":
                return R.layout.activity_roleselect;
            case "layout/activity_tongcheng_community_0":
                return R.layout.activity_tongcheng_community;
            case "layout/activity_zonghe_community_0":
                return R.layout.activity_zonghe_community;
            case "layout/fragment_community_0":
                return R.layout.fragment_community;
            case "layout/item_category_0":
                return R.layout.item_category;
            case "layout/item_community_tongcheng_0":
                return R.layout.item_community_tongcheng;
            case "layout/item_community_zonghe_0":
                return R.layout.item_community_zonghe;
            case "layout/item_newhot_category_0":
                return R.layout.item_newhot_category;
            case "layout/item_photo_fileselect_0":
                return R.layout.item_photo_fileselect;
            case "layout/item_photofolder_0":
                return R.layout.item_photofolder;
            case "layout/layout_communty_header_0":
                return R.layout.layout_communty_header;
            case "layout/layout_keyword_item_0":
                return R.layout.layout_keyword_item;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Variable names by the ids the bindings pass to notifyPropertyChanged; ids 4 and 8 are used
     * by no binding.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[] {
                "_all", "presenter", "handler", "topic", null, "msgNum", "forumViews", "history",
                null, "photoFolder", "listener"};
    }
}
