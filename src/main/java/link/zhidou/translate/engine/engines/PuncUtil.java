/*
 * Breaks text into pieces for later processing, and joins byte arrays into one. splitContent is
 * the entry point. Text of at most delta characters comes back whole. Otherwise it collects
 * punctuation positions, or whitespace positions when there is no punctuation or only one mark at
 * the very end, and passes them to separatorSplit. separatorSplit cuts at those separators so that
 * spans stay near split characters. Pieces it emits pass through addPiece, which calls
 * splitContent again on any piece longer than delta, so the methods recurse. With no usable
 * separator, averageSplit cuts fixed delta-sized chunks.
 */
package link.zhidou.translate.engine.engines;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.zhidou.zdlibrary.log.LogUtils;

public class PuncUtil {
    private static final String TAG   = PuncUtil.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * 标点符号
     */
    private static final String  PUNC_REGEX = "[\\p{P}&&[^'_]&&[^-]]";
    /**
     * 空格
     */
    private static final String  BLANK_SPACE_REGEX = "\\s";

    /**
     * Drops null or empty pieces and keeps a piece of at most chunk characters as it is. A longer
     * piece is split again with splitContent(piece, chunk, split), so chunk is the length bound
     * here; every caller passes delta as chunk.
     */
    private static final void addPiece(List<String> list, String piece,
                                       int chunk, int split) {
        if (Strings.isNullOrEmpty(piece)) {
            return;
        }
        int length = piece.length();
        if (length <= chunk) {
            list.add(piece);
        } else {
            List<String> tmp = splitContent(piece, chunk, split);
            if (tmp != null && !tmp.isEmpty()) {
                list.addAll(tmp);
            }
        }
    }

    /**
     * Cuts input into consecutive delta-length slices plus a shorter tail, without regard to
     * words; for example length 10 with delta 4 gives [0,4), [4,8) and [8,10).
     */
    private static List<String> averageSplit(String input, int delta) {
        int length = input.length();
        int p = length / delta;
        List<String> list = new ArrayList<>();
        if (p > 0) {
            for (int i = 0; i < p; i++) {
                int head = i * delta;
                list.add(input.substring(head, head + delta));
            }
        }
        if (length % delta > 0) {
            list.add(input.substring(p * delta));
        }
        return list;
    }

    /**
     * byte[] 数组 打包成一个 byte 数组
     * @param byteArr byte 元素 数组
     * @return byte[]
     */
    public static byte[] packagingByte(List<byte[]> byteArr) {
        // Concatenates the arrays in list order, e.g. {1,2} and {3} give {1,2,3}; a null or empty
        // list throws, and a null element fails when its length is read.
        if (byteArr == null || byteArr.size() == 0) {
            throw new RuntimeException("byteArr must not be null");
        }

        // The first pass sums the lengths so the result is allocated once; the second pass copies
        // each array at the running offset fromPos.
        int len = 0;
        for (int i = 0; i < byteArr.size(); i++) {
            len += byteArr.get(i).length;
        }
        byte[] allByte = new byte[len];
        int fromPos = 0;
        if (!byteArr.isEmpty()) {
            for (int i = 0; i < byteArr.size(); i++) {
                byte[] src = byteArr.get(i);
                //拷贝src数组的值到allByte数组
                System.arraycopy(src, 0, allByte, fromPos, src.length);
                fromPos += src.length;
            }
        }
        return allByte;
    }

