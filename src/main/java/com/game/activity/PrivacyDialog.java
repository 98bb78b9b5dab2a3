/*
 * Shows a consent dialog that cannot be cancelled. Its message holds two red clickable phrases,
 * and tapping one opens its URL through web_load. Each of the two buttons dismisses the dialog and
 * hands control to a PrivacyCallback. The constructor stores the activity and both URLs in static
 * fields, and the static spans read those fields only when tapped, so a later dialog's values
 * replace earlier ones for every span. The layout, style and view ids are looked up by name at
 * runtime through Utils, and agreeing records a flag in SharedPreferences before Agree is called.
 */
package com.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyDialog extends Dialog {
    /**
     * Static so the ClickableSpans built in static formatMessage can reach it; each constructor
     * call overwrites it.
     */
    static Activity mActivity;
    Button dia_btn_disagree;
    Button dia_btn_agree;
    public TextView dia_tv_title;
    public TextView dia_tv_message;

    /**
     * 用户协议地址
     */
    static String agreement_url;
    /**
     * 隐私政策地址
     */
    static String privacy_url;

    /**
     * @param activity
     * @param agreement_url 用户协议地址
     * @param privacy_url   隐私政策地址
     * @param callback      回调
     */
    public PrivacyDialog(final Activity activity, final String agreement_url, String privacy_url, final PrivacyCallback callback) {
        // The theme is resolved by name; if no style named privacy_style exists the id is 0, and
        // Dialog then falls back to its default dialog theme.
        super(activity, Utils.getStyleId(activity, "privacy_style"));
        mActivity = activity;
        PrivacyDialog.agreement_url = agreement_url;
        PrivacyDialog.privacy_url = privacy_url;
        Log.i("tag", "agreement_url = " + agreement_url);
        Log.i("tag", "privacy_url = " + privacy_url);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(activity.getResources().getIdentifier("privacy_show", "layout", activity.getPackageName()));
        // Neither outside taps nor the back key close the dialog, so only the two buttons can end
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // These lookups depend on the layout set above, and each name must exist in it because the
        // views are used without null checks.
        dia_btn_disagree = findViewById(Utils.getViewId(activity, "pri_disagree"));
        dia_btn_agree = findViewById(Utils.getViewId(activity, "pri_agree"));
        dia_tv_title = findViewById(Utils.getViewId(activity, "pri_title"));
        dia_tv_message = findViewById(Utils.getViewId(activity, "pri_message"));
        dia_tv_title.setText("服务协议和隐私政策");
        int[] mStart = new int[2];
        //重点词汇标记
        String[] mSign = new String[]{"用户协议", "隐私政策"};
        String mMessage = "为了保护您的隐私和使用安全，请您务必点击后方超链接仔细阅读我们的用户协议和隐私政策，在确定充分了解并同意后再开始游戏。\n注意：不同意将退出游戏。";
        // indexOf gives the first occurrence of each phrase, or -1 if absent; each offset plus its
        // phrase length of 4 characters marks a clickable range.
        mStart[0] = mMessage.indexOf(mSign[0]);//用户协议开始的位置
        mStart[1] = mMessage.indexOf(mSign[1]);//隐私政策开始的位置

        int signLength[] = new int[2];
        signLength[0] = mSign[0].length();
        signLength[1] = mSign[1].length();
        SpannableString value = PrivacyDialog.formatMessage(activity, mMessage, mStart, signLength);
        dia_tv_message.setText(value);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        dia_tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        dia_btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before the callback runs, for example
                // before the game exits.
                dismiss();
                callback.ExitGame();
            }
        });
        dia_btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Stores isagree=true in a preferences file named after the package, synchronously
                // through commit, before Agree is called.
                Utils.putSPstring(activity, activity.getPackageName(), "isagree", "true");
                callback.Agree();
            }
        });

    }

    /**
     * Spans [start[i], start[i]+length[i]) for i = 0 and 1, and only start[0] is checked against
     * the message length. An empty message comes back with no spans.
     */
    public static SpannableString formatMessage(final Context context, String message, int[] start, int[] length) {
        if (TextUtils.isEmpty(message) || start[0] >= message.length()) {
            return new SpannableString(message);
        }
        SpannableString spannableString = new SpannableString(message);
        int endIndex = start[0] + length[0];
        // An end past the text is clamped to length-1; for example start 10 and length 4 on a
        // 12-character text give end 11 rather than 14.
        endIndex = endIndex > message.length() ? message.length() - 1 : endIndex;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads the static URL at click time, so it uses the value from the most recently
                // built dialog; a null or empty URL shows a toast instead.
                if ((agreement_url != null) && !(agreement_url.equals(""))) {

                    web_load(mActivity, agreement_url);
                } else {
                    Toast.makeText(mActivity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 更新部分文字样式
             * @param ds
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super skips the default link colour and underline, so the phrase is
                // drawn red with no shadow.
                ds.setColor(Color.RED);
                ds.clearShadowLayer();
            }
        }, start[0], endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //开始第二个
        endIndex = start[1] + length[1];
        // Same clamp for the second phrase; start[1] is used as given, so it must be a valid
        // offset.
        endIndex = endIndex > message.length() ? message.length() - 1 : endIndex;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if ((privacy_url != null) && !(privacy_url.equals(""))) {

                    web_load(mActivity, privacy_url);
                } else {
                    Toast.makeText(mActivity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.clearShadowLayer();
            }
        }, start[1], endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 页面跳转
     *
     * @param context
     */
    public static void web_load(Activity context, String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException when no app does.
        Uri uri = Uri.parse(url);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(uri);
        context.startActivity(it);
    }

    /**
     * 协议回调
     */
    public interface PrivacyCallback {
        /**
         * 退出
         */
        public void ExitGame();
        /**
         * 同意
         */
        public void Agree();
    }

}
