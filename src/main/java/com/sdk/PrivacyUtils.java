/*
 * First-launch privacy consent flow kept as a lazily built singleton. init must be called with a
 * context before anything else, since every preference read and the dialog use it; later init
 * calls are ignored. handleFirstEnterApp stores the callback, then either shows a modal consent
 * dialog on first launch or reports the saved agreement straight away. Confirming marks the first
 * launch done and saves agreement. Cancelling saves refusal but leaves the first-launch flag set,
 * so the dialog appears again on the next call.
 */
package com.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.utils.CallBack;
import com.sdk.utils.SPUtils;

public class PrivacyUtils {
    static PrivacyUtils instance;
    private Context context;
    private boolean showDialog = true;
    private boolean isInit = false;
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    private static final String PRIVACY_AGREE = "PRIVACY_AGREE";
    private AlertDialog dialog;
    private CallBack callBack = null;

    public static PrivacyUtils getInstance() {
        if (instance == null) {
            instance = new PrivacyUtils();
        }
        return instance;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
        this.context = context;
    }

    /**
     * The result is set before the callback fires, so the callback sees true for agreement and
     * false for refusal; with no callback nothing else happens.
     */
    private void continueRun(boolean isAgree) {
        if (callBack != null) {
            callBack.setResult(isAgree);
            callBack.triggerCallback();
        }
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until saveFirstEnterApp writes
     * false.
     */
    public boolean isFirstEnterApp() {
        return (boolean) SPUtils.get(context, SP_IS_FIRST_ENTER_APP, true);
    }

    public void handleFirstEnterApp(CallBack callBack) {
        this.callBack = callBack;
        if (isFirstEnterApp()) {
            startDialog();
        } else {
            // A missing agreement value is read as false.
            continueRun((boolean) SPUtils.get(context, PRIVACY_AGREE, false));
        }
    }

    public void saveFirstEnterApp() {
        SPUtils.put(context, SP_IS_FIRST_ENTER_APP, false);
    }

    private void startDialog() {
        // show() creates and displays the dialog before its window is customized below.
        // setCancelable(false) keeps back presses and outside taps from closing it, leaving the
        // two buttons as the only exits.
        dialog = new AlertDialog.Builder(context).show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            //设置窗口宽度为充满全屏
            window.setContentView(R.layout.layout_privacy);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AnimationBottomFade);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog fills the screen width and dims what is behind it to half strength.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;   //灰度深浅
            window.setAttributes(lp);
            TextView content;
            TextView cancel, confirm;
            content = window.findViewById(R.id.content);
            cancel = window.findViewById(R.id.cancel);
            confirm = window.findViewById(R.id.confirm);
            cancel.setOnClickListener(v -> {
                startFinish();
            });
            confirm.setOnClickListener(v -> {
                enterApp();
            });

            content.setText("感谢您选择壁纸制作APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("感谢您选择壁纸制作APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
            // 富文本设置点击跳转
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Both links are drawn in the qianglv_color resource, without an underline.
                    ds.setColor(context.getResources().getColor(R.color.qianglv_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    // Opens a fixed web address with ACTION_VIEW through the stored context.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("https://www.baidu.com/");
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            };
            // The span positions are fixed, end-exclusive character offsets into the text above:
            // 63 to 69 here and 70 to 76 below. Any edit to that text must recompute them, or
            // other characters become clickable.
            sb.setSpan(clickableSpan, 63, 69, 0);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.qianglv_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("https://www.baidu.com/");
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            };
            sb.setSpan(clickableSpan2, 70, 76, 0);
            // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the
            // links are drawn but do nothing.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(sb, TextView.BufferType.SPANNABLE);
        }
    }

    private void startFinish() {
        SPUtils.put(context, PRIVACY_AGREE, false);
        dialog.cancel();
        continueRun(false);
    }

    /**
     * The first-launch flag is cleared and agreement saved before the callback runs, so a callback
     * that calls handleFirstEnterApp again gets true with no dialog.
     */
    private void enterApp() {
        saveFirstEnterApp();
        dialog.cancel();
        SPUtils.put(context, PRIVACY_AGREE, true);
        continueRun(true);
    }
}
