/*
 * Shows the signed-in user's collected translation records in a list and reloads them from the
 * server each time the fragment resumes or the host activity calls upDateUI. The screen is always
 * in one of three states: a login prompt, an empty view, or the list with its count in numTV. A
 * successful load saves the parsed records through CollectDao and then shows them. Toggling the
 * collect icon on an item reports that one record to the server and then updates CollectDao.
 * Tapping an item opens it in the translator.
 */
package com.evrovan.translator.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evrovan.translator.R;
import com.evrovan.translator.adapter.CollectAdapter;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.BaseFragment;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.evrovan.translator.utils.SogouLogger;
import com.evrovan.translator.utils.TranslatorNavigator;
import com.evrovan.translator.widgets.dlg.CustomTrLoadingDialog;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class CollectFragment extends BaseFragment implements CollectAdapter.CollectListener {

    private CollectAdapter mDataAdapter;
    private TextView numTV;
    private CustomTrLoadingDialog loadingDialog;
    private LinearLayout emptyLL;
    private LinearLayout loginLL;
    /**
     * Starts true, so a call to upDateUI before the first onResume is ignored. onResume sets it to
     * false, and no shown code sets it back to true. It is public so the host activity can read
     * it.
     */
    public boolean beforeFirstResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void createRootViewDone(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        numTV = (TextView) mRootView.findViewById(R.id.str_transhlate_num);
        loginLL = (LinearLayout) mRootView.findViewById(R.id.collect_login);
        emptyLL = (LinearLayout) mRootView.findViewById(R.id.collect_empty);
        loginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoLogin();
            }
        });
        loadingDialog = new CustomTrLoadingDialog(getActivity());
        // initListView creates mDataAdapter, which every show* method uses, so those methods must
        // not run before createRootViewDone.
        initListView();
    }

    private void initListView() {
        LRecyclerView mRecyclerView = (LRecyclerView) mRootView.findViewById(R.id.lr_collect_item);
        DividerDecoration divider = new DividerDecoration
                .Builder(getActivity())
                .setHeight(R.dimen.divider_height_0_5)
                .setColorResource(R.color.background_f1f1f1)
                .build();
        mDataAdapter = new CollectAdapter(this, getActivity());
        // Only the wrapper is given to the view; items are set and cleared through mDataAdapter.
        final LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(divider);
        // With pull-to-refresh off, reloads happen only through onResume and upDateUI.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected String getCancleTag() {
        return CollectFragment.class.getSimpleName();
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter backs this fragment.
        return null;
    }

    @Override
    public void onResume() {
        // upDateUI does nothing while beforeFirstResume is true, so the flag is cleared first to
        // make every resume reload the list or show the login prompt.
        beforeFirstResume = false;
        // The reload is started before super.onResume runs.
        upDateUI();
        super.onResume();
    }

    private void showUnLoginView() {
        loginLL.setVisibility(View.VISIBLE);
        emptyLL.setVisibility(View.GONE);
        numTV.setText("");
        mDataAdapter.clearItems();
    }

    private void showCollectItem(Collection<SortableRecord> records) {
        loginLL.setVisibility(View.GONE);
        emptyLL.setVisibility(View.GONE);
        // The count is shown in brackets, so three records display as "(3)". The empty and login
        // states clear this text.
        numTV.setText("(" + records.size() + ")");
        mDataAdapter.setItems(records);
    }

    private void showEmptyCollectItem() {
        loginLL.setVisibility(View.GONE);
        emptyLL.setVisibility(View.VISIBLE);
        numTV.setText("");
        mDataAdapter.clearItems();
    }

    @Override
    public void onClickCollect(SortableRecord item) {
        // The change is reported to the server first, wrapped in a one-element list, and then
        // written locally.
        reportCollectChange(item);
        CollectDao.getInstance().setCollected(item);
    }

    @Override
    public void onClickItem(SortableRecord item) {
        TranslatorNavigator.openTranslator(getActivity(), item);
    }

    private void gotoLogin() {
        SogouLoginEntryActivity.gotoSogouLoginEntryFromBottom(getActivity(), 1);
    }

    /**
     * This only acts while beforeFirstResume is false. With Weixin login it loads from the server;
     * otherwise it shows the login view and clears the list.
     */
    public void upDateUI() {
        if (!beforeFirstResume) {
            SogouLogger.info("handy","upDateUI resume");
            if (SogouLoginManager.getInstance().isWeixinLogin()) {
                loadData();
            } else {
                showUnLoginView();
            }
        }
    }

    private void loadData() {
        // loadData is reached only from upDateUI, which already requires the flag to be false, so
        // the loading dialog is shown on every load.
        if(!beforeFirstResume) {
            showLoading();
        }
        TranslateApi.listCollection(CollectionJsonUtils.buildQueryJson(), new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                dismissLoading();
                try {
                    TreeSet<SortableRecord> items = CollectionJsonUtils.parseCollectionJson(response.getData());
                    // Records are saved with the true flag before they are shown. If the result is
                    // null or empty, the empty view appears only while the user is still logged
                    // in. Otherwise the view is left as it was.
                    if (items != null && items.size() > 0) {
                        CollectDao.getInstance().saveItems(items, true);
                        showCollectItem(items);
                    } else {
                        if (SogouLoginManager.getInstance().isWeixinLogin()) {
                            showEmptyCollectItem();
                        }
                    }
                } catch (Exception e) {
                    // If parsing fails, the trace is printed and the screen keeps its previous
                    // state.
                    e.printStackTrace();
                }
            }
        }, CollectFragment.class.getSimpleName());
    }

    private void reportCollectChange(SortableRecord fav) {
        ArrayList<SortableRecord> change = new ArrayList<>(1);
        change.add(fav);
        TranslateApi.reportCollection(CollectionJsonUtils.toCollectionJson(change), new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // The report's result is not used by the UI.
                if (response != null && response.getData() != null) {
                }
            }
        }, CollectFragment.class.getSimpleName());
    }

    private void showLoading() {
        loadingDialog.show();
    }

    private void dismissLoading() {
        // dismiss is called only while the dialog is showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
