/*
 * Renders translated text over the text blocks of a camera photo and keeps a history of those
 * translations on external storage. Each block is a four-point quadrilateral, and the drawing code
 * fits the translated string into it by shrinking the text size, splitting the text into lines and
 * laying each line on a path between two opposite edges; tall, narrow blocks are re-ordered first
 * so the text runs along their long side. A history entry is three files that share a timestamp
 * prefix: the original image, the rendered translation image and a text record. saveHistory writes
 * them, loadCameraHistory reads back complete entries, CameraHistoryItem.delete removes them, and
 * the file I/O runs on RxJava's io scheduler.
 */
package link.zhidou.free.talk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

public class CameraHistoryUtil implements IDefaultLogTool{
    /**
     * Suffixes added to the timestamp prefix. loadCameraHistory scans for the original-image
     * suffix, and the other two files must also exist for that entry to load.
     */
    private static final String CAMERA_TRANS_IMG_TAIL = "-t.jpeg";
    private static final String CAMERA_TRANS_TXT_TAIL = "-t.txt";
    private static final String CAMERA_ORIG_IMG_TAIL = "-o.jpeg";

    /**
     * One shared formatter is used both to build file prefixes and to parse them back. Its
     * resolution is one second, so two saves within the same second map to the same three files.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());

    /**
     * When true, both drawing methods also stroke each block's box and each text baseline in red.
     */
    private static boolean debugDraw = false;

    /**
     * Starts at two thirds of the line height and lowers the size by one until the text fits
     * areaWidth or reaches minTextSize. For example, lineHeight 60 starts at 40. A start value at
     * or below minTextSize is returned unchanged.
     */
    private static int calculateTextSize(int areaWidth, int lineHeight, String text, int minTextSize) {
        int ret = (int) (lineHeight * 2f / 3);
        TextPaint mPaint = new TextPaint();
        while (ret > minTextSize) {
            mPaint.setTextSize(ret);
            float textWidth = mPaint.measureText(text);
            if (textWidth > areaWidth) {
                ret --;
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * Draws onto a new bitmap of the given size, filled with translucent black. Blocks pair with
     * strings by index, entries beyond the shorter list are ignored, and blocks that are null or
     * have fewer than four points are skipped.
     */
    public static Bitmap drawTransBitmap(int width, int height, List<String> transResults, List<List<Point>> points) {
        Bitmap desBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBmp);
        canvas.drawColor(Color.parseColor("#AA000000"));
        Paint mPaint = new TextPaint();
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < Math.min(transResults.size(), points.size()); i++) {
            List<Point> subPoints = points.get(i);
            if (subPoints == null || subPoints.size() < 4) {
                continue;
            }
            BlockCalculateResult calculateResult = BlockCalculateResult.calculate(subPoints.get(0), subPoints.get(1),
                    subPoints.get(2), subPoints.get(3), transResults.get(i), 10);
            // Ratio of the block's height to its width from the first layout pass.
            float calculate = 1f * calculateResult.areaHeight / calculateResult.areaWidth;
            // A block more than twice as tall as wide, whose text gave few lines relative to that
            // ratio or few characters per line, is laid out again with reordered corners so the
            // text runs along its long side. For example, width 40 and height 100 give a ratio of
            // 2.5, and 2 lines ≤ 2.5 triggers the second pass. When lineCount is 0, the first test
            // is true, so the division is never reached.
            if (calculate > 2 && (calculateResult.lineCount <= calculate || transResults.get(i).length() / calculateResult.lineCount <= calculateResult.lineCount)) {
                subPoints = normalizePoints(subPoints);
                calculateResult = BlockCalculateResult.calculate(subPoints.get(0), subPoints.get(1),
                        subPoints.get(2), subPoints.get(3), transResults.get(i), 10);
            }

            Paint mPaintBorder = new Paint();
            if (debugDraw) {
                mPaintBorder.setStyle(Paint.Style.STROKE);
                mPaintBorder.setStrokeWidth(3f);
                mPaintBorder.setColor(Color.RED);
                // Uses only the x of points 0 and 1 and the y of points 0 and 2, so this is an
                // axis-aligned approximation of the block.
                canvas.drawRect(subPoints.get(0).x, subPoints.get(0).y, subPoints.get(1).x, subPoints.get(2).y, mPaintBorder);
            }

            // mPaint is shared across blocks, so its size must be reset for every block.
            mPaint.setTextSize(calculateResult.textSize);
            for (int j = 0; j < calculateResult.paths.length; j++) {
                if (debugDraw) {
                    canvas.drawLine(calculateResult.pathsStart[j].x, calculateResult.pathsStart[j].y, calculateResult.pathsEnd[j].x, calculateResult.pathsEnd[j].y, mPaintBorder);
                }
                // With zero offsets, each line starts at its path's start point and its baseline
                // sits on the path.
                canvas.drawTextOnPath(calculateResult.lines[j], calculateResult.paths[j], 0, 0, mPaint);
            }
        }
        return desBmp;
    }

    /**
     * Same layout as the size-based overload, but it draws on a mutable ARGB copy of origBitmap,
     * darkening the photo beneath the text.
     */
    public static Bitmap drawTransBitmap(Bitmap origBitmap, List<String> transResults, List<List<Point>> points) {
        Bitmap desBmp = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(desBmp);
        canvas.drawColor(Color.parseColor("#AA000000"));
        Paint mPaint = new TextPaint();
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < Math.min(transResults.size(), points.size()); i++) {
            List<Point> subPoints = points.get(i);
            if (subPoints == null || subPoints.size() < 4) {
                continue;
            }
            BlockCalculateResult calculateResult = BlockCalculateResult.calculate(subPoints.get(0), subPoints.get(1),
                    subPoints.get(2), subPoints.get(3), transResults.get(i), 10);
            float calculate = 1f * calculateResult.areaHeight / calculateResult.areaWidth;
            if (calculate > 2 && (calculateResult.lineCount <= calculate || transResults.get(i).length() / calculateResult.lineCount <= calculateResult.lineCount)) {
                subPoints = normalizePoints(subPoints);
                calculateResult = BlockCalculateResult.calculate(subPoints.get(0), subPoints.get(1),
                        subPoints.get(2), subPoints.get(3), transResults.get(i), 10);
            }

            Paint mPaintBorder = new Paint();
            if (debugDraw) {
                mPaintBorder.setStyle(Paint.Style.STROKE);
                mPaintBorder.setStrokeWidth(3f);
                mPaintBorder.setColor(Color.RED);
                canvas.drawRect(subPoints.get(0).x, subPoints.get(0).y, subPoints.get(1).x, subPoints.get(2).y, mPaintBorder);
            }

            mPaint.setTextSize(calculateResult.textSize);
            for (int j = 0; j < calculateResult.paths.length; j++) {
                if (debugDraw) {
                    canvas.drawLine(calculateResult.pathsStart[j].x, calculateResult.pathsStart[j].y, calculateResult.pathsEnd[j].x, calculateResult.pathsEnd[j].y, mPaintBorder);
                }
                canvas.drawTextOnPath(calculateResult.lines[j], calculateResult.paths[j], 0, 0, mPaint);
            }
        }
        return desBmp;
    }

