/*
 * A BaseXListViewActivity that shows one list of Movie items. onCreate reads the title, the
 * request path and one query parameter from the intent extras. The base class then gets these
 * through getUrl, fillRequestParams, getItemClass and createAdapter. Tapping an item opens
 * MovieDetailActivity with its id, image and title.
 */
package dorrono.com.activity.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.BaseXListViewActivity;
import dorrono.com.activity.ui.adapter.IndexVideoAdapter;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;

/**
 * Video list for one channel, tab or tag. The title, the request path and its one parameter
 * (paramterKey = cateParamterVal) come from the launching intent's extras, which must be present.
 */
public class ChannelListActivity extends BaseXListViewActivity implements View.OnClickListener {
    private String paramterKey;
    private String cateParamterVal;
    private String path;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_xlist);
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw. A missing key only gives null.
        Bundle db = getIntent().getExtras();
        paramterKey = db.getString("paramterKey");
        cateParamterVal = db.getString("cateParamterVal");
        path = db.getString("path");
        ((TextView) findViewById(R.id.banner_title)).setText(db.getString("catename"));
        findViewById(R.id.banner_back).setOnClickListener(this);
        initViews();
        // The divider height must be set after initViews, which finds listView.
        listView.setDividerHeight(0);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new IndexVideoAdapter(this, dataList);
    }

    @Override
    public void fillRequestParams(RequestParams requestParams) {
        // Sends exactly one parameter. With paramterKey "cate" and cateParamterVal "12", the
        // request carries cate=12. A null key or value is passed on as is.
        requestParams.put(paramterKey, cateParamterVal);
    }

    @Override
    public String getUrl() {
        // The path comes straight from the extras, so each launcher chooses the endpoint.
        return path;
    }

    @Override
    public Class getItemClass() {
        return Movie.class;
    }
    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int index) {
        MyApplication.getInstance().clickStatistics(this,"MovieList_clickMovie");
        // The cast assumes each entry of dataList is a Movie, matching getItemClass.
        Movie m = (Movie) dataList.get(index);
        Bundle bundle = new Bundle();
        bundle.putString("id",m.getPostid());
        bundle.putString("imageUrl",m.getImage());
        bundle.putString("title",m.getTitle());
        // 77 is the request code that comes back with the detail screen's result.
        ActivityUtil.next(this,MovieDetailActivity.class,bundle,77);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.banner_back) {
            // The banner's back button acts like the system back key.
            onBackPressed();
        }
    }
}
