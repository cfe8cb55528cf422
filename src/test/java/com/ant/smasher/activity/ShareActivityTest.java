/*
 * Checks the share screen: it shows the invite code stored in mysharedpref and a banner using the
 * ad unit from Constant. It also offers a share chooser, copies the code when tapped, and provides
 * a way back to TasktabActivity.
 */
package com.ant.smasher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.smasher.R;
import com.ant.smasher.utils.Constant;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Pops the next started intent, so each call sees a fresh one.
     */
    static String component(ShareActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sharesAndCopiesTheStoredInviteCode() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the code is stored before the screen is built.
        context.getSharedPreferences("mysharedpref", Context.MODE_PRIVATE).edit().putString("User_invite", "QW7RT2").commit();
        // Set before building, since the banner is checked right after setup.
        Constant.BANNER_ADS = "banner-unit";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();

        assertEquals("Share App", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        TextView code = activity.findViewById(R.id.txt_refferal);
        assertEquals("QW7RT2", code.getText().toString());
        // The banner is the container's first child.
        AdView banner = (AdView) ((RelativeLayout) activity.findViewById(R.id.bannerAdContainer)).getChildAt(0);
        assertEquals("banner-unit", banner.getAdUnitId());

        activity.findViewById(R.id.txt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent sits inside the chooser under EXTRA_INTENT, and its text carries
        // the store link for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.ant.smasher"));

        // Tapping the code copies it to the clipboard and confirms with a toast.
        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QW7RT2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral Code Copied", ShadowToast.getTextOfLatestToast());

        // Both back and the drawer icon lead to TasktabActivity.
        activity.onBackPressed();
        assertEquals(TasktabActivity.class.getName(), component(activity));
        activity.findViewById(R.id.img_drawer).performClick();
        assertEquals(TasktabActivity.class.getName(), component(activity));
    }

    @Test
    public void noStoredCodeShowsEmptyText() {
        // Nothing was stored for this test, so the field shows empty text rather than null.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_refferal)).getText().toString());
    }
}
