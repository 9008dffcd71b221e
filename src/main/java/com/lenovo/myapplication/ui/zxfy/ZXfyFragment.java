/*
 * Runs a Chinese-to-English translation screen. A tap on the search icon or a pull to refresh
 * sends the field's text to initData. initData posts it as a form to the translation endpoint from
 * a worker thread. It parses the JSON reply and sends the echoed text and the translation back to
 * the two text views. Every UI change from a background thread goes through runOnUiThread, which
 * drops the work once the fragment has no activity. The keyboard is hidden after a search, after a
 * refresh and when the screen pauses.
 */
package com.lenovo.myapplication.ui.zxfy;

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
import androidx.annotation.Nullable;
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

public class ZXfyFragment extends Fragment {

    private TextInputLayout tlFy;
    private EditText etFy;
    private ImageView etQueryFy;
    private SwipeRefreshLayout SwipeRefreshFy;
    private TextView tvTextFy;
    private TextView tvResultFy;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        // The views must be looked up and their listeners bound before the root is returned,
        // because the screen has no other wiring.
        View root = inflater.inflate(R.layout.fragment_slideshow,container,false);
        initView(root);
        return root;
    }

    // 控件初始化
    private void initView(View view) {
        // Each id must exist in the layout, or the field stays null and the listener setup below
        // throws.
        tlFy = view.findViewById(R.id.tl_fy);
        etFy = view.findViewById(R.id.et_fy);
        etQueryFy = view.findViewById(R.id.et_query_fy);
        SwipeRefreshFy = view.findViewById(R.id.SwipeRefresh_fy);
        tvTextFy = view.findViewById(R.id.tv_text_fy);
        tvResultFy = view.findViewById(R.id.tv_result_fy);

        //点击搜索
        etQueryFy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read through the layout's child EditText and is not trimmed. So "  "
                // passes the empty check, fails the Chinese check and shows the field error.
                String sourceText = tlFy.getEditText().getText().toString();
                // An empty field only shows a toast and leaves any earlier error in place. Mixed
                // text such as "hi你好" passes, since one ideograph is enough.
                if (sourceText.equals("")) {
                    Toast.makeText(App.getContext(), "请输入后再进行查询哦", Toast.LENGTH_SHORT).show();
                } else if (!Util.isContainChinese(sourceText)) {
                    tlFy.setErrorEnabled(true);
                    tlFy.setError("请输入中文");
                } else {
                    // Clearing the error here keeps a message from a rejected attempt from
                    // lingering after valid input.
                    tlFy.setErrorEnabled(false);
                    initData(sourceText);
                    hideInput();
                }
            }
        });

        //下滑加载
        SwipeRefreshFy.setColorSchemeResources(R.color.colorPrimary);
        SwipeRefreshFy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The wait runs on a new thread so the refresh spinner keeps animating. If the
                // thread is interrupted, the sleep just ends early and the reload goes ahead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String sourceText = tlFy.getEditText().getText().toString();
                        // Only emptiness is checked on this path, so text without Chinese is sent
                        // as it is.
                        if (sourceText.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(App.getContext(), "请输入文字哦", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            initData(sourceText);
                        }
                        // initData only starts another thread, so the spinner stops before the
                        // reply arrives, and it stops on the empty path as well.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SwipeRefreshFy.setRefreshing(false);
                                hideInput();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    //网络请求
    private void initData(String sourceText) {
        // The whole request runs off the main thread, and each result or error is posted back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The direction is fixed from zh-cn to en, and the text field carries the raw
                // input.
                formBuilder.add("appkey", UrlMessage.appKey);
                formBuilder.add("type", "google");
                formBuilder.add("from", "zh-cn");
                formBuilder.add("to", "en");
                formBuilder.add("text", sourceText);
                OkhttpUtil.sendPostUrl(UrlMessage.translateTranslate, formBuilder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A transport failure only shows a toast and leaves the earlier
                                // result on screen.
                                Toast.makeText(App.getContext(), "网络开小差了，请刷新", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("jso", response.toString());
                        // The body is read once into a string and then parsed, because an OkHttp
                        // body can be consumed only once.
                        String responseJson = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            // Any nonzero status counts as a failure. Its msg is logged, a toast
                            // is shown, and the return skips the result parsing. Only status 0
                            // reaches the fields below.
                            if (jsonObject.getInt("status") != 0) {
                                Log.d("jso", jsonObject.getString("msg"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(App.getContext(), "未找到该词的任何信息", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            // Both values are read here, before posting, so the UI runnable only
                            // sets text and never touches JSON.
                            JSONObject result = jsonObject.optJSONObject("result");
                            String text = result.getString("text");
                            String results = result.getString("result");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvTextFy.setText("中文：" + text);
                                    tvResultFy.setText("翻译结果：" + results);
                                }
                            });
                        } catch (JSONException e) {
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

    // 隐藏键盘
    protected void hideInput() {
        // requireActivity throws when the fragment is detached. The refresh path only calls this
        // from a runnable that runOnUiThread posted, and it posts only while an activity exists.
        InputMethodManager inputMethodManager =
                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = requireActivity().getWindow().peekDecorView();
        // peekDecorView returns null if the window has no decor yet, and then there is nothing to
        // hide.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onPause() {
        // Hiding the keyboard on pause keeps it from staying open over whatever screen comes next.
        super.onPause();
        hideInput();
    }
}
