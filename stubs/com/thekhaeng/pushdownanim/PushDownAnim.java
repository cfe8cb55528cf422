// Small working replacement of the PushDownAnim library, which no registry here serves: the view it
// is set to shrinks while pressed, and the click listener set through it runs on a click.
package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {
    private static final float PRESSED_SCALE = 0.97f;

    private final View view;

    private PushDownAnim(View view) {
        this.view = view;
    }

    public static PushDownAnim setPushDownAnimTo(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Scales at once with no animation, where the library animates the press over
                    // a short duration.
                    scale(v, PRESSED_SCALE);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scale(v, 1f);
                }
                return false;
            }
        });
        return new PushDownAnim(view);
    }

    private static void scale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }
}
