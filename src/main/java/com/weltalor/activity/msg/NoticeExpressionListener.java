package com.weltalor.activity.msg;

import chat.expression.widget.WgActionBarBase;

class NoticeExpressionListener implements WgActionBarBase.OnWgActionBarBaseListener
{
	final NoticeActivity activity;

	NoticeExpressionListener(NoticeActivity noticeActivity)
	{
		activity = noticeActivity;
	}

	@Override
	public void onActionBarClick(int type)
	{

		// Only type 1 triggers the action. Every other type is ignored.
		if (type == 1)
		{
			activity.onExpressionAction();
		}
	}

}
