/*
 * Shows saved camera translation results. initData loads the history list asynchronously and then
 * reveals either the result area or an empty message. A horizontal RecyclerView of thumbnails lets
 * the user pick an entry, and showItem renders the chosen entry either as recognised and
 * translated text or as the original image with the translated layer drawn on top. selectedIndex
 * is the shared cursor into items that the adapter, the delete button and showItem all read.
 * currentBitmap holds the one decoded image on screen so it can be recycled when it is replaced or
 * on release. The load callback calls the adapter, so initView must have created it before the
 * load delivers.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import androidx.annotation.NonNull;

import java.util.List;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCameraHistoryBinding;
import link.zhidou.free.talk.databinding.ActivityCameraHistoryItemBinding;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.free.talk.utils.CameraHistoryUtil.CameraHistoryItem;
import link.zhidou.smatch.ScreenUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CameraHistoryActivity extends BaseActivity implements View.OnClickListener {

    public ActivityCameraHistoryBinding binding;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CameraHistoryActivity.class));
    }

    public CameraHistoryAdapter adapter;
    public List<CameraHistoryItem> items;
    /**
     * Index into items of the entry shown in the detail area and bordered in the strip; it stays
     * within 0..size-1 while items is non-empty and drops to 0 when the list empties.
     */
    public int selectedIndex = 0;
    /**
     * Whether the translated image layer is drawn over the original; showItem stores its trans
     * argument here, and the mode buttons pass it back so switching views keeps the current
     * overlay state.
     */
    public boolean showTranslation;
    /**
     * The bitmap currently given to ivResultImg; this activity owns it and recycles it only after
     * a replacement has been set or the view has been cleared.
     */
    public Bitmap currentBitmap;

    @Override
    public View getContentView() {
        binding = ActivityCameraHistoryBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        binding.clytLoading.setVisibility(View.VISIBLE);
        // The result is observed on the main thread because the callback changes view visibility
        // and the adapter; a load error is shown the same way as an empty history.
        addDisposable(CameraHistoryUtil.loadCameraHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(cameraHistoryItems -> {
            binding.clytLoading.setVisibility(View.GONE);
            items = cameraHistoryItems;
            binding.clytResult.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            binding.tvEmpty.setVisibility(items.size() <= 0 ? View.VISIBLE : View.GONE);
            // A fresh load shows the first entry with its zoom reset and the translation overlay
            // on.
            if (items.size() > 0) {
                showItem(true, true);
            }
            log("camera history initData size: " + items.size());
            adapter.notifyItemRangeChanged(0, items.size());
        }, throwable -> {
            loge("camera history initData failed : ", throwable);
            binding.clytLoading.setVisibility(View.GONE);
            binding.clytResult.setVisibility(View.GONE);
            binding.tvEmpty.setVisibility(View.VISIBLE);
        }));
    }

    @Override
    public void initView() {
        binding.tvModeImg.setSelected(false);
        binding.tvModeTxt.setSelected(true);
        binding.ivBack.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.tvModeImg.setOnClickListener(this);
        binding.tvModeTxt.setOnClickListener(this);
        binding.ivResultImg.setOnClickListener(this);

        adapter = new CameraHistoryAdapter();
        binding.rvResult.setAdapter(adapter);
        binding.rvResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (binding.ivBack == v) {
            finish();
        } else if (binding.ivDelete == v) {
            // The guard makes a delete do nothing when nothing is loaded or the list is already
            // empty.
            if (items != null && items.size() > 0) {
                CameraHistoryItem item = items.remove(selectedIndex);
                // Clamps the cursor to the shrunk list: with 3 items and index 2 selected, the
                // list drops to 2 and the index becomes min(2, 1) = 1; removing the only item
                // gives min(0, -1) = -1, which is raised to 0, and showItem then clears the view.
                selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
                adapter.notifyDataSetChanged();
                showItem(true, true);
                // The entry's own delete runs only after the entry has left the list and the
                // screen has moved to a neighbour.
                item.delete();

                if (items.size() <= 0) {
                    binding.tvEmpty.setVisibility(View.VISIBLE);
                    binding.clytResult.setVisibility(View.GONE);
                }
            }
        } else if (binding.tvModeImg == v) {
            // The selected state of the two mode labels doubles as the view mode that showItem
            // reads; tapping the mode that is already active is ignored.
            if (!binding.tvModeImg.isSelected()) {
                binding.tvModeImg.setSelected(true);
                binding.tvModeTxt.setSelected(false);
                showItem(false, showTranslation);
            }
        } else if (binding.tvModeTxt == v) {
            if (!binding.tvModeTxt.isSelected()) {
                binding.tvModeImg.setSelected(false);
                binding.tvModeTxt.setSelected(true);
                showItem(false, showTranslation);
            }
        } else if (binding.ivResultImg == v) {
            // Tapping the image toggles the translated overlay without resetting the zoom.
            showTranslation = !showTranslation;
            showItem(false, showTranslation);
        }
    }

    @Override
    public void release() {
        super.release();
        // Detach the image from the view before recycling it, so the view is never left drawing a
        // recycled bitmap.
        binding.ivResultImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
    }

    /**
     * Renders items[selectedIndex]: center resets the image zoom and trans chooses whether the
     * translated layer is composited. Afterwards the text and image panels are toggled by the
     * image mode label, and this also happens when the list is empty.
     */
    public final void showItem(boolean center, boolean trans) {
        if (items == null || items.size() <= 0) {
            binding.ivResultImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            binding.tvOrig.setText("");
            binding.tvTrans.setText("");
        } else {
            showTranslation = trans;
            CameraHistoryItem item = items.get(selectedIndex);
            binding.tvOrig.setText(item.result);
            binding.tvTrans.setText(item.transResult);
            Bitmap bitmap = BitmapFactory.decodeFile(CameraHistoryUtil.getCameraOrigImageFile(item.timestamp).getPath());
            // A missing or unreadable original is replaced by a blank screen-sized bitmap, so the
            // rest of the path always has a bitmap to work with.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(MApp.get()),
                        ScreenUtil.getScreenHeight(MApp.get()),
                        Bitmap.Config.ARGB_8888);
            }
            if (trans) {
                // Draw the translated image layer over a copy of the original image
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap transBitmap = BitmapFactory.decodeFile(CameraHistoryUtil.getCameraTransImageFile(item.timestamp).getPath());
                if (transBitmap == null) {
                    transBitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(MApp.get()),
                            ScreenUtil.getScreenHeight(MApp.get()),
                            Bitmap.Config.ARGB_8888);
                }
                // A Canvas needs a mutable bitmap, which is why the copy was made with the mutable
                // flag; both decoded sources are recycled once drawn, and the copy replaces them.
                Canvas canvas = new Canvas(copy);
                canvas.drawBitmap(transBitmap, 0, 0, new Paint());
                bitmap.recycle();
                transBitmap.recycle();
                bitmap = copy;
            }
            binding.ivResultImg.setImageBitmap(bitmap);
            // The previous bitmap is recycled only after the new one is set on the view, so the
            // view never points at a recycled bitmap.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = bitmap;
            if (center) {
                binding.ivResultImg.resetZoom();
            }
        }
        binding.ivResultImg.setVisibility(binding.tvModeImg.isSelected() ? View.VISIBLE : View.GONE);
        binding.clytResultTxt.setVisibility(binding.tvModeImg.isSelected() ? View.GONE : View.VISIBLE);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ActivityCameraHistoryItemBinding binding;
        public int position;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityCameraHistoryItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindData(int position) {
            this.position = position;
            CameraHistoryItem item = items.get(this.position);
            if (selectedIndex == this.position) {
                binding.ivContent.setBackgroundResource(R.drawable.activity_main_camera_history_theme_boarder);
            } else {
                binding.ivContent.setBackgroundResource(R.drawable.activity_main_camera_history_white_boarder);
            }
            // Thumbnails are loaded from the original image file, skip Glide's memory cache and
            // are cropped to fill the cell.
            Glide.with(binding.ivContent.getContext())
                    .load(CameraHistoryUtil.getCameraOrigImageFile(item.timestamp))
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(binding.ivContent);
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected cell does nothing. Otherwise the detail view switches
            // to this entry, and both the old and the new cell are rebound so their borders swap.
            if (selectedIndex == position) {
                return;
            }
            int lastIndex = selectedIndex;
            selectedIndex = position;
            showItem(true, true);
            adapter.notifyItemChanged(lastIndex);
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    public class CameraHistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_camera_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // Zero until the history load has delivered a list.
            return items == null ? 0 : items.size();
        }
    }
}