    /**
     * Sorts a copy by y to split the points into the top two and bottom two, and splits each pair
     * into left and right by x. It then orders the corners for calculate so that point 1 to point
     * 2 follows the block's long side. The caller's list is not changed.
     */
    private static List<Point> normalizePoints(List<Point> points) {

        List<Point> ptList = new ArrayList<>(points);
        Collections.sort(ptList, (point, t1) -> point.y - t1.y);

        // 正确的顺序保证ptList前两个元素x坐标小的点在左边
        Point lt = ptList.get(0).x < ptList.get(1).x || ptList.get(0).x == ptList.get(1).x && ptList.get(0).y < ptList.get(0).y ? ptList.get(0) : ptList.get(1);
        Point rt = lt == ptList.get(0) ? ptList.get(1) : ptList.get(0);

        Point lb = ptList.get(2).x < ptList.get(3).x || ptList.get(2).x == ptList.get(3).x && ptList.get(2).y < ptList.get(3).y ? ptList.get(2) : ptList.get(3);
        Point rb = lb == ptList.get(2) ? ptList.get(3) : ptList.get(2);

        // From here, ptList is refilled with the four corners in the order calculate expects.
        ptList.clear();

        // 左右两边中点连线长度的平方
        Point point1 = new Point((lt.x + lb.x) / 2, (lt.y + lb.y) / 2);
        Point point2 = new Point((lt.x + rt.x) / 2, (lt.y + rt.y) / 2);
        Point point3 = new Point((rt.x + rb.x) / 2, (rt.y + rb.y) / 2);
        Point point4 = new Point((lb.x + rb.x) / 2, (lb.y + rb.y) / 2);

        int horizontalDiff = Math.abs(point3.x - point1.x);
        int verticalDiff = Math.abs(point3.y - point1.y);
        int diagonalLengthSquare1 = horizontalDiff * horizontalDiff + verticalDiff * verticalDiff;

        // 上下两边中点连线长度的平方
        horizontalDiff = Math.abs(point4.x - point2.x);
        verticalDiff = Math.abs(point4.y - point2.y);
        int diagonalLengthSquare2 = horizontalDiff * horizontalDiff + verticalDiff * verticalDiff;

        ptList.clear();
        // Wider than tall: text runs from left to right and lines stack downward.
        if (diagonalLengthSquare1 > diagonalLengthSquare2) {
            ptList.add(lt);
            ptList.add(rt);
            ptList.add(rb);
            ptList.add(lb);
        } else {
            // 选短边
            if (point2.x > point4.x) {
                // Text runs upward from lb to lt, and lines stack from the lb side toward rb.
                ptList.add(lb);
                ptList.add(lt);
                ptList.add(rt);
                ptList.add(rb);
            } else {
                // Text runs downward from rt to rb, and lines stack from the rt side toward lt.
                ptList.add(rt);
                ptList.add(rb);
                ptList.add(lb);
                ptList.add(lt);
            }
        }
        return ptList;
    }

