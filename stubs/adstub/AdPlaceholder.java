package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the ad SDK stand-ins (com.anythink, com.bytedance.sdk.openadsdk): the plain
 * placeholder shown in place of an ad's creative, one solid block in the ad's own colour with the
 * word "AD" (a click on it is the ad's click) and a close control with a word on it (it takes the
 * placeholder away, then ends the ad).
 */
public final class AdPlaceholder {
    private static final int MIN_HEIGHT = 150;

    public static View create(Context context, int color, String closeWord, final Runnable onClick, final Runnable onClose) {
        final FrameLayout placeholder = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(32);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        ad.setMinHeight(MIN_HEIGHT);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        placeholder.addView(ad);
        Button close = new Button(context);
        close.setText(closeWord);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) placeholder.getParent();
                if (parent != null) {
                    parent.removeView(placeholder);
                }
                onClose.run();
            }
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return placeholder;
    }

    /**
     * Puts the placeholder over the whole activity, as a full-screen ad.
     */
    public static void showOver(Activity activity, View placeholder) {
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The SDKs answer a load on the main thread.
     */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
