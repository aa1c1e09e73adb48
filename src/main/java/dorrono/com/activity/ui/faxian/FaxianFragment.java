/*
 * Shows a discovery feed in a two-column grid. The cached first-page JSON is bound at once and the
 * refresh layout is then started; refresh and load-more fetch pages with parsers and handlers that
 * receive this fragment. bindResult flattens each section of a FaxianListResult into typed
 * FaxianItem entries in the items list the adapter draws. bindPageSection appends post pages and
 * records the next page URL. createGson resolves every HttpUrl in the JSON against whatever
 * currentUrl holds while parsing, and hasMore and nextPageUrl, set from each page section, gate
 * further load-more calls.
 */
package dorrono.com.activity.ui.faxian;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.BaseListBean;
import dorrono.com.activity.entity.FaxianAdvertisement;
import dorrono.com.activity.entity.FaxianBannerResource;
import dorrono.com.activity.entity.FaxianClassicResource;
import dorrono.com.activity.entity.FaxianListResult;
import dorrono.com.activity.entity.FaxianListResult.CateResult;
import dorrono.com.activity.entity.FaxianListResult.CateSection;
import dorrono.com.activity.entity.FaxianListResult.ClassicSection;
import dorrono.com.activity.entity.FaxianListResult.HotSection;
import dorrono.com.activity.entity.FaxianListResult.PageSection;
import dorrono.com.activity.entity.FaxianListResult.SlideViewPagerSection;
import dorrono.com.activity.entity.FaxianListResult.TagResult;
import dorrono.com.activity.entity.FaxianListResult.TagSection;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.ui.BaseFragment;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.FaxianCardUtils;
import dorrono.com.activity.util.ListRouter;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class FaxianFragment extends BaseFragment
        implements FaxianListAdapter.OnFaxianListItemClickListener,
        LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener {
    private static final String FIRST_PAGE_CACHE_KEY = "faxian_list_cache";
    private static final String FIRST_PAGE_HTTP_URL = GlobalConfig.BASE_HTTP_URL + "index/index";
    /**
     * Absolute URL of the next posts page, or empty when the last page section had none; null
     * until a page section is bound.
     */
    private String nextPageUrl;
    /**
     * Base for resolving relative HttpUrl values while parsing; refreshFirstPage and loadNextPage
     * overwrite it before each request.
     */
    private String currentUrl = FIRST_PAGE_HTTP_URL;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new FaxianSpanSizeLookup(this);
    /**
     * The fragment fills and clears this list itself and then notifies the adapter it was given
     * to.
     */
    List<FaxianItem<?>> items = new ArrayList<>();
    FaxianListAdapter adapter;
    LoadMoreRecyclerView recyclerView;
    String pendingTitle;
    /**
     * Starts true, so load-more is allowed before any page section says otherwise;
     * updateNextPageUrl resets it for each page.
     */
    boolean hasMore = true;

    /**
     * Each HttpUrl string in the JSON is resolved against currentUrl at parse time. A relative
     * "page/2" read while currentUrl ends in "index/index" becomes the sibling path
     * "index/page/2", and an absolute URL stays as it is.
     */
    final Gson createGson() {
        return FaxianCardUtils.createGsonBuilder()
                .registerTypeAdapter(HttpUrl.class, (JsonDeserializer<HttpUrl>) (json, typeOfT, context) ->
                        HttpUrl.parse(currentUrl).resolve(json.getAsString())).create();
    }

    /**
     * A non-empty cached first page is bound at once, while currentUrl still holds the first-page
     * URL. The refresh is started whether or not a cache was found.
     */
    private void loadCache() {
        String listJson = CachePreferences.getInstance().getString(FIRST_PAGE_CACHE_KEY);

        if (!TextUtils.isEmpty(listJson)) {
            bindResult(createGson().fromJson(listJson, FaxianListResult.class));
        }

        mRefreshLayout.startRefresh();
    }

    /**
     * currentUrl is reset before the request so the first page's links resolve against the
     * first-page URL, not the last loaded page.
     */
    private void refreshFirstPage() {
        currentUrl = FIRST_PAGE_HTTP_URL;
        HttpClientApi.getByFullPath(getContext(), currentUrl, new FaxianListParser(this),
                new FaxianListResponseHandler(this));
    }

    /**
     * Uses the URL recorded by the last bindPageSection, which also becomes the base for resolving
     * links in the page it returns.
     */
    private void loadNextPage() {
        currentUrl = nextPageUrl;
        HttpClientApi.getByFullPath(getContext(), currentUrl, new FaxianPageSectionParser(this),
                new FaxianPageSectionResponseHandler(this));
    }

    /**
     * False once a page section arrives without a next page URL.
     */
    @Override
    public boolean canContentLoadMore() {
        return hasMore;
    }

    @OnClick(R.id.error_layout)
    void clickErrorToRefresh() {
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onCoverClick(BaseCardResource resource, View view) {
        ActivityRouter.openCardResource(getActivity(), resource, view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faxian, container, false);
    }

    /**
     * The null check covers a view destroyed before onViewCreated built the adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.clearSaveState();
        }
    }

    /**
     * Skipped while the list is empty, since nextPageUrl is only set once a result with a posts
     * section has been bound.
     */
    @Override
    public void onLoadMore() {
        if (!items.isEmpty()) {
            loadNextPage();
        }
    }

    @Override
    public void onRefresh() {
        refreshFirstPage();
    }

    @Override
    public void onTitleMoreClick(FaxianTitleInfo info) {
        ListRouter.openScheme(getActivity(), info.getScheme());
    }

    /**
     * ButterKnife must bind first, because mRefreshLayout is used right after; the adapter is
     * attached before loadCache so a cached result can be bound into it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Caches span indexes so the grid need not recompute them for every position.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        recyclerView = mRefreshLayout.getLoadMoreRecylerView();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.getFooterView().setBackgroundColor(Color.WHITE);

        adapter = new FaxianListAdapter();
        adapter.setItemClickListener(this);
        adapter.setItems(items);

        recyclerView.setAdapter(adapter);
        loadCache();
    }

    @BindView(R.id.faxian_list_refreshview)
    MagicRefreshLayout mRefreshLayout;
    @BindView(R.id.error_layout)
    View mErrorView;

    /**
     * Rebuilds the whole list from one result, appending sections in a fixed order with a type
     * code for each entry. The order is banner 11; today, deepv, classic, hot and album, each
     * after a type-12 title; then cate and tag sections; then posts.
     */
    void bindResult(FaxianListResult result) {
        // Records whether the list was empty before this bind, which decides at the end between
        // reattaching the adapter and notifying it.
        boolean startOver = items.isEmpty();
        // Old entries are cleared and the adapter told at once, along with its saved state, before
        // the new ones are appended.
        if (!items.isEmpty()) {
            items.clear();
            adapter.notifyDataSetChanged();
            adapter.clearSaveState();
        }

        BaseListBean<BaseCardResource> banner = result.getBanner();

        if (banner != null) {
            List<BaseCardResource> bannerResource = banner.getList();
            if (bannerResource != null && !bannerResource.isEmpty()) {

                // Banner cards get 1-based indexes, and advertisements among them are also marked
                // as banner ads.
                for (int i = 0; i < bannerResource.size(); i++) {
                    BaseCardResource resource = bannerResource.get(i);
                    if (resource instanceof FaxianAdvertisement) {
                        FaxianAdvertisement advertisement = (FaxianAdvertisement) resource;
                        advertisement.setIndex(i + 1);
                        advertisement.setBanner(true);
                    } else if (resource instanceof FaxianBannerResource) {
                        FaxianBannerResource bannerResource1 = (FaxianBannerResource) resource;
                        bannerResource1.setIndex(i + 1);
                    }
                }
                // The whole banner list becomes a single type-11 entry.
                FaxianItem<BaseListBean<BaseCardResource>> item = new FaxianItem<>(11, banner);
                items.add(item);
            }
        }

        FaxianListResult.TodaySection recommend = result.getToday();
        if (recommend != null) {
            List<BaseCardResource> recommendList = recommend.getList();
            if (recommendList != null && !recommendList.isEmpty()) {
                String title = recommend.getSelection_title();
                FaxianTitleInfo titleInfo = new FaxianTitleInfo(title, recommend.getScheme(), recommend.hasMore());
                FaxianItem<FaxianTitleInfo> titleItem = new FaxianItem<>(12, titleInfo);
                items.add(titleItem);
                FaxianItem<BaseCardResource> recommendItem = null;
                for (int i = 0; i < recommendList.size(); i++) {
                    BaseCardResource resource = recommendList.get(i);
                    // Movies become type-13 entries and advertisements type-20 entries with a
                    // 1-based index, so an ad third in the list gets index 3.
                    if (resource instanceof FaxianMovieResource) {
                        recommendItem = new FaxianItem<>(13, resource);
                    } else if (resource instanceof FaxianAdvertisement) {
                        ((FaxianAdvertisement) resource).setIndex(i + 1);
                        recommendItem = new FaxianItem<>(20, resource);
                    }

                    if (recommendItem != null) {
                        items.add(recommendItem);
                    }
                }
            }
        }

        SlideViewPagerSection deepv = result.getDeepv();
        if (deepv != null) {

            List<BaseCardResource> cards = deepv.getList();
            if (cards != null && !cards.isEmpty()) {
                String title = deepv.getSelection_title();
                FaxianTitleInfo titleInfo = new FaxianTitleInfo(title, deepv.getScheme(), deepv.hasMore());
                FaxianItem<FaxianTitleInfo> titleItem = new FaxianItem<>(12, titleInfo);
                items.add(titleItem);
                // The whole deepv section becomes one type-21 entry after its title.
                FaxianItem<SlideViewPagerSection> item = new FaxianItem<>(21, deepv);
                items.add(item);
            }
        }

        ClassicSection classicResource = result.getClassic();
        if (classicResource != null) {

            List<FaxianClassicResource> classicList = classicResource.getList();
            if (classicList != null && !classicList.isEmpty()) {
                String classicTitle = classicResource.getSelection_title();
                FaxianTitleInfo classicTitleInfo = new FaxianTitleInfo(classicTitle, classicResource.getScheme(), classicResource.hasMore());
                FaxianItem<FaxianTitleInfo> classicTitleItem = new FaxianItem<>(12, classicTitleInfo);
                items.add(classicTitleItem);

                // Each classic resource becomes its own type-14 entry.
                for (FaxianClassicResource classic : classicList) {
                    FaxianItem<FaxianClassicResource> classicItem = new FaxianItem<>(14, classic);
                    items.add(classicItem);
                }
            }
        }

        HotSection hotSection = result.getHot();
        if (hotSection != null) {

            List<FaxianMovieResource> hotList = hotSection.getList();
            if (hotList != null && !hotList.isEmpty()) {
                FaxianTitleInfo hotTitleInfo = new FaxianTitleInfo(hotSection.getSelection_title(), hotSection.getScheme(), hotSection.hasMore());
                FaxianItem<FaxianTitleInfo> hotTitleItem = new FaxianItem<>(12, hotTitleInfo);
                items.add(hotTitleItem);

                // Hot movies get a 1-based rank and type 16 when their show type is 4, else 15;
                // for example the third movie with show type 4 gets rank 3 and type 16.
                for (int i = 0; i < hotList.size(); i++) {
                    FaxianMovieResource hot = hotList.get(i);
                    hot.setHotIndex(i + 1);
                    int type = hot.getShowtype() == 4 ? 16 : 15;
                    FaxianItem<FaxianMovieResource> hotItem = new FaxianItem<>(type, hot);
                    items.add(hotItem);
                }
            }
        }

        SlideViewPagerSection album = result.getAlbum();
        if (album != null) {

            List<BaseCardResource> albumList = album.getList();
            if (albumList != null && !albumList.isEmpty()) {
                FaxianTitleInfo hotTitleInfo = new FaxianTitleInfo(album.getSelection_title(), album.getScheme(), album.hasMore());
                FaxianItem<FaxianTitleInfo> albumTitleItem = new FaxianItem<>(12, hotTitleInfo);
                items.add(albumTitleItem);
                // The whole album section becomes one type-17 entry after its title.
                FaxianItem<SlideViewPagerSection> item = new FaxianItem<>(17, album);
                items.add(item);
            }
        }

        CateResult cateResult = result.getCate();
        if (cateResult != null) {

            List<CateSection> cateSectionList = cateResult.getList();
            if (cateSectionList != null && !cateSectionList.isEmpty()) {

                // Each category section gets a title with hasMore forced to true and the section
                // id. Its movies copy the section's title and resource type, then go in as one
                // type-18 entry. A section with no movies still adds its title.
                for (CateSection section : cateSectionList) {
                    FaxianTitleInfo sectionTitleInfo = new FaxianTitleInfo(section.getSelection_title(), section.getScheme(), true);
                    sectionTitleInfo.setId(section.getId());
                    FaxianItem<FaxianTitleInfo> sectionTitleItem = new FaxianItem<>(12, sectionTitleInfo);
                    items.add(sectionTitleItem);
                    List<FaxianMovieResource> movieResourceList = section.getList();
                    if (movieResourceList != null && !movieResourceList.isEmpty()) {
                        for (FaxianMovieResource movie : movieResourceList) {
                            movie.setSectionTitle(section.getSelection_title());
                            movie.setResource_type(section.getResource_type());
                        }
                        FaxianItem<List<FaxianMovieResource>> faxianItem = new FaxianItem<>(18, movieResourceList);
                        items.add(faxianItem);
                    }
                }
            }
        }

        TagResult tagResult = result.getTag();
        if (tagResult != null) {

            List<TagSection> tagSectionList = tagResult.getList();
            if (tagSectionList != null && !tagSectionList.isEmpty()) {
                // Tag sections follow the same steps as category sections, but their movie list
                // becomes a type-19 entry.
                for (TagSection section : tagSectionList) {
                    FaxianTitleInfo sectionTitleInfo = new FaxianTitleInfo(section.getSelection_title(), section.getScheme(), true);
                    sectionTitleInfo.setId(section.getId());
                    FaxianItem<FaxianTitleInfo> sectionTitleItem = new FaxianItem<>(12, sectionTitleInfo);
                    items.add(sectionTitleItem);

                    List<FaxianMovieResource> movieResourceList = section.getList();
                    if (movieResourceList != null && !movieResourceList.isEmpty()) {
                        for (FaxianMovieResource movie : movieResourceList) {
                            movie.setSectionTitle(section.getSelection_title());
                            movie.setResource_type(section.getResource_type());
                        }
                        FaxianItem<List<FaxianMovieResource>> faxianItem = new FaxianItem<>(19, movieResourceList);
                        items.add(faxianItem);
                    }
                }
            }
        }

        PageSection posts = result.getPosts();
        if (posts != null) {
            bindPageSection(posts);
        }

        // On a first fill the adapter is reattached, otherwise notified; when the result produced
        // no entries, only the earlier clear has been shown.
        if (!items.isEmpty()) {
            if (startOver) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty next URL ends paging with an empty nextPageUrl; any other value enables
     * load-more with that URL.
     */
    private void updateNextPageUrl(HttpUrl httpUrl) {
        if (httpUrl == null || TextUtils.isEmpty(httpUrl.toString())) {
            hasMore = false;
            nextPageUrl = "";
        } else {
            hasMore = true;
            nextPageUrl = httpUrl.toString();
        }
    }

    /**
     * Appends one page of posts as a type-12 title plus one type-13 entry per movie and returns
     * the movie count. For example, 10 posts add 11 entries and return 10. The next page URL is
     * updated even when the list is empty, which returns 0 and adds nothing.
     */
    int bindPageSection(PageSection result) {
        updateNextPageUrl(result.getNext_page_url());
        List<FaxianMovieResource> postsList = result.getList();
        if (postsList != null && !postsList.isEmpty()) {
            FaxianItem<FaxianTitleInfo> titleItem = new FaxianItem<>(12,
                    new FaxianTitleInfo(result.getSelection_title(), result.getScheme(), result.hasMore()));
            items.add(titleItem);
            for (FaxianMovieResource movie : postsList) {
                FaxianItem<FaxianMovieResource> movieItem = new FaxianItem<>(13, movie);
                items.add(movieItem);
            }
            return postsList.size();
        }
        return 0;
    }
}