    /**
     * Layout of one block: text size, per-line strings and paths with their end points, and the
     * block's measured size. Only calculate can create one.
     */
    public static class BlockCalculateResult {
        int textSize;
        String[] lines;
        Path[] paths;
        Point[] pathsStart;
        Point[] pathsEnd;

        /**
         * Counts only non-empty lines, so it can be lower than lines.length.
         */
        int lineCount;
        /**
         * Distance between the midpoints of edges p1–p4 and p2–p3.
         */
        int areaWidth;
        /**
         * Distance between the midpoints of edges p1–p2 and p3–p4, taken from lineHeight in
         * calculate.
         */
        int areaHeight;

        private BlockCalculateResult() {
        }

        /**
         * Tries prefixes from the full length downward and returns the first whose width,
         * truncated to int, fits areaWidth. For example, six characters of width 12 each with an
         * area of 40 give 72, 60, 48, then 36, so the result is 3. It returns 0 for an empty
         * string or when not even one character fits.
         */
        public static int calculateLineTextCount(TextPaint paint, String originText, int areaWidth) {
            int ret = 0;
            int len = originText.length();
            while (len >= 1) {
                int width = (int) paint.measureText(originText.substring(0, len));
                if (width <= areaWidth) {
                    ret = len;
                    break;
                }
                len--;
            }
            return ret;
        }

