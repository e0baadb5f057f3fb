/*
 * Shows a payment web page in a full-screen translucent dialog and reports the result through a
 * Payment.Callback. The constructor builds the page URL, and onCreate builds the layout, with
 * setUpWebView adding the web view and close button before the progress bar. Completion is
 * reported in one of two ways. The web view client may catch a URL containing Payment.mComplete
 * and pass its parsed query on. Or the page may call the JavaScript bridge's getTransactionInfo,
 * which sends a signed verify request and forwards the signed response. The back key with no
 * history and the close button report onCancel instead.
 */
package com.dorrara.android.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;
import com.dorrara.android.tool.CloseButton;

public class WebViewDialog extends Dialog {

    private String TAG = "DorraraPaymentDialog";

    private String mUrl;
    /**
     * Kept apart from mUrl because the verify request in getTransactionInfo is built from this
     * base, not from the page URL.
     */
    private String mBaseUrl;
    private String mAppId;
    /**
     * Goes into the signed verify request and into the body of mailto emails.
     */
    private String mSnid;
    /**
     * Signs the outgoing verify request and decodes its response.
     */
    private String mSecretKey;

    private WebView mWebView;
    private RelativeLayout mContent;
    private Context mContext;
    private DorraraBase mDorrara;
    private ProgressBar mProgressBar;
    private CloseButton mCrossImage;
    private Payment.Callback mPaymentCallback;

    public WebViewDialog(DorraraBase dorrara, String snid, String url, String action, Bundle params,
                         Payment.Callback paymentCallback) {
        // The translucent theme leaves the activity visible around the padded web view.
        super(dorrara.getActivity(), android.R.style.Theme_Translucent);

        mDorrara = dorrara;
        mContext = dorrara.getActivity();
        mPaymentCallback = paymentCallback;
        mBaseUrl = url;

        if (params.get("appUniqueName") == null) {
            mUrl = mBaseUrl + action + "?" + Util.encodeUrl(params);
        } else {
            mUrl = mBaseUrl + params.getString("appUniqueName") + "/" + action + "?" + Util.encodeUrl(params);
        }
        Log.i("mUrl", mUrl);

        mAppId = mDorrara.getAppId();
        mSnid = snid;
        mSecretKey = mDorrara.getSecretKey();

        if (mUrl == null) {
            throw new IllegalArgumentException("URL can not be null");
        }
    }



    /**
     * requestWindowFeature has to run before content is set. The progress bar is added after the
     * web view container so it draws above it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mContent = new RelativeLayout(mContext);
        mContent.setLayoutParams(layoutParams);
        mContent.setPadding(0, 0, 0, 0);

        // Needs mContent to exist already, because it adds the web view container and the close
        // button to it.
        setUpWebView();

        RelativeLayout.LayoutParams bar_param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bar_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setLayoutParams(bar_param);

        mContent.addView(mProgressBar);
        setContentView(mContent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The back key first walks back through the web view's history. Only when there is none is
     * onCancel reported, and then the dialog's default back handling runs.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                if (mPaymentCallback != null)
                    mPaymentCallback.onCancel();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {

        mCrossImage = new CloseButton(mContext);
        mWebView = new WebView(mContext);
        // A fixed id so the close button's layout rules can refer to the web view.
        mWebView.setId(1234);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to page scripts under the name "Android", so the page can
        // call getTransactionInfo.
        mWebView.addJavascriptInterface(new JavaScriptInterface(mContext), "Android");
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.setWebChromeClient(new DialogWebChromeClient());
        // Loading runs asynchronously, so the client callbacks that touch mProgressBar arrive
        // after onCreate has created it.
        mWebView.loadUrl(mUrl);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The same 15 dp value is used for the container padding and, negated, for the close
        // button's left margin.
        int margin = mCrossImage.dp2px(15);

        LinearLayout webViewContainer = new LinearLayout(getContext());
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContent.addView(webViewContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Relies on CloseButton already carrying RelativeLayout.LayoutParams, or this cast fails.
        RelativeLayout.LayoutParams btn_param = (RelativeLayout.LayoutParams)mCrossImage.getLayoutParams();
        btn_param.setMargins(mCrossImage.dp2px(-15), 0, 0, 0);
        btn_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, mWebView.getId());
        btn_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mWebView.getId());
        // Hidden until the first page finishes loading, at which point onPageFinished shows it.
        mCrossImage.setVisibility(View.INVISIBLE);
        mCrossImage.setLayoutParams(btn_param);
        mCrossImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing by hand counts as a cancel, and the dialog is dismissed whether or not a
                // callback is set.
                if (mPaymentCallback != null)
                    mPaymentCallback.onCancel();
                WebViewDialog.this.dismiss();
            }
        });

        mContent.addView(mCrossImage);
    }

    /**
     * Turns the completion URL's query into a Bundle, tags it as a normal callback and dismisses
     * the dialog even when no callback is set.
     */
    private void onCallback(String url) {

        Util.log(TAG, "onCallback : " + url);

        Bundle params = Util.parseUrl(url);
        if (mPaymentCallback != null) {
            params.putString("callback_type", Payment.CallBackType_Normal);
            mPaymentCallback.onComplete(params);
        }
        dismiss();
    }

