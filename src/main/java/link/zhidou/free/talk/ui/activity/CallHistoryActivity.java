/*
 * Shows the stored call transcripts as a list, lets the user rename or delete single entries or
 * clear them all, and opens an entry in the detail screen. initView creates the adapter, and
 * initData then loads the records stored under "CALL_HISTORY_LIST" into historyList. The adapter
 * must already exist when the load delivers, because that callback notifies it. historyList is
 * shared by the adapter and every item holder, and each change to it is followed by a matching
 * notify call so the rows stay in step. When more than 1000 records come back, only the last 1000
 * are kept and older stored ones are deleted.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallHistoryList;
import link.zhidou.free.talk.databinding.ActivityCallHistoryBinding;
import link.zhidou.free.talk.databinding.ActivityCallHistoryItemBinding;
import link.zhidou.free.talk.utils.DateUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.core.Single;

/**
 * Call Transcript
 */
public class CallHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for HistoryAdapter. It is filled only by initData and then changed by clear,
     * delete and rename, each of which notifies the adapter right after.
     */
    public final List<CallHistoryList> historyList = new ArrayList<>();
    public String currentName = null;
    public ActivityCallHistoryBinding binding;
    public HistoryAdapter adapter;
    /**
     * Read by onBackPressed; the code shown here only ever clears it, on rename, on back and when
     * the last item is deleted.
     */
    public boolean editMode = false;
    /**
     * Adapter position of the row being renamed. It is captured when the rename dialog opens so
     * the success callback refreshes that row.
     */
    public int selectedPosition = -1;

    public CallHistoryActivity() {
    }

    public static void startSelf(Context baseCtx) {
        // Starts a new screen only when this one is not already on top, so repeated calls do not
        // stack duplicate instances.
        if (!MApp.get().isActivityAtTop(CallHistoryActivity.class)) {
            Intent starter = new Intent(baseCtx, CallHistoryActivity.class);
            baseCtx.startActivity(starter);
        }
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityCallHistoryBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // The loading overlay and the empty view are shown until the load decides whether there is
        // content; the list is hidden meanwhile.
        binding.clytLoading.setVisibility(View.VISIBLE);
        binding.rvContent.setVisibility(View.GONE);
        binding.clytEmpty.setVisibility(View.VISIBLE);

        this.addDisposable(CallHistoryList.load("CALL_HISTORY_LIST")
                .flatMap(voiceList -> {
                    log("vagueLoad--CallHistoryList " + voiceList.toString());
                    log("CallHistoryList data size " + voiceList.size());

                    // Chooses between the list and the empty view from the loaded count alone,
                    // before any trimming.
                    if (voiceList.size() > 0) {
                        binding.rvContent.setVisibility(View.VISIBLE);
                        binding.clytEmpty.setVisibility(View.GONE);
                    } else {
                        binding.rvContent.setVisibility(View.GONE);
                        binding.clytEmpty.setVisibility(View.VISIBLE);
                    }
                    // Keeps only the last 1000 records. For example, with 1200 loaded, indices 200
                    // to 1199 are kept, and the createTime of the first kept entry is passed on so
                    // stored records before it are removed.
                    if (voiceList.size() > 1000) {
                        historyList.addAll(voiceList.subList(voiceList.size() - 1000, voiceList.size()));
                        // The inserted range starts at 0 because historyList is empty before this
                        // first fill.
                        adapter.notifyItemRangeInserted(0, historyList.size());
                        return CallHistoryList.deleteTimeBefore(historyList.get(0).createTime,
                                "CALL_HISTORY_LIST");
                    } else {
                        historyList.addAll(voiceList);
                        adapter.notifyItemRangeInserted(0, historyList.size());
                    }
                    // Emits a deleted count of 0 so the subscriber runs the same way when nothing
                    // was trimmed.
                    return Single.just(0);
                })
                .subscribe(count -> {
                    // The loading overlay is hidden on both success and failure, so it never stays
                    // on screen after the load ends.
                    log("initData deleted " + count);
                    binding.clytLoading.setVisibility(View.GONE);
                }, throwable -> {
                    log("initData load failed : \n" + LogUtils.getCause(throwable));
                    binding.clytLoading.setVisibility(View.GONE);
                }));
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        binding.rvContent.setVerticalScrollBarEnabled(false);
        binding.rvContent.setHorizontalScrollBarEnabled(false);
        adapter = new HistoryAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        binding.floatingActionButtonTop.setOnClickListener(this);
        binding.floatingActionButtonBottom.setOnClickListener(this);
        // Switches the floating buttons when scrolling stops. If the first row is laid out, the
        // list is at the top and the top button is hidden; otherwise the top button shows and the
        // bottom button hides.
        binding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //UI停止滚动
                    if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                        if (binding.floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                            binding.floatingActionButtonTop.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (binding.floatingActionButtonTop.getVisibility() == View.INVISIBLE) {
                            binding.floatingActionButtonTop.setVisibility(View.VISIBLE);
                            binding.floatingActionButtonBottom.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    binding.rvContent.canScrollVertically(-1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode with items present, Back leaves edit mode and rebinds every row instead of
        // closing the screen.
        if (editMode && adapter.getItemCount() > 0) {
            editMode = false;
            adapter.notifyItemRangeChanged(0, historyList.size());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.ivExport) {
            showClearDialog();
        } else if (v == binding.floatingActionButtonTop) {
            binding.rvContent.smoothScrollToPosition(0);
        } else if (v == binding.floatingActionButtonBottom) {
            // Index of the last row, used as the target for scrolling to the bottom.
            int position = historyList.size() - 1;
            binding.rvContent.smoothScrollToPosition(position);
        }
    }

    public final void showClearDialog() {
        // With nothing to clear, no confirmation dialog is shown.
        if (historyList.size() <= 0) {
            return;
        }
        new SimpleMsgDialog(this)
                .setMessage(R.string.delete_record_prompt)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    // The in-memory list and views change only after the stored records are
                    // cleared successfully; on failure the list stays as it is.
                    addDisposable(CallHistoryList.clear("CALL_HISTORY_LIST")
                            .subscribe(integer -> {
                                // The size is taken before clearing, because
                                // notifyItemRangeRemoved needs the old count.
                                int size = historyList.size();
                                historyList.clear();
                                adapter.notifyItemRangeRemoved(0, size);
                                binding.rvContent.setVisibility(View.GONE);
                                binding.clytEmpty.setVisibility(View.VISIBLE);
                            }, e -> {
                                e.printStackTrace();
                                log("clear error : " + LogUtils.getCause(e));
                            }));
                    // The dialog closes right away without waiting for the clear to finish.
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Holds the record bound last in item, which every click handler here acts on, and wires the
     * row, delete and rename views to this holder.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ActivityCallHistoryItemBinding itemBinding;
        public CallHistoryList item;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ActivityCallHistoryItemBinding.bind(itemView);
            itemBinding.clytContent.setOnClickListener(this);
            itemBinding.clytContent.setOnLongClickListener(this);
            itemBinding.llDelete.setOnClickListener(this);
            itemBinding.llUpdate.setOnClickListener(this);
        }

        private void bindData(int position) {
            item = historyList.get(position);
            // Reads the record at the given position from historyList and fills the name, start
            // date and duration views.
            itemBinding.tvName.setText(item.voiceName);

            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
            // the value is a duration, so no local zone offset may be added
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            itemBinding.tvDate.setText(DateUtils.longToString(item.createTime));

            long duration = item.endTime - item.createTime;
            itemBinding.tvDuration.setText("" + format.format(duration));
        }

        @Override
        public void onClick(View v) {
            if (v == itemBinding.clytContent) {
                // A tap first closes an open slide menu; only a tap with no menu open goes to the
                // details screen.
                if (binding.rvContent.isShowSlideView()) {
                    binding.rvContent.closeMenu();
                } else {
                    // Passes the record itself through the details screen's static launch fields,
                    // with position 0.
                    CallHistoryDetailsActivity.launch(CallHistoryActivity.this, item, 0);
                }
            } else if (v == itemBinding.llUpdate) {
                selectedPosition = getBindingAdapterPosition();
                new SimpleEditDialog(CallHistoryActivity.this)
                        .setMaxLength(30)
                        .setMessage(R.string.common_save)
                        .setContentText(item.getVoiceName())
                        .setHintText(R.string.common_edt_input_file_name_hint)
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.common_confirm, (dialog, name) -> {
                            // Trims the entered name and turns hyphens into underscores; " my-call
                            // " becomes "my_call".
                            String fileName = name.trim().replaceAll("-", "_");
                            // On an empty or duplicate name, a toast is shown and the dialog stays
                            // open, because return skips the dismiss below.
                            if (TextUtils.isEmpty(fileName)) {
                                SingleToast.show(CallHistoryActivity.this, R.string.common_edt_input_file_name_hint);
                                return;
                            }
                            if (CallHistoryList.isDuplicateData(fileName)) {
                                SingleToast.show(CallHistoryActivity.this, R.string.name_presence_prompt);
                                return;
                            }
                            // The stored name is updated by record id, and the in-memory name
                            // changes only after that succeeds.
                            addDisposable(CallHistoryList.updateAData(fileName, item.id).subscribe(code -> {
                                editMode = false;
                                item.voiceName = fileName;
                                // Refreshes from the renamed row to the end of the list, then that
                                // row again.
                                adapter.notifyItemRangeChanged(selectedPosition, historyList.size());
                                adapter.notifyItemChanged(selectedPosition);
                                SingleToast.show(BaseApp.getContext(), R.string.common_save_success);
                            }, e -> {
                                e.printStackTrace();
                                log("clear error : " + LogUtils.getCause(e));
                            }));
                            // Reached only after validation passes; the dialog closes before the
                            // update completes.
                            dialog.dismiss();
                        }).show();

            } else if (v == itemBinding.llDelete) {
                // The index is taken before removal, because notifyItemRemoved needs the old
                // position.
                int indexOf = historyList.indexOf(item);
                // The row leaves the list at once, whether or not the stored delete then succeeds.
                historyList.remove(item);

                // The stored delete is keyed by voiceName, not id, and its result is ignored.
                addDisposable(CallHistoryList.deleteAData(item.voiceName).subscribe(integer -> {
                }, e -> {
                    e.printStackTrace();
                    log("clear error : " + LogUtils.getCause(e));
                }));

                // Deleting the last row shows the empty view and leaves edit mode.
                if (historyList.size() <= 0) {
                    binding.clytEmpty.setVisibility(View.VISIBLE);
                    editMode = false;
                }
                adapter.notifyItemRemoved(indexOf);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Renders historyList one row per record; every row uses the same layout and is filled by
     * HistoryViewHolder.bindData.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        public HistoryAdapter() {
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_call_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }
    }
}
