/*
 * Builds and shows the LoadingDialog's full-screen image dialog on the UI thread. It makes a
 * black, screen-sized LinearLayout with the image as its background and replaces any dialog
 * already showing. It copies the activity's fullscreen flag and picks an exit animation. Finally
 * it schedules message 99 so that DialogHandler dismisses the dialog after duration milliseconds.
 */
package wk.frame.app;

import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import wk.frame.R;

class ShowDialogTask implements Runnable {
    final int imageResource;
    final int animation;
    final int duration;
    final LoadingDialog owner;

    ShowDialogTask(LoadingDialog loadingDialog, int drawableId, int animation, int duration) {
        this.owner = loadingDialog;
        this.imageResource = drawableId;
        this.animation = animation;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Sets the layout
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size sets the layout's minimum width and height, so the image covers the
        // whole display.
        this.owner.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout ll = new LinearLayout(this.owner.activity);
        ll.setMinimumHeight(dm.heightPixels);
        ll.setMinimumWidth(dm.widthPixels);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.0F);
        ll.setLayoutParams(llParam);
        // The image resource replaces the black background color set above.
        ll.setBackgroundResource(this.imageResource);

        // A pending 99 is removed first so that an earlier timer cannot close this new dialog
        // early.
        this.owner.handler.removeMessages(99);
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
        this.owner.dialog = new Dialog(this.owner.activity, android.R.style.Theme_Translucent_NoTitleBar);
        // Keep the activity's fullscreen state
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // For example, if the activity window has FLAG_FULLSCREEN, the dialog gets it too, so the
        // status bar stays hidden while the dialog shows.
        if ((this.owner.activity.getWindow().getAttributes().flags & fullscreen) == fullscreen) {
            this.owner.dialog.getWindow().setFlags(fullscreen, fullscreen);
        }

        Window window = this.owner.dialog.getWindow();
        // Any animation value other than the three SLIDE constants keeps the theme's default
        // window animation.
        switch (this.animation) {
        case LoadingDialog.SLIDE_LEFT:
            window.setWindowAnimations(R.anim.slip_out_to_left);
            break;
        case LoadingDialog.SLIDE_BOTTOM:
            window.setWindowAnimations(R.anim.slip_out_to_bottom);
            break;
        case LoadingDialog.SLIDE_RIGHT:
            window.setWindowAnimations(R.anim.slip_out_to_right);
            break;
        }

        this.owner.dialog.setContentView(ll);

        // Show
        this.owner.dialog.setCancelable(false);
        this.owner.dialog.show();

        // duration is in milliseconds; for example, 2000 closes the dialog two seconds after show.
        this.owner.handler.sendEmptyMessageDelayed(99, this.duration);
    }
}
