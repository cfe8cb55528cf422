/*
 * Shows the stored referral code under a banner ad and lets the user share the app or copy the
 * code. onCreate starts a rewarded ad through Reward, adds the banner, and reads the code from the
 * mysharedpref preferences into the text view and into referralCode. The share button calls
 * ShareUri.shareApp, and tapping the code text copies referralCode to the clipboard.
 */
package com.ant.smasher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.smasher.R;
import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.ShareUri;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class ShareActivity extends AppCompatActivity {
    String referralCode;
    TextView shareButton, copyButton, referralText;
    private RelativeLayout bannerAdContainer;
    AdView adView;
    private static final String SHARED_PREF_NAME = "mysharedpref";

    @Override
    public void onBackPressed() {
        // Starts TasktabActivity instead of calling super, so this activity is not finished and
        // stays on the back stack.
        Intent intent = new Intent(ShareActivity.this, TasktabActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        new Reward().rewardAds(ShareActivity.this);
        admobbanner();

        //Get referral code from preference Share
        SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Empty when no code was stored. The text view then shows empty text.
        String refCode  = sp.getString("User_invite", "");
        Log.e("share_referal", refCode);

        shareButton = findViewById(R.id.txt_share);
        copyButton = findViewById(R.id.txt_copy);
        referralText = findViewById(R.id.txt_refferal);
        referralText.setText(refCode);
        // Read back from the view after setting it, so the copied value matches what was shown
        // when the screen opened.
        referralCode = referralText.getText().toString();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUri.shareApp(ShareActivity.this);
            }
        });
        // The copy action is bound to the code text itself, with PushDownAnim adding a press
        // animation.
        PushDownAnim.setPushDownAnimTo(referralText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipBoard();
            }
        });
        TextView title = findViewById(R.id.tvTitle);
        title.setText("Share App");
        ImageView imageView = findViewById(R.id.img_drawer);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void copyToClipBoard() {
        // Below HONEYCOMB the older text ClipboardManager is used; from HONEYCOMB on, a plain-text
        // ClipData labelled "Copied" is set. Either path ends with the same toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(referralCode);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", referralCode);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(ShareActivity.this, "Referral Code Copied", Toast.LENGTH_SHORT).show();
    }


    // For Admob Banner AD Posting
    public void admobbanner() {
        // SMART_BANNER sizes the ad to the screen width. The ad unit id must be set before loadAd,
        // and here it is set after the view has already been added to the container.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        bannerAdContainer.addView(adView);
        adView.setAdUnitId(Constant.BANNER_ADS);
        adView.loadAd(new AdRequest.Builder().build());

    }
}
