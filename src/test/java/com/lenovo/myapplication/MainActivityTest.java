/*
 * Drives MainActivity under Robolectric against JisuApiStub. setUp points the app at the stub
 * through the jisuapi.url property before building the activity, and tearDown stops the stub,
 * clears the property and puts back the default exception handler. Tests type into a screen's
 * EditText and either click its button (query) or call its SwipeRefreshLayout listener directly
 * (pull, refresh). waitUntil then runs the main looper until the answer shows. Exceptions that app
 * threads don't catch are recorded in thrown, so a crash off the main thread fails a test instead
 * of going unseen.
 */
package com.lenovo.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jisuapi.JisuApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app as MainActivity joins it, against the stand-in API server that jisuapi.url points at. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private JisuApiStub stub;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    // What an app thread threw and nothing caught, as it would crash the app.
    private final AtomicReference<Throwable> thrown = new AtomicReference<>();
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Only the latest exception is kept; a second one overwrites the first.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        stub = new JisuApiStub();
        // Set before the activity is built so the very first request already reaches the stub;
        // OkhttpUtil reads the property on every send.
        System.setProperty("jisuapi.url", stub.url());
        // setup runs the activity through create, start and resume, so the default 近义反义词 screen is
        // added and its views can be found.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("jisuapi.url");
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The start: MainActivity opens on 近义反义词, and each menu item brings up its screen. */
    @Test
    public void opensOnJinyifanyiAndEachItemShowsItsScreen() {
        // isShown is false for a view inside a hidden fragment, so these checks tell which screen
        // showScreen left visible.
        assertTrue(activity.findViewById(R.id.tl_jf).isShown());
        assertTrue(activity.findViewById(R.id.tv_fan_jf).isShown());

        show(R.id.navigation_cidian);
        assertTrue(activity.findViewById(R.id.tv_english_cd).isShown());
        assertFalse(activity.findViewById(R.id.tl_jf).isShown());

        show(R.id.navigation_zxfy);
        assertTrue(activity.findViewById(R.id.tv_result_fy).isShown());
        assertFalse(activity.findViewById(R.id.tl_cd).isShown());

        show(R.id.navigation_jyfanyi);
        assertTrue(activity.findViewById(R.id.tl_jf).isShown());
        assertFalse(activity.findViewById(R.id.tl_fy).isShown());
    }

    @Test
    public void jinyifanyiShowsEverySynonymAndAntonym() throws Exception {
        query(R.id.et_jf, R.id.et_query_jg, "快乐");
        waitUntil(() -> text(R.id.tv_word_jf).equals("字：快乐"));
        assertEquals("拼音：kuài lè", text(R.id.tv_pinyin_jf));
        assertEquals("内容：感到幸福或满意。", text(R.id.tv_content_jf));
        assertEquals("近义词：愉快 高兴", text(R.id.tv_jin_jf));
        assertEquals("反义词：痛苦", text(R.id.tv_fan_jf));

        query(R.id.et_jf, R.id.et_query_jg, "朋友");
        waitUntil(() -> text(R.id.tv_word_jf).equals("字：朋友"));
        assertEquals("近义词：友人 伙伴", text(R.id.tv_jin_jf));
        // Expects an empty antonym list to leave just the label with nothing after it.
        assertEquals("反义词：", text(R.id.tv_fan_jf));
    }

    @Test
    public void jinyifanyiChecksTheFieldAndReportsAnUnknownWord() throws Exception {
        query(R.id.et_jf, R.id.et_query_jg, "");
        // The empty field is reported at once, with no wait, so no request is sent for it.
        assertEquals("请输入后再进行查询哦", ShadowToast.getTextOfLatestToast());
        query(R.id.et_jf, R.id.et_query_jg, "hello");
        TextInputLayout layout = activity.findViewById(R.id.tl_jf);
        // Latin input is refused through an error on the TextInputLayout rather than a toast.
        assertEquals("请输入中文", layout.getError().toString());

        query(R.id.et_jf, R.id.et_query_jg, "没有的词");
        waitUntil(() -> "未找到该词的任何信息".equals(ShadowToast.getTextOfLatestToast()));
        // Only the 没有的词 lookup reached the stub: the empty and the Latin input sent nothing.
        assertEquals(1, stub.requests());
        // The error set for the Latin input is expected to be cleared by the next valid query.
        assertFalse(layout.isErrorEnabled());
    }

    @Test
    public void cidianShowsAllNineFields() throws Exception {
        show(R.id.navigation_cidian);
        query(R.id.et_cd, R.id.et_query_cd, "快乐");
        waitUntil(() -> text(R.id.tv_name_cd).equals("词语：快乐"));
        assertEquals("拼音：kuài lè", text(R.id.tv_pinyin_cd));
        assertEquals("内容：感到幸福或满意。", text(R.id.tv_content_cd));
        assertEquals("例子：祝你生日快乐！", text(R.id.tv_example_cd));
        assertEquals("出自：现代汉语", text(R.id.tv_comefrom_cd));
        assertEquals("近义词：愉快 高兴", text(R.id.tv_jin_cd));
        assertEquals("反义词：痛苦", text(R.id.tv_fan_cd));
        assertEquals("解释：心情舒畅", text(R.id.tv_basiccontent_cd));
        assertEquals("英语：happy", text(R.id.tv_english_cd));
    }

    @Test
    public void zxfyShowsTheEnglishTranslation() throws Exception {
        show(R.id.navigation_zxfy);
        query(R.id.et_fy, R.id.et_query_fy, "你好世界");
        waitUntil(() -> text(R.id.tv_text_fy).equals("中文：你好世界"));
        assertEquals("翻译结果：hello world", text(R.id.tv_result_fy));
    }

    /** The listener that each screen set on its SwipeRefreshLayout, as a pull calls it. */
    @Test
    public void pullToRefreshQueriesAgainOnEachScreen() throws Exception {
        refresh(R.id.SwipeRefresh_jf, R.id.et_jf, "快乐", R.id.tv_word_jf, "字：快乐");
        show(R.id.navigation_cidian);
        refresh(R.id.SwipeRefresh_cd, R.id.et_cd, "朋友", R.id.tv_name_cd, "词语：朋友");
        show(R.id.navigation_zxfy);
        refresh(R.id.SwipeRefresh_fy, R.id.et_fy, "世界", R.id.tv_result_fy, "翻译结果：world");

        // An empty field on refresh must keep the earlier result and only toast; refresh still
        // waits for the spinner to stop, so the screen has to end the refresh even when it sends
        // nothing.
        refresh(R.id.SwipeRefresh_fy, R.id.et_fy, "", R.id.tv_result_fy, "翻译结果：world");
        assertEquals("请输入文字哦", ShadowToast.getTextOfLatestToast());
    }

    /** Each screen's pull still running, and its lookup, when the user leaves the app. */
    @Test
    public void leavingWhileALookupRunsDoesNotCrash() throws Exception {
        pull(R.id.SwipeRefresh_jf, R.id.et_jf, "快乐");
        show(R.id.navigation_cidian);
        pull(R.id.SwipeRefresh_cd, R.id.et_cd, "朋友");
        show(R.id.navigation_zxfy);
        pull(R.id.SwipeRefresh_fy, R.id.et_fy, "世界");
        // All three requests are still in flight, so their callbacks arrive after the screens'
        // views are gone.
        controller.pause().stop().destroy();
        // The stub counts a request when it starts handling it, so reaching 3 does not mean the
        // replies have come back.
        waitUntil(() -> thrown.get() != null || stub.requests() == 3);
        // The half second gives those replies time to reach the app's callbacks, where a crash
        // would be recorded.
        Thread.sleep(500);
        assertNull(thrown.get());
    }

    @Test
    public void queryWithNothingListeningShowsNetworkToast() throws Exception {
        // With the server stopped the connection fails, and the screen is expected to show its
        // network toast.
        stub.stop();
        query(R.id.et_jf, R.id.et_query_jg, "快乐");
        waitUntil(() -> "网络开小差了，请刷新".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void refresh(int layoutId, int editId, String word, int resultId, String result)
            throws Exception {
        SwipeRefreshLayout layout = pull(layoutId, editId, word);
        // A recorded crash ends the wait at once so the assert below reports it instead of a
        // timeout; otherwise, since && binds tighter than ||, the spinner must have stopped and
        // the result text must match.
        waitUntil(() -> thrown.get() != null || !layout.isRefreshing() && text(resultId).equals(result));
        assertNull(thrown.get());
    }

    private SwipeRefreshLayout pull(int layoutId, int editId, String word) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(layoutId);
        ((EditText) activity.findViewById(editId)).setText(word);
        // Shows the spinner as a real pull would, because calling the listener directly skips the
        // layout's own drag handling.
        layout.setRefreshing(true);
        // SwipeRefreshLayout has no getter for the listener set on it, so its private mListener
        // field is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    private void show(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        // Selecting the item commits a fragment transaction; idling the main looper runs it so the
        // chosen screen's views exist before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void query(int editId, int buttonId, String word) {
        ((EditText) activity.findViewById(editId)).setText(word);
        // performClick runs the button's listener at once on the test thread; only the reply, if
        // any, needs waitUntil.
        activity.findViewById(buttonId).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Runs what the app's threads posted to the main thread until done holds, for 10 s at most.
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeps 20 ms between rounds to give OkHttp's threads time to answer; the deadline is
        // checked after done, so one last idle can still succeed.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is what ends this otherwise endless loop.
                fail("timed out");
            }
        }
    }
}
