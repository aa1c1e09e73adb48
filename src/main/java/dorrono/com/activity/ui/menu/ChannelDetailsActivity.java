package dorrono.com.activity.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.BaseXListViewActivity;
import dorrono.com.activity.ui.adapter.IndexVideoAdapter;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * Video list for one channel. The category id and name come from the launching intent's extras,
 * which must be present.
 */
public class ChannelDetailsActivity extends BaseXListViewActivity implements View.OnClickListener {
    private int cateid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_xlist);
        Bundle db = getIntent().getExtras();
        // A missing "cateid" reads as 0 and is still sent to the server, unlike the backstage
        // list, which omits an id of 0.
        cateid = db.getInt("cateid");
        setHeader(db.getString("catename"),"",this);
        initListView();
        // The divider height must be set after initListView, which creates mListView.
        mListView.setDividerHeight(0);
    }

    @Override
    public BaseAdapter getAdapter() {
        return new IndexVideoAdapter(this, mList);
    }

    @Override
    public void getRequestParams(RequestParams requestParams) {
        requestParams.put("cateid",cateid);
    }

    @Override
    public String getUrl() {
        return "post/getPostInCate";
    }

    @Override
    public Class getMessageClass() {
        return Movie.class;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index) {
        super.onItemClick(parent, view, index);
        MyApplication.getInstance().clickStatistics(mContext,"MovieList_clickMovie");
        Movie m = (Movie) mList.get(index);
        Bundle bundle = new Bundle();
        bundle.putString("id",m.getPostid());
        bundle.putString("imageUrl",m.getImage());
        bundle.putString("title",m.getTitle());
        ActivityUtil.next(mContext,MovieDetailActivity.class,bundle,77);
    }

    @Override
    public void onClick(View view) {
        // The header was given this activity as its click listener, so only the back button is
        // handled here.
        if (view.getId() == R.id.banner_back) {
            onBackPressed();
        }
    }
}
