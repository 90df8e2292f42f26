/*
 * Shows the device's recharge records as a paged list. initData fetches page 1 through
 * DataManager.rechargeRecords on an IO thread and appends the reply, on the main thread, to the
 * shared records list; RechargeRecordsAdapter takes its count from that list and
 * RechargeRecordViewHolder takes each row's record from it. A scroll listener pulls further pages
 * through loadNextPage and loadPage when the list reaches its end, and shows or hides a
 * back-to-top button by whether row 0 is laid out. The visibility of the loading view serves as
 * the in-flight flag, so a new page is not requested while one is pending.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRechargeDetailsBinding;
import link.zhidou.free.talk.databinding.ActivityRechargeDetailsItemBinding;
import link.zhidou.free.talk.utils.DateUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 充值记录
 */
public class RechargeDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated in getContentView; every other method reaches the views through it, so it must be
     * set before any of them runs.
     */
    private ActivityRechargeDetailsBinding binding;
    /**
     * 1-based page counter. loadNextPage advances it before each request, and loadPage steps it
     * back after an empty page or a failure, so it ends up at the last page that returned data.
     */
    private int page = 1;
    /**
     * Sent as the page size in the first request and in every later one.
     */
    private int pageSize = 5;
    /**
     * Shared backing list. The response callbacks append to it on the main thread, and the adapter
     * and view holders read it by position.
     */
    private final List<RechargeRecordsResp.RecordsDTO> records = new ArrayList<>();
    private RechargeRecordsAdapter adapter;
    /**
     * Read by bindData to show or hide each row's option strip clytOpt.
     */
    private boolean optionsVisible = false;

    /**
     * Does nothing when MApp reports this activity already on top, so repeated calls don't stack a
     * second copy of the screen.
     */
    public static void startSelf(Context ctx) {
        MApp mApp = MApp.get();
        if (mApp.isActivityAtTop(RechargeDetailsActivity.class)) return;
        ctx.startActivity(new Intent(ctx, RechargeDetailsActivity.class));
    }

    @Override
    public View getContentView() {
        // Colors the status bar with the theme color first, then inflates the layout and keeps the
        // binding for the other methods.
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityRechargeDetailsBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        // Without a login response no request is made and the loading view stays hidden, so the
        // empty view keeps its layout default.
        if (deviceLoginResp == null) return;
        // Passed unchanged to rechargeRecords, here and in loadPage.
        byte type = 2;
        binding.clytLoading.setVisibility(View.VISIBLE);
        // Requests page 1 (page still holds its initial value) on an IO thread and handles the
        // reply on the main thread, where it changes records and the views. The subscription is
        // handed to addDisposable.
        addDisposable(DataManager.from(BaseApp.getContext()).rechargeRecords(deviceLoginResp, page, pageSize, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RechargeRecordsResp>() {
                    @Override
                    public void accept(RechargeRecordsResp resp) throws Exception {
                        log(resp.toString());
                        List<RechargeRecordsResp.RecordsDTO> list = resp.getRecords();
                        // Unlike loadPage, the size is not checked: an empty reply adds nothing
                        // and ends in the empty view below.
                        records.addAll(list);
                        // adapter is created in initView; this callback needs it to exist by the
                        // time the reply arrives.
                        adapter.notifyDataSetChanged();
                        // Depends on the total number of records held, e.g. 0 records shows the
                        // empty view and 3 hide it.
                        binding.includeEmpty.clytEmpty.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
                        binding.clytLoading.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        // A failed first load only hides the loading view. records stays empty and
                        // page stays 1, so the next end-of-list scroll asks for page 2.
                        binding.clytLoading.setVisibility(View.GONE);
                    }
                })
        );
    }

    @Override
    public void initListener() {
        binding.floatingActionButtonTop.setOnClickListener(this);
        binding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The scroll state of the RecyclerView is idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // findViewByPosition(0) returns a view only while row 0 is laid out, that is,
                    // near the top. The button is then hidden; otherwise it is shown.
                    View firstViewHolder = layoutManager.findViewByPosition(0);
                    if (firstViewHolder != null) {
                        // Only VISIBLE and INVISIBLE are switched, so a button that is GONE is
                        // left unchanged by both branches.
                        if (binding.floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                            binding.floatingActionButtonTop.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (binding.floatingActionButtonTop.getVisibility() == View.INVISIBLE) {
                            binding.floatingActionButtonTop.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll callback, including the one RecyclerView sends after a
                // layout pass. A call made while the list sits at its end requests a further page,
                // unless a request is still showing the loading view.
                if (binding.clytLoading.getVisibility() != View.VISIBLE && isListAtEnd(recyclerView)) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void initView() {
        binding.llytBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        // The adapter reads the activity's records list directly, so no data is passed in here.
        adapter = new RechargeRecordsAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.llytBack) {
            finish();
        } else if (v == binding.floatingActionButtonTop) {
            // Jumps to the first row without animation.
            binding.rvContent.scrollToPosition(0);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * The item count is records.size(), so each append to records has to be followed by a notify
     * call before RecyclerView lays out again.
     */
    private class RechargeRecordsAdapter extends RecyclerView.Adapter<RechargeRecordViewHolder> {

        @NonNull
        @Override
        public RechargeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            return new RechargeRecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_recharge_details_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull RechargeRecordViewHolder holder, int position) {
            // bindData reads the record at this position straight from records.
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private class RechargeRecordViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Row binding, bound once per holder to itemView. Inside the holder it shadows the
         * activity's binding field.
         */
        private final ActivityRechargeDetailsItemBinding binding = ActivityRechargeDetailsItemBinding.bind(itemView);
        /**
         * The record last bound to this holder. Holders are recycled across positions, so bindData
         * replaces it each time.
         */
        private RechargeRecordsResp.RecordsDTO record;
        public RechargeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            // Listeners are set once in the constructor rather than in bindData, since one holder
            // serves many rows.
            binding.clytContent.setOnClickListener(this);
            binding.clytContent.setOnLongClickListener(this);
            binding.ivOptCancel.setOnClickListener(this);
            binding.ivOptClear.setOnClickListener(this);
            binding.ivOptDelete.setOnClickListener(this);
        }

        private void bindData(int position) {
            record = records.get(position);
            int payType = record.getPayType();
            String createTime = record.getCreateTime(); // 充值时间.
            String currencyCode = record.getCurrencyCode();
            binding.tvName.setText(getString(R.string.call_plan_recharge));
            binding.tvAccount.setText(getString(R.string.recharge_account)
                + record.getDeviceName());
            binding.tvDate.setText(getString(R.string.order_time,
                    DateUtils.utcToString(createTime)));
            // The symbol defaults to U+00A5. "USD" switches it to the fullwidth dollar sign, and a
            // null or empty code drops it. For example, value 30 shows as ＄30 with "USD", ¥30 with
            // "CNY", and 30 with no code.
            String symbol = "\u00a5"; // USD: ＄, other currencies: ¥
            if (!TextUtils.isEmpty(currencyCode)) {
                if ("USD".equals(currencyCode)) {
                    symbol = "＄";
                }
            } else symbol = "";
            binding.tvPrice.setText(symbol + record.getValue());
            // payType 1, 2 and 11 map to the weixin, alipay and google_pay strings. Any other
            // value shows the literal Other.
            String method = "Other";

            if (payType == 1) method = getString(R.string.weixin);
            else if (payType== 2) method = getString(R.string.alipay);
            else if (payType== 11) method = getString(R.string.google_pay);
            binding.tvPaymentMethod.setText(getString(R.string.payment_method, method));
            // Set on every bind so that a recycled holder doesn't keep the strip state of its
            // previous row.
            binding.clytOpt.setVisibility(optionsVisible
                    ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            ConstraintLayout clyt = binding.clytContent;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }

    /**
     * 判断RecyclerView是否已经滚动到了最底部
     * @param recyclerView 待检测的RecyclerView
     * @return 如果RecyclerView控件滚动到底部，返回true；否则返回false
     */
    boolean isListAtEnd(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // True when the visible extent plus the scrolled offset reaches the full content range,
        // e.g. extent 800 + offset 1200 >= range 2000. A null view counts as not at the end.
        return recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange();
    }

    /**
     * The page number is advanced before the request. An empty reply or a failed request undoes
     * the step.
     */
    private void loadNextPage() {
        loadPage(++page);
    }

    private void loadPage(int needLoadPage) {
        // Same login check as initData; without a login nothing is requested and the loading view
        // stays hidden.
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) return;
        byte type = 2;
        // Shown before subscribing. onScrolled treats a visible loading view as a request in
        // flight, so this stops a second page request from starting.
        binding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(DataManager.from(BaseApp.getContext()).rechargeRecords(deviceLoginResp, needLoadPage,
                        pageSize, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RechargeRecordsResp>() {
                    @Override
                    public void accept(RechargeRecordsResp resp) throws Exception {
                        log(resp.toString());
                        List<RechargeRecordsResp.RecordsDTO> list = resp.getRecords();
                        // Rows are appended in reply order, then every row is rebound.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                records.add(list.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // For example, page was 3 and loadNextPage made it 4. An empty page 4
                            // shows the toast and brings the counter back to 3, so the next
                            // end-of-list scroll asks for page 4 again.
                            SingleToast.show(MApp.get(), getString(R.string.no_data));
                            // 没有数据了
                            page--; // 减少页码.
                        }
                        // Hiding the loading view after a page, whether it held data or not, lets
                        // onScrolled request again.
                        binding.clytLoading.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        page--;
                        binding.clytLoading.setVisibility(View.GONE);
                    }
                })
        );
    }
}
