/*
 * Lists saved record-translation entries from the record directory, lets the user open, delete or
 * clear them, and exports them through a local HTTP server whose address is shown as a QR code.
 * initData scans the directory off the main thread, parses each "-s.txt" file into a RecordInfo,
 * sorts them newest first and fills the shared records list. Both the RecyclerView adapter and the
 * generated HTML page read that list. A long press turns on selectMode, which every bound row
 * reads to show its option bar. Back presses first close the QR panel, then leave selectMode, then
 * finish; release() stops any server still running.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRecordTransHistoryBinding;
import link.zhidou.free.talk.databinding.ActivityRecordTransHistoryItemBinding;
import link.zhidou.free.talk.utils.RecordTransUtils;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdlibrary.tcp.httpserver.HttpServer;
import link.zhidou.zdlibrary.tcp.httpserver.RequestHttpHead;
import link.zhidou.zdlibrary.tcp.httpserver.RequestMapCustomResponse;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class RecordTransHistoryActivity extends BaseActivity implements View.OnClickListener {

    public ActivityRecordTransHistoryBinding binding;
    /**
     * Shared by the adapter, the HTML page builder and the delete handlers; it is changed only in
     * the initData subscriber and in click handlers, each followed by the matching adapter notify
     * call.
     */
    public final List<RecordInfo> records = new ArrayList<>();
    public RecordAdapter adapter;
    /**
     * When true every bound row shows its option bar, so each change is followed by notifying the
     * whole range so that visible rows rebind.
     */
    public boolean selectMode = false;

    /**
     * Non-null only between creation in startHttpServer and a release; startHttpServer checks it
     * so repeated export taps never start a second server.
     */
    public HttpServer httpServer;
    /**
     * Latest QR image; the previous bitmap is recycled before being replaced, and release()
     * recycles the last one.
     */
    public Bitmap qrBitmap;

    /**
     * Serves the "/" page, rebuilding the HTML table from records on every request so the page
     * reflects deletions made after the server started.
     */
    public final RequestMapCustomResponse.ResponseSupplier responseSupplier = new RequestMapCustomResponse.ResponseSupplier() {
        @Override
        public String getContentType() {
            return "text/html";
        }

        @Override
        public InputStream getCustomResponse(String fileName, RequestHttpHead head) {
            // With no records the response is the plain text "Empty!" and no table is built.
            if (records.size() <= 0) return new ByteArrayInputStream("Empty!".getBytes());
            StringBuilder sb = new StringBuilder();
            // Each download link is this host address followed by the file's absolute path, which
            // relies on the record root being added to the server in startHttpServer.
            String host = httpServer.getHostAddress();
            for (int i = 0; i < records.size(); i++) {
                RecordInfo record = records.get(i);
                sb.append("<tr>\n");
                sb.append("<td class=\"col-md-1\">").append(i + 1).append("</td>\n");
                // The record name is HTML-escaped because it is text read from the record file.
                sb.append("<td class=\"col-md-3\">").append(TextUtils.htmlEncode(record.name)).append("<br/>").append(record.dateText+" -- "+record.timeText).append("</td>\n");
                String srcTitle = getResources().getString(record.srcLang.resIdName);
                String dstTitle = getResources().getString(record.dstLang.resIdName);
                sb.append("<td class=\"col-md-2\">").append(srcTitle).append("<br/>").append(dstTitle).append("</td>\n");
                // A missing file gives a "--" cell instead of a dead link, so every row keeps five
                // cells to match the five header columns.
                if (record.file.exists()) {
                    sb.append("<td class=\"col-md-2\"><a href=\"http://" + host + record.file.getPath()).append(
                            "\"> ").append("↓↓↓").append("</a></td>\n");
                } else {
                    sb.append("<td class=\"col-md-2\"><p>").append(" -- ").append("</p></td>\n");
                }
                if (record.transFile.exists()) {
                    sb.append("<td class=\"col-md-2\"><a href=\"http://" + host + record.transFile.getPath()).append(
                            "\"> ").append("↓↓↓").append("</a></td>\n");
                } else {
                    sb.append("<td class=\"col-md-2\"><p>").append(" -- ").append("</p></td>\n");
                }
                sb.append("</tr>\n");
            }
            String title = getResources().getString(R.string.activity_main_convert_trans);
            String html = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<head>\n" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=0.3, minimun-scale=0.3,maximum-scale=2.0,user-scalable=yes\">\n" +
                    "<meta charset=\"UTF-8\">" +
                    "    <script src=\"./HttpServerResource/js/jquery-3.5.1.min.js\"></script>\n" +
                    "    <script src=\"./HttpServerResource/js/bootstrap.min.js\"></script>\n" +
                    "    <link rel=\"stylesheet\" href=\"./HttpServerResource/css/bootstrap.min.css\" type=\"text/css\" />\n" +
                    "\n" +
                    "    <title>" + title + "</title>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "\n" +
                    "<div class=\"container theme-showcase\" role=\"main\">\n" +
                    "    <div>\n" +
                    "        <br/><br/><br/>\n" +
                    "        <img src=\"./HttpServerResource/image/logo.png\" width=\"3%\"/>\n" +
                    "        <span>" + title + "</span>\n" +
                    "        <br/><br/><br/>\n" +
                    "    </div>\n" + "\n" +
                    "    <div class=\"col-md-12\">\n" +
                    "        <table class=\"table\">\n" +
                    "            <thead>\n" +
                    "            <tr>\n" +
                    "                <th class=\"col-md-1\">#</th>\n" +
                    "                <th class=\"col-md-3\">Name&Time</th>\n" +
                    "                <th class=\"col-md-2\">SLang&TLang</th>\n" +
                    "                <th class=\"col-md-2\">RecognizedText</th>\n" +
                    "                <th class=\"col-md-2\">TranslatedText</th>\n" +
                    "            </tr>\n" +
                    "            </thead>\n" +
                    "            <tbody>\n" +
                    sb +
                    "            </tbody>\n" +
                    "        </table>\n" +
                    "    </div>\n" +
                    "\n" +
                    "</div>\n" +
                    "\n" +
                    "</body>\n" +
                    "</html>";
            return new ByteArrayInputStream(html.getBytes());
        }
    };


    /**
     * Does nothing when this activity is already on top, so repeated calls don't stack duplicate
     * instances.
     */
    public static void startSelf(Context context) {
        if (MApp.get().isActivityAtTop(RecordTransHistoryActivity.class)) {
            return;
        }
        Intent intent = new Intent(context, RecordTransHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityRecordTransHistoryBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // The scan and parsing run on the io scheduler and the result is delivered on the main
        // thread; the subscription is registered through addDisposable.
        addDisposable(Single.<List<RecordInfo>>create(emitter -> {
            List<RecordInfo> data = new ArrayList<>();
            File root = RecordTransUtils.getRecordRoot(BaseApp.getContext());
            File[] files = root.listFiles();
            // listFiles returns null when the root is not a readable directory; the empty array
            // makes the loop a no-op and the result an empty list.
            if (files == null) {
                files = new File[0];
            }
            DateFormat dfYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            DateFormat dfHMS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            for (File f : files) {
                String name = f.getName();
                // Only names ending in "-s.txt" count as records, and names starting with "tmp"
                // are skipped: "a-s.txt" is kept, while "tmp1-s.txt" and "a-t.txt" are ignored.
                if (!name.endsWith("-s.txt")) continue;
                if (name.startsWith("tmp")) continue;
                try {
                    // splits holds timestamp, source language name, target language name and
                    // record name in that order; a bad number, an unknown enum name or too few
                    // parts throws and skips only this file.
                    String[] splits = RecordTransUtils.parseRecordInfo(f);
                    RecordInfo model = new RecordInfo();
                    model.timestamp = Long.parseLong(splits[0]);
                    model.dateText = dfYYMMDD.format(new Date(model.timestamp));
                    model.timeText = dfHMS.format(new Date(model.timestamp));
                    model.srcLang = Language.valueOf(splits[1]);
                    model.dstLang = Language.valueOf(splits[2]);
                    model.name = splits[3];
                    model.file = f;
                    // The translation file path is derived from the same four fields and may not
                    // exist, so later code checks exists() before linking or deleting it.
                    model.transFile = RecordTransUtils.getRecordTransFile(BaseApp.getContext(),
                            String.valueOf(model.timestamp), model.srcLang, model.dstLang, model.name);
                    data.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorts by descending timestamp so the newest record comes first, e.g. 2000 before
            // 1000.
            Collections.sort(data, (o1, o2) -> Long.compare(o2.timestamp, o1.timestamp));
            emitter.onSuccess(data);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            // The inserted range starts at 0 and ends at the new size, which assumes records was
            // empty before this load.
            records.addAll(data);
            adapter.notifyItemRangeInserted(0, records.size());
            binding.clytEmpty.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
        }, throwable -> {
            // On failure the list stays empty and only the empty view is shown.
            binding.clytEmpty.setVisibility(View.VISIBLE);
        }));
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);

        adapter = new RecordAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onBackPressed() {
        // An open QR panel is closed first and its server stopped, so one back press never both
        // closes the panel and leaves the screen.
        if (binding.clytExportQrCode.getVisibility() == View.VISIBLE) {
            if (this.httpServer != null) {
                this.httpServer.release();
                this.httpServer = null;
            }
            setExportQrVisible(false);
            return;
        }
        // getItemCount is records.size(), so an empty list skips straight to finishing even if
        // selectMode is still set.
        if (selectMode && adapter.getItemCount() > 0) {
            selectMode = false;
            adapter.notifyItemRangeChanged(0, records.size());
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            onBackPressed();
        } else if (v == binding.ivExport) {
            // Select mode is turned off before export so that rows drop their option bars while
            // the QR panel is shown.
            selectMode = false;
            adapter.notifyItemRangeChanged(0, records.size());
            startHttpServer();
        }
    }

    @Override
    public void release() {
        super.release();
        if (this.httpServer != null) {
            this.httpServer.release();
            this.httpServer = null;
        }
        try {
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bindData(position);
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_record_trans_history_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ActivityRecordTransHistoryItemBinding binding;
        public RecordInfo record;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityRecordTransHistoryItemBinding.bind(itemView);
            binding.clytContent.setOnClickListener(this);
            binding.clytContent.setOnLongClickListener(this);

            binding.ivOptCancel.setOnClickListener(this);
            binding.ivOptClear.setOnClickListener(this);
            binding.ivOptDelete.setOnClickListener(this);
        }

        /**
         * The holder keeps the RecordInfo it was bound to, so click handlers act on that record
         * rather than on a possibly stale adapter position.
         */
        private void bindData(int position) {
            record = records.get(position);
            binding.tvDate.setText(record.dateText);
            binding.tvTime.setText(record.timeText);
            binding.tvName.setText(record.name);
            binding.tvLeftLg.setText(record.srcLang.resIdDesc);
            binding.tvRightLg.setText(record.dstLang.resIdDesc);

            binding.clytOpt.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == binding.clytContent) {
                // The detail screen receives the "-s.txt" source file, not the translation file.
                RecordTransHistoryDetailActivity.startSelf(RecordTransHistoryActivity.this, record.file);
            } else if (v == binding.ivOptCancel) {
                selectMode = false;
                adapter.notifyItemRangeChanged(0, records.size());
            } else if (v == binding.ivOptDelete) {
                // The translation file is removed only after the source deletion succeeds; if the
                // source can't be deleted nothing changes, while a failed translation deletion is
                // only logged and the row is still removed.
                boolean success = record.file.delete();
                if (success) {
                    if (record.transFile.exists() && !record.transFile.delete()) {
                        log("delete file failed: " + record.transFile);
                    }
                    // The index is read before removal so notifyItemRemoved gets the old position,
                    // e.g. removing the third of five records gives 2.
                    int index = records.indexOf(record);
                    records.remove(record);
                    // Deleting the last record shows the empty view and leaves select mode.
                    if (records.size() <= 0) {
                        RecordTransHistoryActivity.this.binding.clytEmpty.setVisibility(View.VISIBLE);
                        selectMode = false;
                    }
                    adapter.notifyItemRemoved(index);
                }
            } else if (v == binding.ivOptClear) {
                new SimpleMsgDialog(RecordTransHistoryActivity.this)
                        .setMessage(R.string.common_clear_hint)
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                            // Deletes the whole record root, including files the list never
                            // showed, and then empties the list.
                            File file = RecordTransUtils.getRecordRoot(BaseApp.getContext());
                            FileUtils.delete(file);
                            // The count is taken before clear() because notifyItemRangeRemoved
                            // needs the old size.
                            int count = records.size();
                            records.clear();
                            selectMode = false;
                            adapter.notifyItemRangeRemoved(0, count);
                            RecordTransHistoryActivity.this.binding.clytEmpty.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }).show();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the content view's click handler does not
            // also open the detail screen.
            selectMode = true;
            adapter.notifyItemRangeChanged(0, records.size());
            return true;
        }

    }

    /**
     * One parsed record: file is the "-s.txt" source and transFile is the derived translation
     * path.
     */
    public static class RecordInfo {
        /**
         * Boxed Long; the sort compares the values through Long.compare, unboxing each one.
         */
        public Long timestamp;
        public Language srcLang;
        public Language dstLang;
        public String name;
        public String dateText; // yyyy-MM-dd
        public String timeText; // HH:mm:ss
        public File file;
        public File transFile;
    }

    private void startHttpServer() {
        // A new server is built only when none exists and the network is connected; otherwise the
        // panel is just requested again, which shows nothing if no server exists.
        if (httpServer == null && NetworkState.from(BaseApp.getContext()).isConnected()) {
            // Serves the "HttpServerResource" assets (the scripts, stylesheet and logo the page
            // references), the record root files, and the generated page at "/", on port 8088.
            httpServer = new HttpServer(BaseApp.getContext(), 8088)
                    .addAssetsResourceFiles("HttpServerResource")
                    .addSdcardFile(RecordTransUtils.getRecordRoot(BaseApp.getContext()), true)
                    .addCustomHtml("/", responseSupplier)
                    .setServerCallback(new HttpServer.HttpServerCallback() {
                        @Override
                        public void onStartSuccess(String hostAddress, int port) {
                            setExportQrVisible(true);
                        }

                        @Override
                        public void onStartFailed(Exception e) {
                            // On start failure the server is released and cleared, so the next
                            // export tap tries a fresh start.
                            httpServer.release();
                            httpServer = null;
                            SingleToast.show(BaseApp.getContext(), "Server start failed!");
                        }
                    });
            httpServer.start();
        } else {
            setExportQrVisible(true);
        }
    }

    private void setExportQrVisible(boolean isVisible) {
        // Posts to the UI thread so callers such as the server start callback can use it from any
        // thread; media playback is stopped whether the panel is shown or hidden.
        runOnUiThread(() -> {
            MediaPlayerUtils.getInstance(BaseApp.getContext()).stop();
            if (!isVisible) {
                binding.clytExportQrCode.setVisibility(View.GONE);
                return;
            }
            // The panel becomes visible only once the QR bitmap is made, so with no server or an
            // empty host address nothing is shown.
            if (httpServer != null) {
                String hostAddress = httpServer.getHostAddress();
                if (!TextUtils.isEmpty(hostAddress)) {
                    addDisposable(Single.<Bitmap>create(emitter -> {
                        Bitmap bitmap = createQrBitmap("http://" + hostAddress);
                        if (bitmap == null) {
                            emitter.onError(new Exception("error createQRCode"));
                        } else {
                            emitter.onSuccess(bitmap);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                        // The old bitmap is recycled just before the new one is set on the
                        // ImageView, so only one QR bitmap stays live.
                        try {
                            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                                qrBitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        binding.clytExportQrCode.setVisibility(View.VISIBLE);
                        binding.clytExportQrCode.setVisibility(View.VISIBLE);
                        String hintText = getResources().getString(R.string.common_export_hint) + hostAddress;
                        binding.tvQrCode.setText(hintText);
                        qrBitmap = bitmap;
                        binding.ivQrCode.setImageBitmap(qrBitmap);
                    }, error -> {
                        error.printStackTrace();
                        log("error create QrCode: " + error);
                    }));
                }
            }
        });
    }

    /**
     * Encodes the URL as a 200 by 200 QR code with a UTF-8 character set and the "H"
     * error-correction level; it returns null on WriterException so the caller emits an error.
     */
    public static Bitmap createQrBitmap(String url) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, "H");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, 200, 200, hints);
            // Pixels are stored row by row, so (x, y) goes to y * 200 + x, e.g. (3, 1) lands at
            // 203; set modules become opaque black and all others opaque white.
            int[] pixels = new int[200 * 200];
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * 200 + x] = 0xff000000;
                    } else {
                        pixels[y * 200 + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(200, 200,
                    Bitmap.Config.ARGB_8888);
            // The stride of 200 equals the row width, so each matrix row fills exactly one bitmap
            // row.
            bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
