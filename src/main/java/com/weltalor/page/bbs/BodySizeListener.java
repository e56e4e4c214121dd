package com.weltalor.page.bbs;

import com.weltalor.view.widget.WgFlo;

/**
 * Watches the screen body of the circle pages: when it shrinks below half of the usable body
 * height the keyboard is taking too much room, so it is put away.
 */
class BodySizeListener implements WgFlo.OnWgSizeChangedListener {
    final MyFavorCircleActivity favor;
    final OrgBbsMainlPageActivity main;

    BodySizeListener(MyFavorCircleActivity outer) {
        this.favor = outer;
        this.main = null;
    }

    BodySizeListener(OrgBbsMainlPageActivity outer) {
        this.favor = null;
        this.main = outer;
    }

    @Override
    public void onWgSizeChanged(int w, int h, int oldw, int oldh) {
        if (favor != null) {
            if (h < favor.appContext.getBaseInfos().screenBody_H / 2) {
                favor.HideKeyboard(favor.replyBar.inputEditText);
            }
        } else if (h < main.appContext.getBaseInfos().screenBody_H / 2) {
            main.HideKeyboard(main.replyInputBar.inputEditText);
        }
    }
}
