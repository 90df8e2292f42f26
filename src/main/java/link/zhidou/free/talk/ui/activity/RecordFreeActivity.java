/*
 * Shows the stored free-translation records as a list and lets the user open one for playback,
 * rename it, delete it or clear them all, with each change also sent to the record store through
 * FreeTransResultRecordBean under the "RECORD_FREE_TRANSLATE" key. getContentView inflates the
 * binding, initView attaches RecordAdapter to rvContent, and initData then loads the records into
 * the shared records list that the adapter reads. The adapter must therefore exist before the load
 * callback fills that list. RecordViewHolder handlers change the list and notify the adapter,
 * while the matching store calls run as disposables registered through addDisposable. A scroll
 * listener shows or hides a button that scrolls the list back to position 0.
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
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.databinding.ActivityRecordFreeBinding;
import link.zhidou.free.talk.databinding.ActivityRecordFreeItemBinding;
import link.zhidou.free.talk.utils.DateUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.core.Single;

public class RecordFreeActivity extends BaseActivity implements View.OnClickListener {

    public ActivityRecordFreeBinding binding;
    /**
     * Single backing list for RecordAdapter; it is final so the adapter and every handler always
     * see the same instance, and each change to it must be followed by the matching notify call.
     */
    public final List<FreeTransResultRecordBean> records = new ArrayList<>();
    public RecordAdapter recordAdapter;
    public String currentName = null;
    public List<TransResultBean> transResults = new ArrayList<>();
    public int lastPosition = -1;
    public float touchStartX = 0f;
    public float touchStartY = 0f;
    public boolean slideOpen = false;
    /**
     * Set to false by the delete and rename handlers.
     */
    public boolean busy = false;
    /**
     * Adapter position of the last tapped row; the rename success callback also reads it.
     */
    public int selectedIndex = 0;

    public static void startSelf(Context context) {
        // Starts the screen only when it is not already the top activity, so repeated calls do not
        // stack copies.
        if (!MApp.get().isActivityAtTop(RecordFreeActivity.class)) {
            context.startActivity(new Intent(context, RecordFreeActivity.class));
        }
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityRecordFreeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // The loading view and the empty view stay up until the load callback decides which of the
        // list or the empty view to show.
        binding.clytLoading.setVisibility(View.VISIBLE);
        binding.rvContent.setVisibility(View.GONE);
        binding.clytEmpty.setVisibility(View.VISIBLE);

        addDisposable(FreeTransResultRecordBean.load("RECORD_FREE_TRANSLATE")
                .flatMap(recordBeans -> {
                    log("vagueLoad--FreeTransResultRecordBean " + recordBeans.toString());
                    log("FreeTransResultRecordBean data size " + recordBeans.size());
                    if (recordBeans.size() > 0) {
                        binding.rvContent.setVisibility(View.VISIBLE);
                        binding.clytEmpty.setVisibility(View.GONE);
                    } else {
                        binding.rvContent.setVisibility(View.GONE);
                        binding.clytEmpty.setVisibility(View.VISIBLE);
                    }

                    // Keeps at most 1000 records by taking the tail of the loaded list. For
                    // example, 1200 loaded records give subList(200, 1200), and the store then
                    // deletes rows created before the createTime of the first kept record.
                    if (recordBeans.size() > 1000) {
                        records.addAll(recordBeans.subList(recordBeans.size() - 1000, recordBeans.size()));
                        // Inserting from 0 with the full size relies on records being empty before
                        // this load.
                        recordAdapter.notifyItemRangeInserted(0, records.size());
                        return FreeTransResultRecordBean.deleteTimeBefore(records.get(0).createTime, "RECORD_FREE_TRANSLATE");
                    } else {
                        records.addAll(recordBeans);
                        recordAdapter.notifyItemRangeInserted(0, records.size());
                        // With no trimming needed, emits 0 so the subscriber logs zero deletions.
                        return Single.just(0);
                    }
                })
                .subscribe(integer -> {
                    log("initData deleted " + integer);
                    // The loading view is hidden on both success and failure, so a failed load
                    // still leaves the empty view showing.
                    binding.clytLoading.setVisibility(View.GONE);
                }, throwable -> {
                    log("initData load failed : \n" + LogUtils.getCause(throwable));
                    binding.clytLoading.setVisibility(View.GONE);
                }));
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void initListener() {
        binding.floatingActionButtonTop.setOnClickListener(this);
        binding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only checked once scrolling stops. A non-null view for position 0 means the
                // first row is laid out, so the button is hidden; otherwise it is shown. It only
                // switches between VISIBLE and INVISIBLE, so a GONE button is left as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (view != null) {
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
        });
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        recordAdapter = new RecordAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(recordAdapter);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, export and top buttons, which are told apart by view
        // identity.
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.ivExport) {
            clearAllRecords();
        } else if (v == binding.floatingActionButtonTop) {
            binding.rvContent.smoothScrollToPosition(0);
        }
    }

    private void clearAllRecords() {
        // With nothing to clear, no confirmation dialog is shown.
        if (records.size() <= 0) return;
        new SimpleMsgDialog(this)
                .setMessage(R.string.delete_record_prompt)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    addDisposable(FreeTransResultRecordBean.clear("RECORD_FREE_TRANSLATE")
                            .subscribe(integer -> {
                                // The size is read before clear() because notifyItemRangeRemoved
                                // needs the old item count.
                                int size = records.size();
                                records.clear();
                                recordAdapter.notifyItemRangeRemoved(0, size);
                                binding.rvContent.setVisibility(View.GONE);
                                binding.clytEmpty.setVisibility(View.VISIBLE);
                            }, throwable -> {
                                throwable.printStackTrace();
                                log("clear error : " + LogUtils.getCause(throwable));
                            }));
                    // The dialog is dismissed right away rather than waiting for the store to
                    // finish clearing.
                    dialog.dismiss();
                }).show();
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false so the row gets layout params from the RecyclerView
            // without being added to it directly.
            return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_record_free_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Each row keeps the record it last bound, and the click handlers act on that record.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ActivityRecordFreeItemBinding itemBinding;
        public FreeTransResultRecordBean record;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ActivityRecordFreeItemBinding.bind(itemView);
            itemBinding.clytContent.setOnClickListener(this);
            itemBinding.clytContent.setOnLongClickListener(this);
            itemBinding.llDelete.setOnClickListener(this);
            itemBinding.llUpdate.setOnClickListener(this);
        }

        private void bindData(int position) {
            // Stores the bound record so the click handlers can work on the record object rather
            // than on a position that may have changed since.
            record = records.get(position);
            itemBinding.tvName.setText(record.voiceName + ".txt");
            // The duration is a millisecond difference formatted as mm:ss in UTC so the local time
            // zone adds no offset. For example, 95000 ms shows as 01:35. Hours are not part of the
            // pattern, so 3700000 ms shows as 01:40.
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            itemBinding.tvDate.setText(DateUtils.longToString(record.createTime));
            itemBinding.tvDuration.setText(formatter.format(record.endTime - record.createTime) + "");
        }

        @Override
        public void onClick(View v) {
            if (v == itemBinding.clytContent) {
                selectedIndex = getAdapterPosition();
                // When the list reports an open slide menu, a tap on the row closes it instead of
                // opening playback.
                if (binding.rvContent.isShowSlideView()) {
                    binding.rvContent.closeMenu();
                } else {
                    RecordPlayBackActivity.start2(RecordFreeActivity.this, record, selectedIndex);
                }
                recordAdapter.notifyDataSetChanged();
            } else if (v == itemBinding.llDelete) {
                busy = false;
                // The index is taken before removal so notifyItemRemoved gets the row's old
                // position.
                int i = records.indexOf(record);
                records.remove(record);
                // The row is removed from the list without waiting for the store delete, and a
                // failed delete is only logged.
                addDisposable(FreeTransResultRecordBean
                        .deleteAData(record.voiceName)
                        .subscribe(integer -> {
                        }, throwable -> {
                            throwable.printStackTrace();
                            log("clear error : " + LogUtils.getCause(throwable));
                        }));
                if (records.size() <= 0) {
                    binding.clytEmpty.setVisibility(View.VISIBLE);
                    busy = false;
                }
                recordAdapter.notifyItemRemoved(i);
            } else if (v == itemBinding.llUpdate) {
                busy = false;
                new SimpleEditDialog(RecordFreeActivity.this)
                        .setMaxLength(30)
                        .setMessage(R.string.common_save)
                        .setContentText(record.getVoiceName())
                        .setHintText(R.string.common_edt_input_file_name_hint)
                        .setNegativeButton(R.string.common_cancel, (dialog, text) -> dialog.dismiss())
                        .setPositiveButton(R.string.common_confirm, (dialog, text) -> {
                            // Trims the input and turns hyphens into underscores, so " my-note "
                            // becomes "my_note".
                            final String voiceName = text.trim().replaceAll("-", "_");
                            // Empty or duplicate names show a toast and return without calling
                            // dismiss.
                            if (TextUtils.isEmpty(voiceName)) {
                                SingleToast.show(RecordFreeActivity.this, R.string.common_edt_input_file_name_hint);
                                return;
                            }
                            if (FreeTransResultRecordBean.isDuplicateData(voiceName)) {
                                SingleToast.show(RecordFreeActivity.this, R.string.name_presence_prompt);
                                return;
                            }
                            addDisposable(FreeTransResultRecordBean
                                    .updateAData(voiceName, record.id)
                                    .subscribe(integer -> {
                                        busy = false;
                                        // The in-memory name is changed only after the store
                                        // update succeeds, so the list and the store stay in step.
                                        record.voiceName = voiceName;
                                        recordAdapter.notifyItemRangeChanged(selectedIndex, records.size());
                                        recordAdapter.notifyItemChanged(selectedIndex);
                                        SingleToast.show(BaseApp.getContext(), R.string.common_save_success);
                                    }, throwable -> {
                                        throwable.printStackTrace();
                                        log("clear error : " + LogUtils.getCause(throwable));
                                    }));

                            dialog.dismiss();
                        }).show();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the click handler does not also run when
            // the finger lifts.
            return true;
        }
    }

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * density + 0.5);
    }

    public final View findChildByPosition(RecyclerView listView, int position) {
        int firstVisiblePosition = listView.getVerticalScrollbarPosition();
        // The end of the range is the start plus the child count minus one. For example, a start
        // of 3 with 5 children gives 7, and position 5 then maps to child index 2.
        int lastVisiblePosition = listView.getChildCount() + firstVisiblePosition - 1;

        // Inside the assumed on-screen range take the child directly, otherwise ask the layout manager
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            int indexOfChild = position - firstVisiblePosition;
            return listView.getChildAt(indexOfChild);
        } else {
            RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            // Outside that range the layout manager is asked instead, and it returns null when no
            // view for the position is laid out.
            return layoutManager.findViewByPosition(position);
        }
    }

}
