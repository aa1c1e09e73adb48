package dorrono.com.activity.ui.holder;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.libs.banner.BannerView;
import com.dorrono.libs.banner.BannerViewHolderCreator;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.BaseListBean;
import dorrono.com.activity.entity.FaxianSectionBean;
import dorrono.com.activity.ui.faxian.FaxianListAdapter;

/**
 * A discover-list row that pages through cards in a banner: the plain banner list, or a section
 * whose resource_type picks the page holder (1 banner, 5 album, 9 deep-v). The pager's state is
 * handed to the saver when the row leaves the window and given back in bindData.
 */
public class SlideViewPagerViewHolder extends RecyclerView.ViewHolder
        implements OnBindDataListener<BaseListBean<BaseCardResource>>, OnViewAttachListener {

    /**
     * Keeps a row's pager state under its position, to be passed back as savedState in a later
     * bindData.
     */
    public interface StateSaver {
        void saveState(int position, Parcelable state);
    }

    private final BannerView bannerView;
    private final FaxianListAdapter.OnFaxianListItemClickListener clickListener;
    private final StateSaver saver;
    private int position;
    private boolean bound;

    public SlideViewPagerViewHolder(View itemView, FaxianListAdapter.OnFaxianListItemClickListener clickListener,
                                    StateSaver saver) {
        super(itemView);
        // The item view itself must be a BannerView, or this cast throws.
        this.bannerView = (BannerView) itemView;
        this.clickListener = clickListener;
        this.saver = saver;
    }

    @Override
    public void bindData(int position, Parcelable savedState, BaseListBean<BaseCardResource> item) {
        this.position = position;
        // Any item that is not a FaxianSectionBean shows as a plain banner.
        int resourceType = item instanceof FaxianSectionBean
                ? ((FaxianSectionBean<BaseCardResource>) item).getResource_type()
                : BaseCardResource.BANNER_VIEWPAGER_RESOURCE_TYPE;
        // The creator is set before the data so the refresh builds pages with this item type's
        // holders.
        bannerView.setHolderCreator(createCreator(resourceType));
        bannerView.setDataAndRefresh(item.getList());
        // From here onAttached may start auto play and onDetached saves state; a never-bound
        // holder does neither.
        bound = true;
        // The state is restored after the data is set, so the restored position refers to the new
        // pages.
        if (savedState != null) {
            bannerView.getViewPager().onRestoreInstanceState(savedState);
        }
    }

    private BannerViewHolderCreator createCreator(int resourceType) {
        // Unknown resource types fall back to the banner page holder.
        switch (resourceType) {
            case BaseCardResource.ALBUM_VIEWPAGER_RESOURCE_TYPE:
                return () -> new AlbumCardViewHolder(inflate(R.layout.item_faxianlist_album_card_item), clickListener);
            case BaseCardResource.DEEPV_VIEWPAGER_RESOURCE_TYPE:
                return () -> new FaxianDeepVViewHolder(inflate(R.layout.item_faxianlist_deepv_item), clickListener);
            default:
                return () -> new FaxianBannerViewHolder(inflate(R.layout.item_faxianlist_banner_item), clickListener);
        }
    }

    /**
     * The page holders bind their views as they are made, so each is made on a page view of its
     * own; createView then gives the banner its pages.
     */
    private View inflate(int layoutId) {
        return LayoutInflater.from(itemView.getContext()).inflate(layoutId, bannerView, false);
    }

    @Override
    public void onAttached() {
        if (bound) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onDetached() {
        // Auto play stops on every detach, bound or not, so no row pages while off screen.
        bannerView.stopAutoPlay();
        if (bound) {
            // The state is saved under the position of the last bind.
            saver.saveState(position, bannerView.getViewPager().onSaveInstanceState());
        }
    }
}
