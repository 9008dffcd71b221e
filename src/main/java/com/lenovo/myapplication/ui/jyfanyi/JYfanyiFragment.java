/*
 * Looks up a term on a remote service and shows its word, pinyin, content and the jin and fan
 * lists. initView binds the input and result views and wires the query icon and a swipe-down pull,
 * and both call initData. initData posts the app key and text from a new thread, joins the jin and
 * fan arrays into single strings and sets the views through the class's own runOnUiThread. That
 * helper drops any update once the fragment has lost its activity. hideInput closes the keyboard
 * after a query, after a pull and on every pause.
 */
package com.lenovo.myapplication.ui.jyfanyi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.lenovo.myapplication.R;
import com.lenovo.myapplication.ui.App;
import com.lenovo.myapplication.ui.util.OkhttpUtil;
import com.lenovo.myapplication.ui.util.UrlMessage;
import com.lenovo.myapplication.ui.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JYfanyiFragment extends Fragment {

    private String inputJf;
    private TextView tvFanJf;
    private TextView tvJinJf;
    private TextView tvContentJf;
    private TextView tvPinyinJf;
    private TextView tvWordJf;
    private SwipeRefreshLayout SwipeRefreshJf;
    /**
     * Wraps the input box; both handlers read text through its EditText, and it shows the error
     * set when Util.isContainChinese returns false.
     */
    private TextInputLayout tlJf;
    private EditText etJf;
    private ImageView etQueryJg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {

        tlJf = root.findViewById(R.id.tl_jf);
        etJf = root.findViewById(R.id.et_jf);
        etQueryJg = root.findViewById(R.id.et_query_jg);
        etQueryJg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputJf = tlJf.getEditText().getText().toString();
                // Checks run in order: empty text only shows a toast, and text that
                // Util.isContainChinese rejects only sets the layout error; neither sends a
                // request.
                if (inputJf.equals("")) {
                    Toast.makeText(App.getContext(), "请输入后再进行查询哦", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Util.isContainChinese(inputJf)) {
                        tlJf.setErrorEnabled(true);
                        tlJf.setError("请输入中文");
                    } else {
                        // Turning the error off clears one left from an earlier rejected entry, so
                        // a valid query does not keep showing it.
                        tlJf.setErrorEnabled(false);
                        initData(inputJf);
                        //隐藏软键盘
                        hideInput();
                    }
                }
            }
        });

        SwipeRefreshJf = root.findViewById(R.id.SwipeRefresh_jf);
        tvWordJf = root.findViewById(R.id.tv_word_jf);
        tvPinyinJf = root.findViewById(R.id.tv_pinyin_jf);
        tvContentJf = root.findViewById(R.id.tv_content_jf);
        tvJinJf = root.findViewById(R.id.tv_jin_jf);
        tvFanJf = root.findViewById(R.id.tv_fan_jf);

        SwipeRefreshJf.setColorSchemeResources(R.color.colorPrimary);
        SwipeRefreshJf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so the wait and the read move to a new thread
                // and the spinner keeps animating.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Keeps the spinner visible for about two seconds before any request
                            // starts.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A pull skips the Chinese check that the icon path makes: any non-empty
                        // text is sent.
                        String word = tlJf.getEditText().getText().toString();
                        if (word == null || word.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(App.getContext(), "请输入文字哦", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            initData(word);
                        }
                        // Runs in both branches, so the spinner stops whether or not a request was
                        // sent; since initData returns at once, it stops before the reply is
                        // shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SwipeRefreshJf.setRefreshing(false);
                                hideInput();
                            }
                        });
                    }
                }).start();
            }
        });

    }

    /**
     * Each call starts its own thread and request, and none is cancelled, so two quick queries can
     * both reply and the later arrival overwrites the views.
     */
    private void initData(final String input) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("appkey", UrlMessage.appKey);
                builder.add("word", input);
                // The callback methods touch views and toasts only through runOnUiThread, so
                // updates reach the main thread whichever thread OkhttpUtil calls them on.
                OkhttpUtil.sendPostUrl(UrlMessage.jinyifanyiWord, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getContext(), "网络开小差了，请刷新", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("jso", response.toString());
                        // An OkHttp response body can be read only once, so its text is taken here
                        // a single time and parsed from the string.
                        String responseData = response.body().string();
                        //根据数据类型进行数据解析
                        try {
                            JSONObject object = new JSONObject(responseData);
                            // Status 0 takes the display path; any other status logs msg and shows
                            // the not-found toast, leaving the views unchanged.
                            if (object.getInt("status") == 0) {
                                JSONObject result = object.optJSONObject("result");
                                // getString throws JSONException when word, pinyin or content is
                                // missing, which skips the whole update and keeps the previous
                                // entry on screen.
                                final String word = result.getString("word");
                                final String pinyin = result.getString("pinyin");
                                // Only content passes through Util.filter; word and pinyin are
                                // shown as received.
                                final String content = Util.filter(result.getString("content"));
                                Log.d("jso", word + pinyin + content);
                                // Every element, in order, separated by a space; an empty
                                // array shows the label alone.
                                JSONArray jins = result.optJSONArray("jin");
                                final StringBuilder jinText = new StringBuilder();
                                for (int i = 0; i < jins.length(); i++) {
                                    // Concatenating with an empty string turns any element into
                                    // text, so a number 5 becomes "5" and a JSON null becomes the
                                    // word null.
                                    final String jin = jins.get(i) + "";
                                    Log.d("jso", jin);
                                    jinText.append(i == 0 ? "" : " ").append(jin);
                                }
                                JSONArray fans = result.optJSONArray("fan");
                                final StringBuilder fanText = new StringBuilder();
                                for (int i = 0; i < fans.length(); i++) {
                                    final String fan = fans.get(i) + "";
                                    Log.d("jso", fan);
                                    fanText.append(i == 0 ? "" : " ").append(fan);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvJinJf.setText("近义词：" + jinText);
                                        tvFanJf.setText("反义词：" + fanText);
                                        tvWordJf.setText("字：" + word);
                                        // getString turns a JSON null into the four-letter string
                                        // null, so this case shows the label alone instead of that
                                        // word.
                                        if (pinyin.equals("null")) {
                                            tvPinyinJf.setText("拼音：");
                                        } else {
                                            tvPinyinJf.setText("拼音：" + pinyin);
                                        }
                                        tvContentJf.setText("内容：" + content);
                                    }
                                });
                            } else {
                                Log.d("jso", object.getString("msg"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(App.getContext(), "未找到该词的任何信息", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed: there is no toast, the views keep
                            // their old text, and a pull's spinner has already stopped.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts to the main thread while this screen has its activity; a pull or reply that ends after
     * the user has left it has nothing to show on and is dropped.
     */
    private void runOnUiThread(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    protected void hideInput() {
        // requireActivity throws when the fragment has no activity; the pull path reaches here
        // only through runOnUiThread, which has already checked for one.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor has not been created yet, in which case
        // there is no token and nothing is hidden.
        View v = requireActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    //失去焦点
    @Override
    public void onPause() {
        super.onPause();
        hideInput();
    }
}