    private class DialogWebViewClient extends WebViewClient {
        /**
         * Set once the completion URL has been handled, so onComplete fires at most once even if
         * both overridden methods see that URL.
         */
        private boolean overrided = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            Util.log(TAG, "over: " + url);
            if (url.contains(Payment.mComplete) && !overrided) {
                overrided = true;
                onCallback(url);
                result = true;
            } else if (url.contains("mailto:")) {
                // For example, "mailto:a@b" gives "a@b"; anything after a second colon is dropped.
                String[] parts = url.split(":");
                String email = parts[1];
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String[] aEmailList = {
                        "" + email};
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "M+ Payment enquiry");
                emailIntent.setType("text/plain");
                // The user id goes in the email body so the enquiry can be matched to an account.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "UserId: " + mSnid);
                mContext.startActivity(emailIntent);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Util.log(TAG, "start : " + url);
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);

            // Catches completion URLs that start loading without passing through
            // shouldOverrideUrlLoading. stopLoading keeps the completion page from loading
            // further.
            if (url.contains(Payment.mComplete) && !overrided) {
                shouldOverrideUrlLoading(view, url);
                mWebView.stopLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            mCrossImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Util.log(TAG, "onReceivedError: " + failingUrl);
        }
    }

    private class DialogWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Verify a transaction from the web page and report it through the payment callback
         */
        @JavascriptInterface
        public void getTransactionInfo(String transactionId) {

            // The signed payload holds the transaction id from the page plus the user's snid,
            // signed with mSecretKey.
            Bundle SignedRequestParams = new Bundle();
            SignedRequestParams.putString("transactionId", transactionId);
            SignedRequestParams.putString("snid", mSnid);
            String SignedRequest = Util.generateSignedRequest(SignedRequestParams, mSecretKey);

            Bundle params = new Bundle();
            params.putString("appId", mAppId);
            params.putString("signedRequest", SignedRequest);

            // The verify URL is mBaseUrl plus Payment.mVerify and, unlike the page URL, never
            // includes appUniqueName.
            new AsyncRequest(mBaseUrl + Payment.mVerify, Util.Method.get, params) {
                @Override
                protected void onPostExecute(String res) {
                    // Completion is reported only when the decoded response's "error" field is
                    // "false". In that case the raw signed response is passed on as payment_sig.
                    // Any other response leaves the dialog open with no callback.
                    if (Util.decodeSignedRequest(res, mSecretKey).getString("error").equals("false")) {
                        Bundle params = new Bundle();
                        params.putString("callback_type", Payment.CallBackType_Checking);
                        params.putString("payment_sig", res);
                        if (mPaymentCallback != null)
                            mPaymentCallback.onComplete(params);
                        WebViewDialog.this.dismiss();

                    }
                }
            }.execute();
        }
    }

}