        /**
         * Expects the corners in order around the block: p1 to p2 is the direction the text runs,
         * and p1 to p4 is the direction the lines stack.
         */
        public static BlockCalculateResult calculate(Point p1, Point p2, Point p3, Point p4, String text, int minTextSize) {
            Point middleP1 = new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
            Point middleP2 = new Point((p1.x + p4.x) / 2, (p1.y + p4.y) / 2);
            Point middleP3 = new Point((p2.x + p3.x) / 2, (p2.y + p3.y) / 2);
            Point middleP4 = new Point((p3.x + p4.x) / 2, (p3.y + p4.y) / 2);

            int lineHeight = (int) Math.sqrt(Math.pow(Math.abs(middleP1.x - middleP4.x), 2) + Math.pow(Math.abs(middleP1.y - middleP4.y), 2));
            int areaWidth = (int) Math.sqrt(Math.pow(Math.abs(middleP2.x - middleP3.x), 2) + Math.pow(Math.abs(middleP2.y - middleP3.y), 2));

            BlockCalculateResult ret = new BlockCalculateResult();

            // Margins are one twelfth of each side edge. Together with the 10/12 band below, this
            // leaves a twelfth free at both ends.
            int marginX1 = (int) ((p4.x - p1.x) * (1f / 12));
            int marginY1 = (int) ((p4.y - p1.y) * (1f / 12));
            int marginX2 = (int) ((p3.x - p2.x) * (1f / 12));
            int marginY2 = (int) ((p3.y - p2.y) * (1f / 12));
            int _lineHeight = (int) (lineHeight * (10f / 12));

            int textSize;
            // When the block is no wider than the usable height, the search starts from half the
            // width instead.
            if (areaWidth <= _lineHeight) {
                // 确保不会一行
                textSize = areaWidth / 2;
            } else {
                textSize = _lineHeight;
            }
            TextPaint mPaint = new TextPaint();
            // Each step uses usable width = areaWidth − 1.3 × size. For example, areaWidth 300,
            // size 50 and text width 500 give 235, ceil(500/235) = 3 lines and 150 > _lineHeight
            // 50, so the size shrinks. The loop stops at minTextSize even if the text still
            // doesn't fit.
            while (textSize > minTextSize) {
                mPaint.setTextSize(textSize);
                float textWidth = mPaint.measureText(text);
                double lineCount = Math.ceil(1f * textWidth / (areaWidth - (1.3 * textSize)));
                if (areaWidth <= 1.3 * textSize || (int) (textSize * lineCount) > _lineHeight) {
                    textSize--;
                } else {
                    break;
                }
            }
            // The line count is recomputed against the full areaWidth, so it can be below the
            // loop's estimate. Empty text gives zero lines and empty arrays.
            int needLineCount = (int) Math.ceil(mPaint.measureText(text) / areaWidth);
            ret.lines = new String[needLineCount];
            ret.paths = new Path[ret.lines.length];
            ret.pathsStart = new Point[ret.lines.length];
            ret.pathsEnd = new Point[ret.lines.length];
            ret.textSize = textSize;
            ret.areaWidth = areaWidth;
            ret.areaHeight = lineHeight;
            ret.lineCount = 0;

            // Index of the first character not yet placed on a line.
            int offset = 0;
            for (int i = 0; i < needLineCount; i++) {
                Path mPath = new Path();
                // Each start point lies on edge p1–p4, past the margin, at (i + 0.5)/n of the
                // remaining 10/12, which centres each line in an equal band. For example, with p1
                // = (0,0), p4 = (0,120) and n = 2, the margin is 10 and the bands are 50, so the
                // lines sit at y = 35 and y = 85.
                int startX = (int) (marginX1 + p1.x + (p4.x - p1.x) * (10f / 12) / needLineCount * (i + 0.5f));
                int startY = (int) (marginY1 + p1.y + (p4.y - p1.y) * (10f / 12) / needLineCount * (i + 0.5f));
                mPath.moveTo(startX, startY);
                ret.pathsStart[i] = new Point(startX, startY);
                // End points are placed the same way on edge p2–p3.
                int endX = (int) (marginX2 + p2.x + (p3.x - p2.x) * (10f / 12) / needLineCount * (i + 0.5f));
                int endY = (int) (marginY2 + p2.y + (p3.y - p2.y) * (10f / 12) / needLineCount * (i + 0.5f));
                mPath.lineTo(endX, endY);
                ret.pathsEnd[i] = new Point(endX, endY);
                ret.paths[i] = mPath;
                if (i == needLineCount - 1) {
                    // The last line takes all remaining text whatever its width, so any overflow
                    // lands here.
                    ret.lines[i] = offset < text.length() ? text.substring(offset) : "";
                } else {
                    // Earlier lines take the longest prefix that fits. If that is 0, the line is
                    // empty and offset does not move.
                    int curPage = calculateLineTextCount(mPaint, text.substring(offset), areaWidth);
                    ret.lines[i] = curPage != 0 ? text.substring(offset, offset + curPage) : "";
                    offset += curPage;
                }
                ret.lineCount += !TextUtils.isEmpty(ret.lines[i]) ? 1 : 0;
            }
            return ret;
        }
    }

