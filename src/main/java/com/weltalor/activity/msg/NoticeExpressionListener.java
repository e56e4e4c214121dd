package com.weltalor.activity.msg;

import chat.expression.widget.ExpressionView;

class NoticeExpressionListener implements ExpressionView.OnExpressionSelectedListener
{
	final NoticeActivity activity;

	NoticeExpressionListener(NoticeActivity noticeActivity)
	{
		activity = noticeActivity;
	}

	@Override
	public void onExpressionSelected(int type)
	{

		// Only type 1, the back button, closes the page. Every other type is ignored.
		if (type == 1)
		{
			activity.closeActivity();
		}
	}

}