    /**
     * Walks the separator indices in ascending order and cuts input so that each piece ends just
     * after a separator. pieceLength is the span from start through the current separator. Once it
     * exceeds split, the text up to and including the previous separator is flushed. At the last
     * separator the rest is flushed, and cut once more after that separator if it is still longer
     * than split. Example with delta 5, split 6 and "abc,defg,hi" (separators at 3 and 8): at 8
     * the span is 9, so "abc," is flushed, and the remaining "defg,hi" (7) becomes "defg," and
     * "hi".
     */
    private static final List<String> separatorSplit(String input, List<Integer> list, int delta, int split) {
        List<String> tmp = new ArrayList<>();
        int size = list.size();
        int length = input.length();
        int endl = length - 1;
        int start = 0;
        int lastSeparator = -1;
        int currentSeparator = -1;
        for (int i = 0; i < size; i++) {
            currentSeparator = list.get(i);
            boolean last = i == size - 1;
            int pieceLength = currentSeparator - start + 1;
            if (pieceLength > split || (last)) {
                // 当前标点之前这段大于 分句长度
                if (pieceLength > split) {
                    // 有上一个标点并且 最后一个标点在 start之后
                    if (lastSeparator >= start) {
                        // Using lastSeparator + 1 keeps the separator at the end of the flushed
                        // piece. If no separator lies at or after start, nothing is cut and the
                        // long span waits for a later separator or for addPiece to shrink it.
                        int lastSeparatorPos = lastSeparator + 1;
                        String onePiece = input.substring(start, lastSeparatorPos);
                        addPiece(tmp, onePiece, delta, split);
                        start = lastSeparatorPos;
                    }
                    // 最后一个标点
                    if (last) {
                        if (start <= endl) {
                            String onePiece = input.substring(start, length);
                            if (onePiece.length() <= split) {
                                addPiece(tmp, onePiece, delta, split);
                            } else {
                                // If the last separator ends the input, the remainder is kept as
                                // one piece for addPiece to shrink. Otherwise it is split after
                                // that separator into a head and a tail.
                                if (currentSeparator == endl) {
                                    onePiece = input.substring(start, currentSeparator + 1);
                                    addPiece(tmp, onePiece, delta, split);
                                } else {
                                    int sp = currentSeparator + 1;
                                    onePiece = input.substring(start, sp);
                                    addPiece(tmp, onePiece, delta, split);
                                    if (sp <= endl) {
                                        onePiece = input.substring(sp, length);
                                        addPiece(tmp, onePiece, delta, split);
                                    }
                                    start = sp;
                                }
                            }
                        }
                    }
                } else {
                    if (last) {
                        String onePiece = input.substring(start, length);
                        if (start == 0 && length > delta && length <= split) {
                            // The whole input fits within split but exceeds delta, so cut it again at delta.
                            tmp.addAll(separatorSplit(input, list, delta, delta));
                        } else if (onePiece.length() <= split) {
                            addPiece(tmp, onePiece, delta, split);
                        } else {
                            if (currentSeparator == endl) {
                                onePiece = input.substring(start, currentSeparator + 1);
                                addPiece(tmp, onePiece, delta, split);
                            } else {
                                int sp = currentSeparator + 1;
                                onePiece = input.substring(start, sp);
                                addPiece(tmp, onePiece, delta, split);
                                if (sp <= endl) {
                                    onePiece = input.substring(sp, length);
                                    addPiece(tmp, onePiece, delta, split);
                                }
                                start = sp;
                            }
                        }
                    }
                }
            }
            // Recorded even when nothing was cut, so the next oversized span can be cut at this
            // position.
            lastSeparator = currentSeparator;
        }
        return tmp;
    }

    /**
     * @param input 输入文本
     * @param delta 小于delta的不用分割
     * @param split 分割长度
     * @return List<String>
     */
    public static List<String> splitContent(String input, int delta, int split) {
        List<String> tmp;
        int length = input.length();
        // Returns a one-element list holding the input itself; the empty string also takes this
        // path.
        if (length <= delta) {
            tmp = new ArrayList<>();
            tmp.add(input);
            return tmp;
        }
        boolean onePunc;
        boolean oneBlankSpace;
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile(PUNC_REGEX).matcher(input);  // 匹配标点符号
        boolean found = false;
        while (m.find()) {
            list.add(m.start());
            found = true;
        }
        // A single punctuation mark at the very end leaves nothing to cut at, so this case falls
        // through to whitespace, e.g. "hello world." is cut at its space.
        onePunc = found && list.size() == 1 && (input.length() - 1) == list.get(0);
        if (onePunc) {
            LogUtils.d(TAG, "ending with one punctuation: " + input);
        }

        if (found && !onePunc) {
            tmp = separatorSplit(input, list, delta, split);
        } else {
            // Whitespace positions are appended to the same list, which may already hold that
            // trailing punctuation index. Because found stays true from that case, a lone trailing
            // mark with no whitespace counts as oneBlankSpace and goes to averageSplit.
            m = Pattern.compile(BLANK_SPACE_REGEX).matcher(input); //匹配空格
            while (m.find()) {
                list.add(m.start());
                found = true;
            }
            oneBlankSpace = found && list.size() == 1 && (input.length() - 1) == list.get(0);
            if (oneBlankSpace) {
                LogUtils.d(TAG, "ending with one punctuation: " + input);
            }

            if (found && !oneBlankSpace) {
                // 分隔位置需按升序排列
                Collections.sort(list);
                tmp = separatorSplit(input, list, delta, split);
            } else {
                // No separator, or just one at the very end: fall back to fixed delta-sized
                // chunks.
                tmp = averageSplit(input, delta);
            }
        }
        return tmp;
    }
}
