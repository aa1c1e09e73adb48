/*
 * Lets the user pick a country or region phone prefix and returns it to the caller as an activity
 * result. onCreate starts a refresh, which calls onRefresh, then loadRegions, which fetches the
 * list from the server and replaces regionList. The adapter reads regionList directly on each
 * bind. A tap on a row reads the same entry and finishes with code, name and short name extras.
 * Each entry is a JSON array with the code at index 0, the display name at index 1 and the short
 * name at index 2.
 */
package dorrono.com.activity.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ResourceHelper;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class SelectRegionActivity extends UserBaseActivity implements LoadMoreRecyclerView.OnCheckMoreContentListener, MagicRefreshLayout.OnLoadingListener {
    /**
     * Result-intent extra keys; callers read the selected code, display name and short name under
     * these.
     */
    public static final String KEY_PREFIX_CODE = "prefix_code";
    public static final String KEY_PREFIX_TEXT = "prefix_text";
    public static final String KEY_PREFIX_SIMPLE_NAME = "prefix_simple_name";
    private static final String TAG = SelectRegionActivity.class.getSimpleName();
    private RegionAdapter adapter;
    @BindView(R.id.select_region_refreshlayout)
    MagicRefreshLayout magicRefreshLayout;
    @BindView(R.id.banner_title)
    TextView mTitle;

    /**
     * Starts empty, so the adapter shows zero rows until the first successful load replaces it.
     */
    private JSONArray regionList = new JSONArray();


    /**
     * The response's Gson JsonObject is reparsed with org.json so its "list" array can be indexed
     * by position. A missing or malformed "list" shows an error and keeps the old data. The finish
     * callback stops the refresh indicator after either outcome.
     */
    private void loadRegions() {
        MagicApiRequest.builder().get(UrlConfig.INTERNATION_PHONE).success(apiResponse -> {
            try {
                regionList = new JSONObject(((JsonObject)apiResponse.data).toString()).getJSONArray("list");
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                showError(e);
            }
        }).error(this::showError).finish(() -> {
            magicRefreshLayout.finishLoading();
        }).buildAndStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        ButterKnife.bind(this);
        mTitle.setText("选择国家和地区");
        magicRefreshLayout.setLayoutManager(new LinearLayoutManager(this));
        magicRefreshLayout.setOnLoadingListener(this);
        magicRefreshLayout.setOnCheckMoreContentListener(this);

        adapter = new RegionAdapter(this);
        magicRefreshLayout.setAdapter(adapter);
        magicRefreshLayout.getLoadMoreRecylerView().addItemDecoration(new SelectRegionDividerItemDecoration(this));
        // Triggers onRefresh, which is what performs the first load.
        magicRefreshLayout.startRefresh();
    }

    /**
     * The region list arrives in one response, so paging is disabled and onLoadMore does nothing.
     */
    @Override
    public boolean canContentLoadMore() {
        return false;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        loadRegions();
    }

    public class RegionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.select_region_text)
        TextView text;
        @BindView(R.id.select_region_number)
        TextView number;
        @BindView(R.id.select_region_flag)
        ImageView flag;

        RegionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A negative position means the holder is no longer tied to an adapter row, for
            // example while it is being removed, so the tap is ignored.
            if (getAdapterPosition() < 0) return;
            selectRegion(position);
        }
    }


    private class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {

        LayoutInflater inflater;

        public RegionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(RegionHolder holder, int position) {
            try {
                JSONArray region = regionList.getJSONArray(position);
                // Rows with fewer than three fields are skipped, and the recycled views keep
                // whatever they showed before.
                if (region.length() < 3) return;
                holder.text.setText(region.getString(1));
                holder.number.setText(region.getString(0));
                // The drawable name is built from the short name, for example "US" becomes
                // "flag_us". Locale.US keeps the lowercasing independent of the device locale.
                int resourceIdForFlag = ResourceHelper.getDrawableId("flag_" + region.getString(2).toLowerCase(Locale.US));
                holder.flag.setImageResource(resourceIdForFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return regionList.length();
        }

        @Override
        public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_recycleview_region, parent, false);
            return new RegionHolder(itemView);
        }
    }

    /**
     * No length check is done here, so an entry with fewer than three fields throws JSONException.
     * In that case the toast is shown and the activity stays open without setting a result.
     */
    private void selectRegion(int position) {


        try {
            JSONArray region = regionList.getJSONArray(position);

            Intent intent = new Intent();
            intent.putExtra(KEY_PREFIX_CODE, region.getString(0));
            intent.putExtra(KEY_PREFIX_TEXT, region.getString(1));
            intent.putExtra(KEY_PREFIX_SIMPLE_NAME, region.getString(2));
            setResult(RESULT_OK, intent);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(TAG, "PREFIX_CODE 服务器数据错误");
            showToast("服务器数据错误");
        }


    }
}
