/*
 * Lets the user pick the source or target language for translation and returns the pair to the
 * caller through setResult. A caller builds the Intent with createIntent, passing the current pair
 * and the lists of languages allowed on each side, and initData reads them back. loadLanguages
 * then builds two lists on a background thread, each with a common-language group first and the
 * rest sorted by the first pinyin letter of the name. switchMode picks the list for the side being
 * edited, and applyFilter narrows it by the search text through LanguageItem.highlight before
 * handing a copy to the ListView adapter. A tap on a row stores the new pair, applies the ug_CN
 * pairing rule and finishes.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityLanguageSelectviewBinding;
import link.zhidou.free.talk.utils.PinYinUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LanguageSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The side being edited: MODE_FROM picks from the speech recognition list, MODE_TO from the
     * translation list.
     */
    public static final int MODE_FROM = 0;
    public static final int MODE_TO = 1;

    /**
     * Extra keys shared by the request Intent and the result Intent; the result carries only
     * KEY_FROM_LANGUAGE and KEY_TO_LANGUAGE.
     */
    public static final String KEY_MODE = "EXTRA_MODE";
    public static final String KEY_FROM_LANGUAGE = "EXTRA_FROM_LANGUAGE";
    public static final String KEY_TO_LANGUAGE = "EXTRA_TO_LANGUAGE";
    public static final String KEY_SUPPORT_STT_LANGUAGE = "EXTRA_SUPPORT_STT_LANGUAGE";
    public static final String KEY_SUPPORT_TRANS_LANGUAGE = "EXTRA_SUPPORT_TRANS_LANGUAGE";

    public static void startForResultFromActivity(Activity context,
                                                  int requestCode,
                                                  int mode,
                                                  Language from,
                                                  Language to,
                                                  ArrayList<Language> supportSTT,
                                                  ArrayList<Language> supportTrans) {
        context.startActivityForResult(createIntent(context, mode, from, to, supportSTT, supportTrans),
                requestCode);
    }

    public static void startForResultFromFragment(Fragment fragment,
                                                  int requestCode,
                                                  int mode,
                                                  Language from,
                                                  Language to,
                                                  ArrayList<Language> supportSTT,
                                                  ArrayList<Language> supportTrans) {
        fragment.startActivityForResult(createIntent(fragment.getContext(), mode, from, to, supportSTT, supportTrans),
                requestCode);
    }

    /**
     * The language lists are ArrayList so they travel as Serializable extras, matching the
     * getSerializableExtra reads in initData.
     */
    public static Intent createIntent(Context context,
                                      int mode,
                                      Language from,
                                      Language to,
                                      ArrayList<Language> supportSTT,
                                      ArrayList<Language> supportTrans) {
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_FROM_LANGUAGE, from);
        intent.putExtra(KEY_TO_LANGUAGE, to);
        intent.putExtra(KEY_SUPPORT_STT_LANGUAGE, supportSTT);
        intent.putExtra(KEY_SUPPORT_TRANS_LANGUAGE, supportTrans);
        return intent;
    }

    public ActivityLanguageSelectviewBinding binding;

    /**
     * Pipe-separated names of Language constants, listed in the order they join the common group.
     * Each token goes through Language.valueOf, so a name with no matching constant throws inside
     * loadLanguages and the screen closes through its error path.
     */
    public String languageCodes = "zh_CN|en_US|zh_HK|ja_JP|ko_KR|fr_FR|ru_RU|de_DE|es_ES|pt_PT|" +
            "ar_EG|hi_IN|" +
            "ug_CN|" +
            "hw_CN|kk_KZ";

    /**
     * Full lists per side, replaced wholesale by loadLanguages; currentItems points at one of
     * them, or at a one-entry list when the other side is ug_CN.
     */
    public List<LanguageItem> fromItems = new ArrayList<>();
    public List<LanguageItem> toItems = new ArrayList<>();
    public List<LanguageItem> currentItems = new ArrayList<>();
    public List<Language> supportedSttLanguages = new ArrayList<>();
    public List<Language> supportedTransLanguages = new ArrayList<>();

    public Language fromLanguage;
    public Language toLanguage;
    public int mode;

    /**
     * Sort key shared by every common-group item, so the adapter shows one header above the group
     * and a new header where the alphabetical part begins.
     */
    public static String usualTag = "usual";

    /**
     * Row the list is scrolled to after every filter pass; it stays 0, so each change returns to
     * the top.
     */
    public int defaultPosition;
    public int highlightColor;

    public String searchKeyword = "";

    public LanguageListAdapter adapter;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityLanguageSelectviewBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing mode extra defaults to MODE_FROM. loadLanguages copies both language lists, so
        // a missing list fails there and closes the screen.
        mode = intent.getIntExtra(KEY_MODE, MODE_FROM);
        fromLanguage = (Language) intent.getSerializableExtra(KEY_FROM_LANGUAGE);
        toLanguage = (Language) intent.getSerializableExtra(KEY_TO_LANGUAGE);
        supportedSttLanguages = (List) intent.getSerializableExtra(KEY_SUPPORT_STT_LANGUAGE);
        supportedTransLanguages = (List) intent.getSerializableExtra(KEY_SUPPORT_TRANS_LANGUAGE);

        adapter = new LanguageListAdapter();
        // 设置Adapter
        binding.lvLangSelect.setAdapter(adapter);

        loadLanguages();
    }

    @Override
    public void initView() {

        binding.lvLangSelect.setOnItemClickListener(this);
        binding.tvTitleLeft.setOnClickListener(this);
        binding.tvTitleRight.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.ivSearch.setOnClickListener(this);

        defaultPosition = 0;
        highlightColor = MApp.get().getResources().getColor(R.color.color_theme);
        binding.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter; the search icon's selected state marks that a
                // keyword is active and makes the icon act as a clear button.
                if (TextUtils.isEmpty(s)) {
                    searchKeyword = "";
                    binding.ivSearch.setSelected(false);
                } else {
                    searchKeyword = s.toString().trim();
                    binding.ivSearch.setSelected(true);
                }
                log("search=" + searchKeyword);
                applyFilter();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        if (binding.ivBack == view) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (binding.tvTitleLeft == view) {
            switchMode(MODE_FROM);
        } else if (binding.tvTitleRight == view) {
            switchMode(MODE_TO);
        } else if (binding.ivSearch == view) {
            // Acts only while a keyword is active: it clears the box and shows the unfiltered list
            // again.
            if (binding.ivSearch.isSelected()) {
                binding.ivSearch.setSelected(false);
                binding.edtSearch.setText("");
                searchKeyword = "";
                applyFilter();
            }
        }
    }

    /**
     * When an item is clicked.
     *
     * @param parent   the list view
     * @param view     the clicked item view
     * @param position position in the list
     * @param id       row id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's holder, set as the view tag in getView, carries the language the row was bound
        // to.
        LanguageViewHolder viewHolder = (LanguageViewHolder) view.getTag();
        Language language = viewHolder.language;
        if (mode == MODE_FROM) {
            fromLanguage = language;
        } else if (MODE_TO == mode) {
            toLanguage = language;
        }
        // ug_CN is only paired with zh_CN: choosing it on either side forces the other side to
        // zh_CN, and the source side is checked first.
        if (fromLanguage == Language.ug_CN) {
            toLanguage = Language.zh_CN;
        } else if (toLanguage == Language.ug_CN) {
            fromLanguage = Language.zh_CN;
        }
        Intent result = new Intent();
        result.putExtra(KEY_FROM_LANGUAGE, fromLanguage);
        result.putExtra(KEY_TO_LANGUAGE, toLanguage);
        // 设置成功结果
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Builds fromItems and toItems on the computation scheduler and then shows the list for the
     * current mode; any exception closes the screen. Each side starts from a copy of its supported
     * list. Matching languages move into a common group in this order: the current source, the
     * current target, then the languages named in languageCodes. remove returns true only for a
     * language still present, so nothing is listed twice and unsupported names are skipped.
     */
    public final void loadLanguages() {
        binding.flytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.create(emitter -> {
            List<Language> remainFromLanguages = new ArrayList<>(supportedSttLanguages);
            List<Language> remainToLanguages = new ArrayList<>(supportedTransLanguages);

            // 先收集第一组常用语言
            List<LanguageItem> fromUsuals = new ArrayList<>();
            List<LanguageItem> toUsuals = new ArrayList<>();


            if (remainFromLanguages.remove(fromLanguage)) {
                fromUsuals.add(new LanguageItem(fromLanguage, usualTag));
            }
            if (remainFromLanguages.remove(toLanguage)) {
                fromUsuals.add(new LanguageItem(toLanguage, usualTag));
            }

            if (remainToLanguages.remove(fromLanguage)) {
                toUsuals.add(new LanguageItem(fromLanguage, usualTag));
            }
            if (remainToLanguages.remove(toLanguage)) {
                toUsuals.add(new LanguageItem(toLanguage, usualTag));
            }

            // Example, assuming all are supported: with source en_US and target ja_JP, the common
            // group runs en_US, ja_JP, zh_CN, zh_HK, ko_KR, and so on, because the two already
            // taken are not added again.
            String[] slash = languageCodes.split("\\|");

            for (String s : slash) {
                Language language = Language.valueOf(s);

                if (remainFromLanguages.remove(language)) {
                    fromUsuals.add(new LanguageItem(language, usualTag));
                }
                if (remainToLanguages.remove(language)) {
                    toUsuals.add(new LanguageItem(language, usualTag));
                }
            }


            List<LanguageItem> fromOthers = new ArrayList<>();
            List<LanguageItem> toOthers = new ArrayList<>();
            for (Language l : remainFromLanguages) {
                LanguageItem item = new LanguageItem(l);
                fromOthers.add(item);
            }

            for (Language l : remainToLanguages) {
                LanguageItem item = new LanguageItem(l);
                toOthers.add(item);
            }

            // Compares only the first character of sortKey; Collections.sort is stable, so
            // languages sharing an initial keep the order of the supported list.
            Comparator<LanguageItem> comparator = (lhs, rhs) -> {
                char lc = lhs.sortKey.charAt(0);
                char rc = rhs.sortKey.charAt(0);
                return lc - rc;
            };

            Collections.sort(fromOthers, comparator);
            Collections.sort(toOthers, comparator);

            fromItems = new ArrayList<>(fromUsuals);
            fromItems.addAll(fromOthers);

            toItems = new ArrayList<>(toUsuals);
            toItems.addAll(toOthers);

            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            // switchMode runs on the main thread and also applies the empty filter, which fills
            // the adapter.
            switchMode(mode);
            binding.flytLoading.setVisibility(View.GONE);
        }, throwable -> {
            log("loadLanguages error: " + LogUtils.getCause(throwable));
            finish();
        }));
    }

    /**
     * 语言列表条目.
     */
    public class LanguageItem {
        /**
         * 数据.
         */
        public String description;
        /**
         * Description with a background span on each matched character; highlight rebuilds it, and
         * the adapter shows it only while matchScore is above zero.
         */
        public SpannableString highlightedText;
        /**
         * 排序用key.
         */
        public String sortKey;
        /**
         * 匹配分数.
         */
        public int matchScore = 0;
        /**
         * 语言.
         */
        public Language language;

        /**
         * 参数构造.
         *
         * @param language 语言
         */
        public LanguageItem(Language language) {
            // The sort key is cut to the first letter of the description's pinyin, or a single
            // space when no pinyin comes back, so it can serve as a section header.
            this.description = getString(language.resIdDesc);
            this.highlightedText = new SpannableString(description);
            this.sortKey = PinYinUtil.getPinyin(description);

            if (TextUtils.isEmpty(this.sortKey)) {
                this.sortKey = " ";
            } else {
                this.sortKey = this.sortKey.substring(0, 1);
            }
            this.language = language;
        }

        /**
         * Common-group item: sortKey is the caller's tag, and highlightedText stays unset until
         * highlight runs, which applyFilter does before any display.
         */
        public LanguageItem(Language language, String sortKey) {
            this.description = getString(language.resIdDesc);
            this.sortKey = sortKey;
            this.language = language;
        }

        /**
         * Scores the key as an in-order subsequence of the description, ignoring case: each key
         * character is searched for from just after the previous match. Keyword "eg" against
         * "English" matches e at 0 and g at 2, giving score 2. Keyword "ge" finds g at 2 but no e
         * after it, so the item is reset to score 0 and plain text. A full match always scores the
         * length of the key.
         */
        public void highlight(String key, int highlightColor) {
            // init
            highlightedText = new SpannableString(description);
            matchScore = 0;

            if (TextUtils.isEmpty(key)) {
                return;
            }
            String descLower = description.toLowerCase();
            String keyLower = key.toLowerCase();
            int step = -1;
            for (int i = 0; i < keyLower.length(); i++) {
                int start = step + 1;
                char ch = keyLower.charAt(i);
                int index = descLower.indexOf(ch, start);
                // indexOf returns -1 when the character is absent after start, and a found index
                // is always above step, so this one test catches exactly the failed characters.
                if (step >= index) {
                    // rollback
                    highlightedText = new SpannableString(description);
                    matchScore = 0;
                    return;
                } else {
                    // highlight
                    BackgroundColorSpan current = new BackgroundColorSpan(highlightColor);
                    matchScore += 1;
                    highlightedText.setSpan(current, index, index + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                step = index;
            }
        }

        /**
         * Two items are equal when they wrap the same language, whatever their tag or highlight.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof LanguageItem)) {
                return false;
            }
            return language.equals(((LanguageItem) obj).language);
        }

        @NonNull
        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * 语言列表条目对应View.
     */
    public static class LanguageViewHolder {
        /**
         * 对应语言.
         */
        public Language language = null;

        /**
         * 语言描述.
         */
        public TextView descView;
        /**
         * 首字母.
         */
        public TextView firstAlphabetView;
        /**
         * 选中标志.
         */
        public View selectedIcon;
        /**
         * 购买标志.
         */
        public View purchaseIcon;

        /**
         * 布局初期化.
         */
        public LanguageViewHolder(View convertView) {
            // Looks up the row's views once so getView can reuse them through the view tag.
            descView = convertView.findViewById(R.id.tvDesc);
            selectedIcon = convertView.findViewById(R.id.ivSelect);
            purchaseIcon = convertView.findViewById(R.id.ivPurchase);
            firstAlphabetView = convertView.findViewById(R.id.tvFirstAlphabet);
        }
    }

    /**
     * 列表适配器.
     */
    public class LanguageListAdapter extends BaseAdapter {

        public List<LanguageItem> items = new ArrayList<>();

        /**
         * Copies only the list; the items are the same objects as in currentItems, so a later
         * highlight pass changes what they display.
         */
        public void setItems(List<LanguageItem> items) {
            this.items = new ArrayList<>(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LanguageViewHolder holder;
            LanguageItem item = items.get(position);

            // Reuses convertView when the ListView offers one, creating and tagging a holder only
            // for new rows.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent,
                        false);
                holder = new LanguageViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LanguageViewHolder) view.getTag();
            }

            holder.language = item.language;

            holder.descView.setText(item.matchScore > 0 ? item.highlightedText : item.description);

            // The check mark follows the language of the side being edited.
            if (mode == MODE_FROM && fromLanguage.equals(item.language)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else if (MODE_TO == mode && toLanguage.equals(item.language)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            holder.purchaseIcon.setVisibility(View.GONE);
            holder.firstAlphabetView.setVisibility(View.GONE);

            // Section headers appear only in the unfiltered list. Row 0 gets the common-languages
            // title, and a later row gets its sortKey when that differs from the row above; for
            // example, rows tagged usual, usual, A, A, B show headers at rows 0, 2 and 4.
            if (item.matchScore <= 0) {
                if (position == 0) {
                    holder.firstAlphabetView.setVisibility(View.VISIBLE);
                    holder.firstAlphabetView.setText(getResources().getString(R.string.langselect_usual_language));
                    return view;
                }
                String previousAlphabet = items.get(position - 1).sortKey;
                if (item.sortKey.equals(previousAlphabet)) {
                    holder.firstAlphabetView.setVisibility(View.GONE);
                } else {
                    holder.firstAlphabetView.setVisibility(View.VISIBLE);
                    holder.firstAlphabetView.setText(item.sortKey);
                }
            }

            return view;
        }
    }

    /**
     * Runs highlight on every item of currentItems, which also clears stale scores, and keeps the
     * items that matched. With no keyword the full list is used in its built order. Otherwise
     * matches are sorted by descending score; since every match scores the keyword length, the
     * stable sort keeps list order.
     */
    public void applyFilter() {
        List<LanguageItem> filterItems = new ArrayList<>();
        for (int i = 0; i < currentItems.size(); i++) {
            LanguageItem languageItem = currentItems.get(i);
            languageItem.highlight(searchKeyword, highlightColor);
            if (languageItem.matchScore > 0) {
                filterItems.add(languageItem);
            }
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            filterItems = currentItems;
        } else {
            Collections.sort(filterItems, (o1, o2) -> o2.matchScore - o1.matchScore);
        }
        adapter.setItems(filterItems);
        adapter.notifyDataSetChanged();
        binding.lvLangSelect.setSelection(defaultPosition);
    }

    /**
     * Selects the title tab and the list for newMode, treating any value other than MODE_FROM as
     * MODE_TO. When the opposite side is ug_CN, the list is a single zh_CN entry, matching the
     * pairing rule in onItemClick. The search is reset so the new list starts unfiltered.
     */
    public void switchMode(int newMode) {
        mode = newMode;
        switch (mode) {
            case MODE_FROM:
                binding.tvTitleLeft.setSelected(true);
                binding.tvTitleRight.setSelected(false);
                currentItems = fromItems;
                if (toLanguage == Language.ug_CN) {
                    currentItems = new ArrayList<>();
                    currentItems.add(new LanguageItem(Language.zh_CN, usualTag));
                }
                break;
            case MODE_TO:
            default:
                binding.tvTitleLeft.setSelected(false);
                binding.tvTitleRight.setSelected(true);
                currentItems = toItems;
                if (fromLanguage == Language.ug_CN) {
                    currentItems = new ArrayList<>();
                    currentItems.add(new LanguageItem(Language.zh_CN, usualTag));
                }
                break;
        }
        binding.edtSearch.setText("");
        searchKeyword = "";
        applyFilter();
    }
}
