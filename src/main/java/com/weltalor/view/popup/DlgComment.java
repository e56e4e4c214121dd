/*
 * Shows a rating dialog with a star bar and an emoji text box, and reports the result to whichever
 * listeners are set. show() stores an extra object and theme colors before displaying. The commit
 * button passes the star count, the emoji-encoded text and that extra to OnCommentListener, and
 * passes them as a Comment to CommentSubmitListener. Either button then dismisses the dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.weltalor.R;
import com.weltalor.bean.Comment;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgStar;

public class DlgComment implements View.OnClickListener {
    private int[] colors = AppConstants.DEFAULT_COLORS;
    private Dialog dialog;
    private AppContext appContext;
    private Animation inAnimation;
    private WgLlo body;
    private Button commitButton;
    private Button cancelButton;
    private View contentView;

    public WgStar starBar;
    public EmojiconEditText inputBox;

    /**
     * Object from the latest show call, handed back unchanged to the listeners on commit.
     */
    private Object extra;
    private OnCommentListener listener;
    private CommentSubmitListener submitListener;

    public DlgComment(Context context) {
        this.appContext = ((AppContext) context.getApplicationContext());
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setCanceledOnTouchOutside(true);

        this.inAnimation = AnimationUtils.loadAnimation(context,
                R.anim.popup_dl_in);

        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.dlg_comment, null);

        body = ((WgLlo) this.contentView.findViewById(R.id.dlg_comment_body));

        starBar = (WgStar) this.contentView.findViewById(R.id.dlg_comment_star);
        starBar.buildStarsWithIds(1, 5, null, true);
        // The bar is set to 1 only here, and show resets neither it nor inputBox, so a reused
        // dialog keeps the last rating and text.
        starBar.setStar(1);

        inputBox = (EmojiconEditText) this.contentView
                .findViewById(R.id.dlg_comment_input_box);

        commitButton = (Button) this.contentView.findViewById(R.id.dlg_comment_commit);
        commitButton.setOnClickListener(this);

        cancelButton = (Button) this.contentView.findViewById(R.id.dlg_comment_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Two setListener overloads exist, so a bare null argument is ambiguous and does not compile
     * without a cast.
     */
    public void setListener(OnCommentListener listener) {
        this.listener = listener;
    }

    public void setListener(CommentSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setOnCommentListener(OnCommentListener listener) {
        setListener(listener);
    }

    /**
     * colors[2] colours both buttons and colors[3] the body background, so the array needs at
     * least 4 entries. The dialog is shown before setContentView because AlertDialog installs its
     * own layout on show. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the input
     * box.
     */
    public void show(int[] colors, Object extra) {
        this.colors = colors;
        this.extra = extra;

        this.commitButton.setBackgroundResource(colors[2]);
        this.cancelButton.setBackgroundResource(colors[2]);
        body.setBgColor(colors[3]);

        this.dialog.getWindow().setWindowAnimations(R.style.DlgPopup);
        this.dialog.show();
        this.dialog.getWindow().setContentView(contentView);
        this.dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.dialog.setCanceledOnTouchOutside(true);
        this.contentView.startAnimation(this.inAnimation);
    }

    @Override
    public void onClick(View view) {
        // Both listeners can fire for one commit, each encoding the same input text separately.
        if (view == commitButton) {
            if(listener!=null){
                listener.onComment(starBar.getStar(), EmojiParser.getInstance().encode(inputBox.getText().toString()), extra);
            }
            if (submitListener != null) {
                Comment comment = new Comment();
                comment.setStar(starBar.getStar());
                comment.setContent(EmojiParser.getInstance().encode(inputBox.getText().toString()));
                submitListener.onCommentSubmit(extra, comment);
            }
        } else if (view == cancelButton) {
        }
        // Runs after either button, so the dialog closes even when no listener is set.
        dismiss();
    }

    /** 提交时交回 show 给的 extra 和这条评论（Comment：星级、内容） */
    public interface CommentSubmitListener {
        void onCommentSubmit(Object extra, Object comment);
    }

    /**
     * star is the bar value, content the emoji-encoded input and obj the extra from show.
     */
    public interface OnCommentListener {
        void onComment(int star, String content, Object obj);
    }
}
