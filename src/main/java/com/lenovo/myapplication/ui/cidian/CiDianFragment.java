/*
 * Looks up one term on a remote service and shows its fields in a column of labelled text views.
 * initView binds the views and wires two triggers, the query icon and a swipe-down pull, and both
 * end in initData. initData posts the app key and the typed text from a new thread and fills the
 * views from the JSON reply. Every view change made off the main thread goes through the class's
 * own runOnUiThread, which drops it once the fragment has no activity. hideInput closes the
 * keyboard after a query, after a pull and on every pause.
 */
package com.lenovo.myapplication.ui.cidian;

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

import org.json.JSONException;
import org.json.JSONObject;

public class CiDianFragment extends Fragment {

    private String inputCd;
    /**
     * Wraps the input box; both handlers read text through its EditText, and it carries the error
     * shown when Util.isContainChinese returns false.
     */
    private TextInputLayout tlCd;
    private TextView tvFanCd;
    private TextView tvJinCd;
    private TextView tvEnglishCd;
    private TextView tvComefromCd;
    private TextView tvContentCd;
    private TextView tvBasiccontentCd;
    private TextView tvExampleCd;
    private TextView tvPinyinCd;
    private TextView tvNameCd;
    private EditText etCd;
    private ImageView etQueryCd;
    private SwipeRefreshLayout SwipeRefreshCd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        tlCd = root.findViewById(R.id.tl_cd);
        etCd = root.findViewById(R.id.et_cd);
        etQueryCd = root.findViewById(R.id.et_query_cd);
        SwipeRefreshCd = root.findViewById(R.id.SwipeRefresh_cd);
        tvNameCd = root.findViewById(R.id.tv_name_cd);
        tvPinyinCd = root.findViewById(R.id.tv_pinyin_cd);
        tvExampleCd = root.findViewById(R.id.tv_example_cd);
        tvBasiccontentCd = root.findViewById(R.id.tv_basiccontent_cd);
        tvContentCd = root.findViewById(R.id.tv_content_cd);
        tvComefromCd = root.findViewById(R.id.tv_comefrom_cd);
        tvEnglishCd = root.findViewById(R.id.tv_english_cd);
        tvJinCd = root.findViewById(R.id.tv_jin_cd);
        tvFanCd = root.findViewById(R.id.tv_fan_cd);

        etQueryCd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCd = tlCd.getEditText().getText().toString();
                // Checks run in order: empty text only shows a toast, and text that
                // Util.isContainChinese rejects only sets the layout error; neither sends a
                // request.
                if (inputCd.equals("")) {
                    Toast.makeText(App.getContext(), "请输入后再进行查询哦", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Util.isContainChinese(inputCd)) {
                        tlCd.setErrorEnabled(true);
                        tlCd.setError("请输入中文");
                    } else {
                        // Disabling the error clears one left from an earlier rejected entry, so a
                        // valid query does not keep the message.
                        tlCd.setErrorEnabled(false);
                        // initData returns at once; the views are filled later, when the reply
                        // arrives.
                        initData(inputCd);
                        //隐藏软键盘
                        hideInput();
                    }
                }
            }
        });

        SwipeRefreshCd.setColorSchemeResources(R.color.colorPrimary);
        SwipeRefreshCd.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so the wait and the read move to a new thread
                // to keep the spinner animating.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Holds the spinner for about two seconds before the request is
                            // started.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Unlike the icon path, a pull skips the Chinese check: any non-empty text
                        // is sent.
                        String word = tlCd.getEditText().getText().toString();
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
                        // Runs in both branches, so the spinner stops whether or not a request
                        // went out; because initData returns at once, it stops before the reply is
                        // shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SwipeRefreshCd.setRefreshing(false);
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
     * both reply and whichever arrives last fills the views.
     */
    private void initData(final String input) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("appkey", UrlMessage.appKey);
                builder.add("word", input);
                //以下是调用数据解析工具类进行解析并且更新
                OkhttpUtil.sendPostUrl(UrlMessage.cidianWord, builder, new Callback() {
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
                        // An OkHttp response body can be read only once, so its text is read here
                        // a single time and parsed from the string.
                        String responseData = response.body().string();
                        //根据数据类型进行数据解析
                        try {
                            JSONObject object = new JSONObject(responseData);
                            // Status 0 takes the display path; any other status logs msg and shows
                            // the not-found toast, leaving the views as they were.
                            if (object.getInt("status") == 0) {
                                JSONObject result = object.optJSONObject("result");
                                // getString throws JSONException for a missing key, so one absent
                                // field skips the whole update and the views keep the previous
                                // term.
                                final String name = result.getString("name");
                                final String pinyin = result.getString("pinyin");
                                // Only content, example and comefrom pass through Util.filter; the
                                // other six fields are shown as received.
                                final String content = Util.filter(result.getString("content"));
                                final String example = Util.filter(result.getString("example"));
                                final String comefrom = Util.filter(result.getString("comefrom"));
                                final String jin = result.getString("jin");
                                final String fan = result.getString("fan");
                                final String basiccontent = result.getString("basiccontent");
                                final String english = result.getString("english");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvNameCd.setText("词语：" + name);
                                        tvPinyinCd.setText("拼音：" + pinyin);
                                        tvContentCd.setText("内容：" + content);
                                        tvExampleCd.setText("例子：" + example);
                                        tvComefromCd.setText("出自：" + comefrom);
                                        tvJinCd.setText("近义词：" + jin);
                                        tvFanCd.setText("反义词：" + fan);
                                        tvBasiccontentCd.setText("解释：" + basiccontent);
                                        tvEnglishCd.setText("英语：" + english);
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
