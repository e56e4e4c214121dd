package com.weltalor.activity.group;

import com.weltalor.logic.PublishManager;

import java.util.ArrayList;

/**
 * Hands the PK topic (card type 104) to PublishManager, which shows it at once and uploads the
 * images before posting it to the group (or, with no group, as a free topic).
 */
class CreatPkSubmitTask implements Runnable {

	/** Card type of a PK topic. */
	private static final int CARD_TYPE_PK = 104;

	final CreatPkTopicActivity activity;
	final String mainOpinion;
	final String squareOpinion;
	final String noOpinion;

	CreatPkSubmitTask(CreatPkTopicActivity activity, String mainOpinion, String squareOpinion, String noOpinion) {
		this.activity = activity;
		this.mainOpinion = mainOpinion;
		this.squareOpinion = squareOpinion;
		this.noOpinion = noOpinion;
	}

	@Override
	public void run() {
		String groupId = activity.groupInfo != null ? String.valueOf(activity.groupInfo.getGroupId()) : null;
		String groupName = activity.groupInfo != null ? activity.groupInfo.getGroupName() : null;
		PublishManager.getInstance(activity.context).publishTopic(CARD_TYPE_PK, mainOpinion, squareOpinion,
				noOpinion, new ArrayList<String>(activity.imgPaths), groupId, groupName, activity.sendToSquare,
				activity.sendToSchool);
	}
}
