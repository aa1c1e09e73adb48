/*
 * Runs the search screen: typed keywords are searched through an embedded SearchListView, and
 * recent keywords are kept as clickable history rows stored as a JSON string array under
 * "SearchHis". initData restores the history, wires the input box, the buttons and the hidden
 * results view, then builds the history rows. Each search moves its keyword to the front of
 * searchList, saves the list, rebuilds the rows and swaps the history area for the results list.
 * Clearing the history empties both the list and the cached entry.
 */
package dorrono.com.activity.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private EditText mSearchEditText;
    private View searchDel;
    private LinearLayout searchHisView;
    private View clearHisView;
    /**
     * search() keeps this newest first, with no repeats and at most five entries.
     */
    private ArrayList<String> searchList = new ArrayList<String>();
    private SearchListView searchView;
    private View searchXListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
    }

    private void initData() {

        String temp = CachePreferences.getInstance().get(false,"SearchHis",null);
        if(temp!=null){
            searchList.addAll(JSON.parseArray(temp, String.class));
        }

        mSearchEditText = (EditText) findViewById(R.id.search);
        mSearchEditText.setOnClickListener(this);

        mSearchEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard's search action is handled. Blank or whitespace-only
                        // input is still consumed by returning true but starts no search; other
                        // actions return false so default handling continues.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String searchStr = v.getText().toString();
                            if (!searchStr.trim().equals("")) {
                                // The soft keyboard is hidden before search() reveals the results
                                // list.
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                                }

                                search(searchStr);
                            }
                            return true;
                        }
                        return false;
                    }
                });

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text; pressing it sets the
                // text to empty, which hides the button again through this listener.
                if (mSearchEditText.getText().length() == 0) {
                    searchDel.setVisibility(View.GONE);
                } else {
                    searchDel.setVisibility(View.VISIBLE);
                }
            }
        });

        searchDel = findViewById(R.id.searchDel);
        searchDel.setOnClickListener(this);

        searchHisView = (LinearLayout) findViewById(R.id.searchHis);
        searchHisView.setOnClickListener(this);

        clearHisView = findViewById(R.id.clearHis);
        clearHisView.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);

        // The results view is built once and added hidden to the layout; search() makes it visible
        // and hides the history.
        searchView = new SearchListView(this);
        searchXListView = searchView.getView();
        searchXListView.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.activityLayout)).addView(searchXListView);

        initSearchHis();
    }

    private void search(String searchStr) {

        // Walks backwards so a removal does not shift indexes still to be checked. Example: with
        // [b, a, c, d, e], a search for c gives [b, a, d, e], and then c is put first: [c, b, a,
        // d, e].
        for (int i = searchList.size() - 1; i >= 0; i--) {
            if (searchList.get(i).equals(searchStr)) {
                searchList.remove(i);
            }
        }
        searchList.add(0, searchStr);

        // A new keyword on a full list makes six entries, so the oldest at index 5 is dropped: [a,
        // b, c, d, e] plus f becomes [f, a, b, c, d].
        if (searchList.size() > 5) {
            searchList.remove(5);
        }

        CachePreferences.getInstance().put(false, "SearchHis", JSON.toJSONString(searchList));

        initSearchHis();


        searchXListView.setVisibility(View.VISIBLE);
        searchHisView.setVisibility(View.GONE);
        clearHisView.setVisibility(View.GONE);

        searchView.search(searchStr);
    }


    private void initSearchHis() {
        // Rows are rebuilt from scratch each time, so the view follows searchList order exactly.
        searchHisView.removeAllViews();
        for (int i = 0; i < searchList.size(); i++) {
            final String keyword = searchList.get(i);
            View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.searchhis_item, null);
            TextView tv = (TextView) v.findViewById(R.id.search);
            tv.setText(keyword);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickStatistics(mContext, "Search_clickSearchHistory");
                    mSearchEditText.setText(keyword);
                    // The cursor goes to the end of the filled-in keyword; searching it again
                    // moves it to the front of the history.
                    mSearchEditText.setSelection(mSearchEditText.getText().length());
                    search(keyword);
                }
            });
            searchHisView.addView(v);
        }

        // Here the clear button is only hidden, when the history is empty; doDel is where it is
        // shown again.
        if(searchList.size()==0){
            clearHisView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchDel://删除输入框的文本内容
                MyApplication.getInstance().clickStatistics(mContext, "Search_clearSearchBox");
                mSearchEditText.setText("");
                break;
            case R.id.cancel://退出搜索活动
                MyApplication.getInstance().clickStatistics(mContext, "Search_quitSearch");
                ActivityUtil.goBack(this, R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.clearHis://清除所有搜索历史记录
                MyApplication.getInstance().clickStatistics(mContext, "Search_clearSearchHIstory");
                // Clears the in-memory list and removes the cached key, so the next start restores
                // no history.
                searchList.clear();
                CachePreferences.getInstance().remove(false, "SearchHis");
                initSearchHis();
                break;
        }
    }

    /**
     * Returns the screen to history mode: hides the results and shows the clear button only when
     * there is history to clear.
     */
    private void doDel() {
        searchXListView.setVisibility(View.GONE);

        searchHisView.setVisibility(View.VISIBLE);
        if (searchList.size() == 0) {
            clearHisView.setVisibility(View.GONE);
        } else {
            clearHisView.setVisibility(View.VISIBLE);
        }
    }


}