    public static File getCameraHistoryDirectory() {
        return MApp.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static File getCameraOrigImageFile(long timestamp) {
        return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp) + CAMERA_ORIG_IMG_TAIL);
    }

    public static File getCameraTransImageFile(long timestamp) {
        return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp) + CAMERA_TRANS_IMG_TAIL);
    }

    public static File getCameraTransTextFile(long timestamp) {
        return new File(getCameraHistoryDirectory(), getCameraFileNamePrefix(timestamp) + CAMERA_TRANS_TXT_TAIL);
    }

    /**
     * A fixed name, so every capture reuses and overwrites the same temporary file.
     */
    public static File getCameraTmpFile() {
        return new File(getCameraHistoryDirectory(), "tmp.jpeg");
    }

    public static String getCameraFileNamePrefix(long timestamp) {
        return sdf.format(new Date(timestamp));
    }

    /**
     * On subscription, lists the directory. For each original image it parses the prefix back into
     * a timestamp, requires both companion files, and parses the text file with Gson. A failure on
     * one file is logged and skipped.
     */
    public static Single<List<CameraHistoryItem>> loadCameraHistory() {
        return Single.create((SingleOnSubscribe<List<CameraHistoryItem>>) emitter -> {
            List<CameraHistoryItem> historyItems = new ArrayList<>();
            File[] files = getCameraHistoryDirectory().listFiles();
            // listFiles returns null when the path is not a readable directory, which gives an
            // empty result.
            if (files == null) {
                emitter.onSuccess(historyItems);
                return;
            }
            for (File file : files) {
                if (file.getName().endsWith(CAMERA_ORIG_IMG_TAIL)) {
                    try {
                        // Strips the suffix to get the prefix. A name that doesn't match the
                        // format throws a ParseException, which is caught below.
                        String timestampStr = file.getName().substring(0, file.getName().length() - CAMERA_ORIG_IMG_TAIL.length());
                        Date date = sdf.parse(timestampStr);
                        if (date != null) {
                            long timestamp = date.getTime();
                            File transImgFile = getCameraTransImageFile(timestamp);
                            File transTxtFile = getCameraTransTextFile(timestamp);
                            if (transImgFile.exists() && transTxtFile.exists()) {
                                StringBuilder builder = new StringBuilder();

                                BufferedReader br = new BufferedReader(new FileReader(getCameraTransTextFile(timestamp)));

                                String line;
                                while ((line = br.readLine()) != null) {
                                    // readLine drops line terminators, so the lines are joined
                                    // with no separator.
                                    builder.append(line);
                                }
                                CameraHistoryItem item = BaseBean.getGson().fromJson(builder.toString(), CameraHistoryItem.class);
                                historyItems.add(item);
                                br.close();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("DEVELOP_LOG", "loadCameraHistory err: ", e);
                    }
                }
            }
            // 按时间倒序
            Collections.sort(historyItems, (p0, p1) -> Long.compare(p1.timestamp, p0.timestamp));
            emitter.onSuccess(historyItems);
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * The existence check and the move happen at call time, and either failure returns false at
     * once. Decoding, drawing and both writes run only on subscription, on the io scheduler.
     */
    public static Single<Boolean> saveHistory(long timestamp, final File origImageFile,
                                               final Language origLang, final Language transLang,
                                               String origTxt, List<String> origLines, List<List<Point>> linePositions,
                                               String transTxt, final List<String> transLines) {
        if (origImageFile == null || !origImageFile.exists()) {
            return Single.just(false);
        }
        File origImgFile = getCameraOrigImageFile(timestamp);
        // renameTo reports failure by returning false rather than by throwing.
        boolean isMoveSuccessful = origImageFile.renameTo(origImgFile);
        if (!isMoveSuccessful) {
            return Single.just(false);
        }

        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            Bitmap originBmp = BitmapFactory.decodeFile(origImgFile.getPath());
            // The overlay is drawn on a blank canvas the size of the photo, with transLines and
            // linePositions paired by index.
            Bitmap newBmp = drawTransBitmap(originBmp.getWidth(), originBmp.getHeight(), transLines, linePositions);
            FileOutputStream fos = new FileOutputStream(getCameraTransImageFile(timestamp));
            // PNG is lossless, so the quality value of 100 has no effect; the bytes go to the file
            // named with the translation-image suffix.
            newBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            originBmp.recycle();
            newBmp.recycle();
            fos.close();

            FileOutputStream fos2 = new FileOutputStream(getCameraTransTextFile(timestamp));
            CameraHistoryItem item = new CameraHistoryItem();
            item.timestamp = timestamp;
            // Both languages must be non-null, and they are stored as their name() strings.
            item.origLang = origLang.name();
            item.transLang = transLang.name();
            item.result = origTxt;
            item.lines = origLines;
            item.linePositions = linePositions;
            item.transResult = transTxt;
            item.lineTransResults = transLines;
            // Stores item.toString() in the platform's default charset, and loadCameraHistory
            // parses it back with Gson.
            fos2.write(item.toString().getBytes());
            fos2.close();
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * One history record. Its timestamp alone determines the names of its three files.
     */
    public static class CameraHistoryItem extends BaseBean {
        public long timestamp;
        public String origLang;
        public String transLang;
        public String result;
        public List<String> lines;
        public List<List<Point>> linePositions;
        public String transResult;
        public List<String> lineTransResults;

        /**
         * Deletes all three files derived from timestamp, so the entry disappears from later
         * loads.
         */
        public void delete() {
            FileUtils.safeDelete(getCameraOrigImageFile(timestamp));
            FileUtils.safeDelete(getCameraTransImageFile(timestamp));
            FileUtils.safeDelete(getCameraTransTextFile(timestamp));
        }
    }
}
