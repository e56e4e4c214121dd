package com.weltalor.page.bbs;

import android.view.View;

import com.weltalor.view.widget.WgLlo;

/**
 * When the form shrinks the keyboard has come up, so the emoji panel is put away.
 */
class SizeChangedListener implements WgLlo.OnWgSizeChangedListener {
    final OrgBbsCreatePostActivity outer;

    SizeChangedListener(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onWgSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldh > 0 && h < oldh && outer.expressionPage != null) {
            outer.expressionPage.setVisibility(View.GONE);
            outer.expressionSelectBlock.setVisibility(View.GONE);
        }
    }
}
