/*
 * Shows the device's call log as a paged list of video-call rows. initData fetches page 1 through
 * DataManager.paginationQueryLogs, sending page and size as strings, and appends the reply to the
 * shared records list that CallRecordAdapter and CallRecordViewHolder read. A scroll listener
 * requests further pages through loadNextPage and loadPage when the list reaches its end, and
 * shows or hides a back-to-top button by whether row 0 is laid out. A loading flag is set before
 * each request and cleared in both callbacks, which keeps page requests from overlapping.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRecordCallBinding;
import link.zhidou.free.talk.databinding.ActivityRecordCallItemBinding;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 通话记录.
 */
public class RecordCallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated in getContentView; every other method reaches the views through it.
     */
    private ActivityRecordCallBinding binding;
    /**
     * 1-based page counter. loadNextPage advances it before each request, and loadPage steps it
     * back after an empty page or a failure.
     */
    private int page = 1;
    /**
     * Converted to a string and sent as the page size in every request.
     */
    private int pageSize = 10;
    /**
     * Read by bindData to show or hide each row's option strip clytOpt.
     */
    private boolean optionsVisible = false;
    /**
     * True from the start of a request until either of its callbacks runs; onScrolled skips paging
     * while it is set.
     */
    private boolean loading = false;
    private CallRecordAdapter adapter;
    /**
     * Shared backing list. The response callbacks append to it on the main thread, and the adapter
     * and view holders read it by position.
     */
    private final List<PaginationQueryLogsBean.RecordsDTO> records = new ArrayList<>();
    /**
     * Set to the adapter position of the last clicked row content; it starts at 0.
     */
    int selectedPosition = 0; // 记录默认选中的位置

    /**
     * Does nothing when MApp reports this activity already on top, so repeated calls don't stack a
     * second copy of the screen.
     */
    public static void startSelf(Context ctx) {
        MApp mApp = MApp.get();
        if (mApp.isActivityAtTop(RecordCallActivity.class)) return;
        ctx.startActivity(new Intent(ctx, RecordCallActivity.class));
    }

    @Override
    public View getContentView() {
        // Colors the status bar with the theme color first, then inflates the layout and keeps the
        // binding for the other methods.
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityRecordCallBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        DeviceLoginResp loginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        // Without a login no request is made, loading stays false and the list stays empty.
        if (null == loginResp) return;
        binding.clytLoading.setVisibility(View.VISIBLE);
        loading = true;
        addDisposable(DataManager.from(BaseApp.getContext()).paginationQueryLogs(loginResp, String.valueOf(page),
                        String.valueOf(pageSize))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PaginationQueryLogsBean>() {
                               @Override
                               public void accept(PaginationQueryLogsBean resp) throws Exception {
                                   log(resp.toString());
                                   List<PaginationQueryLogsBean.RecordsDTO> list = resp.getRecords();
                                   // An empty first page hides the RecyclerView itself, not only
                                   // its rows.
                                   if (list.size() == 0) {
                                       binding.rvContent.setVisibility(View.GONE);
                                   } else {
                                       // Example: no records are held yet and 10 arrive, so start
                                       // is 0 and rows 0 to 9 are reported as inserted.
                                       int start = records.size();
                                       records.addAll(list);
                                       // The range covers only the records of this page.
                                       adapter.notifyItemRangeInserted(start, list.size());
                                   }
                                   binding.clytLoading.setVisibility(View.GONE);
                                   loading = false;
                                   // Uses the size of this page, which on the first load equals
                                   // the total held.
                                   binding.includeEmpty.clytEmpty.setVisibility(list.size() > 0 ?
                                           View.GONE : View.VISIBLE);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   log(throwable.toString());
                                   // A failed first load hides the list and shows the empty view;
                                   // page stays 1.
                                   binding.rvContent.setVisibility(View.GONE);
                                   binding.includeEmpty.clytEmpty.setVisibility(View.VISIBLE);
                                   binding.clytLoading.setVisibility(View.GONE);
                                   loading = false;
                               }
                           }
                ));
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
                // This fires on every scroll callback. Each call made while the list sits at its
                // end requests another page, unless a request is still in flight.
                if (!loading && isListAtEnd(recyclerView)) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void initView() {
        binding.llytBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        // Created before initData's reply can arrive; both callbacks notify it after appending to
        // records.
        adapter = new CallRecordAdapter();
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

    private class CallRecordAdapter extends RecyclerView.Adapter<CallRecordViewHolder> {

        @NonNull
        @Override
        public CallRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            return new CallRecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_record_call_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull CallRecordViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // The count follows records directly, so each append to it has to be followed by a
            // notify call.
            return records.size();
        }
    }

    private class CallRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
    View.OnLongClickListener {
        /**
         * Row binding, bound once per holder to itemView. Inside the holder it shadows the
         * activity's binding field.
         */
        private final ActivityRecordCallItemBinding binding = ActivityRecordCallItemBinding.bind(itemView);
        /**
         * The record last bound to this holder. Holders are recycled across positions, so bindData
         * replaces it each time.
         */
        private PaginationQueryLogsBean.RecordsDTO record;
        public CallRecordViewHolder(@NonNull View itemView) {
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
            binding.tvName.setText(getString(R.string.calls_video_call));
            // A new formatter is built on each bind. It uses the device's default locale and
            // formats in the default time zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            binding.tvDate.setText(formatter.format(new Date(record.getStartTime())));
            Integer duration = record.getDuration();
            // The duration is followed by the letter S, e.g. 45 shows as 45S.
            binding.tvDuration.setText(duration + "S");
            // Set on every bind so that a recycled holder doesn't keep the strip state of its
            // previous row.
            binding.clytOpt.setVisibility(optionsVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == binding.clytContent) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter update
                // is pending, and that value is stored as it is.
                selectedPosition = getAdapterPosition();
                // Rebinds every row after the selection changes.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the page counter back to its starting value of 1.
        page = 1;
    }

    @Override
    public void release() {
        super.release();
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

    private void loadNextPage() {
        // The page number is advanced before the request. A failed request steps it back.
        loadPage(String.valueOf(++page));
    }

    private void loadPage(String needLoadPage) {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        // Same login check as initData; without a login nothing is requested and loading stays
        // false.
        if (deviceLoginResp == null) return;
        binding.clytLoading.setVisibility(View.VISIBLE);
        // Set together with showing the loading view, so onScrolled won't request the next page
        // before this one returns.
        loading = true;
        addDisposable(DataManager.from(BaseApp.getContext()).paginationQueryLogs(deviceLoginResp, needLoadPage,
                String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PaginationQueryLogsBean>() {
                    @Override
                    public void accept(PaginationQueryLogsBean resp) throws Exception {
                        log(resp.toString());
                        List<PaginationQueryLogsBean.RecordsDTO> list = resp.getRecords();
                        // Appended in reply order, then every row is rebound, unlike the ranged
                        // insert in initData.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                records.add(list.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // For example, page went from 2 to 3 and page 3 came back empty. The
                            // toast shows and the counter returns to 2, so the next end-of-list
                            // scroll requests page 3 again.
                            SingleToast.show(MApp.get(), getString(R.string.no_data));
                            // 没有数据了
                            page--;
                        }
                        binding.clytLoading.setVisibility(View.GONE);
                        // Cleared in both callbacks, so paging resumes after a page with data, an
                        // empty page, or a failure.
                        loading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        page--;
                        binding.clytLoading.setVisibility(View.GONE);
                        loading = false;
                    }
                })
        );
    }
}
