/*
 * Tests LanguageSelectActivity when started both from MainActivity's home fragment and through its
 * own createIntent. It covers search filtering, the picked item returned as the activity result
 * and applied to HomeBelreRiaFragment, the swap button, the rule that pairs ug_CN with zh_CN, and
 * the letter headers over the list. Each picker is built from an intent and waited on until
 * flytLoading is gone. Rows are then read through its adapter with getView rather than through the
 * laid-out ListView.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static link.zhidou.free.talk.run.Talkie.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import belreria.ui.HomeBelreRiaFragment;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.Translator;

/** Language pair of the home tab: the picker started from the home, its search, headers and result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class LanguageSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
        RuntimeEnvironment.getApplication(); // MApp, created on first use
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    /**
     * Waits until flytLoading is GONE, the sign that the language list has reached the adapter.
     */
    private static LanguageSelectActivity open(Intent intent) throws InterruptedException {
        LanguageSelectActivity picker = Robolectric.buildActivity(LanguageSelectActivity.class, intent).setup().get();
        await(() -> picker.binding.flytLoading.getVisibility() == View.GONE);
        return picker;
    }

    private static View row(LanguageSelectActivity picker, int position) {
        // Builds a fresh row view for position under a throwaway FrameLayout parent, so rows can
        // be read without laying out the ListView.
        return picker.adapter.getView(position, null, new FrameLayout(picker));
    }

    private static void click(LanguageSelectActivity picker, int position) {
        ListView list = picker.binding.lvLangSelect;
        // performItemClick needs the row view; position is passed as both the position and the id.
        list.performItemClick(row(picker, position), position, position);
    }

    @Test
    public void searchingAndPickingFromTheHomeSetsThePairAndSwapExchangesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The translator is booted, and the test blocks on it, before the home tab is used.
        Translator.from(main).boot().blockingGet();
        HomeBelreRiaFragment home = (HomeBelreRiaFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragBelreRia);
        // tvRightLg opens the picker for the target side, which is why the mode below is MODE_TO.
        home.binding.tvRightLg.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LanguageSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        LanguageSelectActivity picker = open(started.intent);
        assertEquals(LanguageSelectActivity.MODE_TO, picker.mode);
        picker.binding.edtSearch.setText("afrikaans"); // a key with a doubled letter
        // The filtered list puts af_ZA first for the full name.
        assertEquals(Language.af_ZA, ((LanguageSelectActivity.LanguageItem) picker.adapter.getItem(0)).language);
        // The prefix "franc" is enough to put fr_FR first.
        picker.binding.edtSearch.setText("franc");
        assertEquals(Language.fr_FR, ((LanguageSelectActivity.LanguageItem) picker.adapter.getItem(0)).language);
        // Picking finishes the picker with RESULT_OK and the chosen pair as its result.
        click(picker, 0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result is handed to main by hand, because the two activities were built separately
        // and Robolectric does not pass it between them.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The from side is read after the result so the swap can be checked against it.
        Language from = home.origLanguage;
        assertEquals(Language.fr_FR, home.transLanguage);
        assertEquals(main.getString(Language.fr_FR.resIdDesc), home.binding.tvRightLg.getText().toString());

        // ivExchange swaps the two sides, and tvRightLg then shows the old from language.
        home.binding.ivExchange.performClick();
        assertEquals(Language.fr_FR, home.origLanguage);
        assertEquals(from, home.transLanguage);
        assertEquals(main.getString(from.resIdDesc), home.binding.tvRightLg.getText().toString());
    }

    @Test
    public void choosingUyghurOnOneSideForcesChineseOnTheOther() throws Exception {
        ArrayList<Language> supported = new ArrayList<>(Arrays.asList(Language.en_US, Language.ja_JP, Language.ug_CN));
        LanguageSelectActivity picker = open(LanguageSelectActivity.createIntent(MApp.get(), LanguageSelectActivity.MODE_TO,
                Language.en_US, Language.ja_JP, supported, supported));
        picker.binding.edtSearch.setText(MApp.get().getString(Language.ug_CN.resIdDesc));
        // Searching for ug_CN's display name leaves it at row 0.
        click(picker, 0);
        Intent result = shadowOf(picker).getResultIntent();
        // Picking ug_CN as the target replaces the en_US that was passed as the source with zh_CN.
        assertEquals(Language.zh_CN, result.getSerializableExtra(LanguageSelectActivity.KEY_FROM_LANGUAGE));
        assertEquals(Language.ug_CN, result.getSerializableExtra(LanguageSelectActivity.KEY_TO_LANGUAGE));

        // with ug_CN on the "to" side, the "from" list offers zh_CN alone
        picker = open(LanguageSelectActivity.createIntent(MApp.get(), LanguageSelectActivity.MODE_FROM,
                Language.en_US, Language.ug_CN, supported, supported));
        // A single row remains, because the source list is narrowed to zh_CN.
        assertEquals(1, picker.adapter.getCount());
        assertEquals(Language.zh_CN, ((LanguageSelectActivity.LanguageItem) picker.adapter.getItem(0)).language);
    }

    @Test
    public void lettersHeadTheRestOnlyWhereThePinyinInitialChangesAndNotWhileSearching() throws Exception {
        // The order matters: az_AZ and af_ZA share an initial and must keep this order in the
        // list.
        ArrayList<Language> supported = new ArrayList<>(Arrays.asList(Language.ms_MY, Language.en_US,
                Language.az_AZ, Language.zh_CN, Language.id_ID, Language.af_ZA));
        LanguageSelectActivity picker = open(LanguageSelectActivity.createIntent(MApp.get(), LanguageSelectActivity.MODE_FROM,
                Language.en_US, Language.zh_CN, supported, supported));
        ArrayList<String> headers = new ArrayList<>();
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            View header = row(picker, i).findViewById(R.id.tvFirstAlphabet);
            headers.add(header.getVisibility() == View.VISIBLE ? ((TextView) header).getText().toString() : null);
        }
        // Rows 0 and 1 form the usual group under one header. After that a letter appears only
        // where the initial changes: A over az_AZ (with af_ZA following without one), then I, then
        // M. A null marks a row whose header is not VISIBLE.
        assertEquals(Arrays.asList(MApp.get().getString(R.string.langselect_usual_language), null, "A", null, "I", "M"), headers);
        // the same initial keeps the supported list's order
        assertEquals(Language.az_AZ, picker.adapter.items.get(2).language);
        assertEquals(Language.af_ZA, picker.adapter.items.get(3).language);

        // While search text is present, no row shows a header.
        picker.binding.edtSearch.setText("e");
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            assertEquals(View.GONE, row(picker, i).findViewById(R.id.tvFirstAlphabet).getVisibility());
        }
        // ivSearch is selected while search text is present. Clicking it brings the list back to
        // all six supported rows.
        assertTrue(picker.binding.ivSearch.isSelected());
        picker.binding.ivSearch.performClick();
        assertFalse(picker.binding.ivSearch.isSelected());
        assertEquals(supported.size(), picker.adapter.getCount());
    }
}
