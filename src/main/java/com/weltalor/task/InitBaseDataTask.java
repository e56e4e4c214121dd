/*
 * Fills application-wide lookup data on a background thread when executed as an AsyncTask.
 * doInBackground delegates to runInit. runInit first registers every content block in
 * appContext.blockInfosMap, then rebuilds appContext.gridPositions with the tab constants in a
 * fixed order, and finally runs a SessionInitializer built on this task. All three steps run in
 * sequence on the worker thread, so the session step starts only after the blocks and tabs are in
 * place. onPostExecute forwards to onResult, which hands the result to AsyncTask's own
 * onPostExecute.
 */
package com.weltalor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weltalor.bean.BlockInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

public class InitBaseDataTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	/**
	 * Shared application object taken from the context's application context; every init step
	 * writes into its collections.
	 */
	AppContext appContext;

	public InitBaseDataTask(Context context) {
		this.context = context;
		// The cast requires the application to be an AppContext; any other Application class makes
		// the constructor throw ClassCastException.
		this.appContext = (AppContext) context.getApplicationContext();

	}

	/**
	 * Registers each block under a key equal to the id set on it, so a lookup by id returns the
	 * block carrying that same id; for example, key 6002 gives the block named 圈子动态. The ids form
	 * three groups: 6001–6003, 10000–10014, and 15000–15019 without 15005. The puts are not in
	 * numeric order; for example, 15015 is put before 15007.
	 */
	private void initBlockData() {
		BlockInfos blockUnderGrad = new BlockInfos();
		blockUnderGrad.setBlockName("悟空课堂");
		blockUnderGrad.setBlockId(6001);
		appContext.blockInfosMap.put(6001, blockUnderGrad);

		BlockInfos blockPostGrad = new BlockInfos();
		blockPostGrad.setBlockName("圈子动态");
		blockPostGrad.setBlockId(6002);
		appContext.blockInfosMap.put(6002, blockPostGrad);

		BlockInfos blockClassmate = new BlockInfos();
		blockClassmate.setBlockName("同学圈");
		blockClassmate.setBlockId(6003);
		appContext.blockInfosMap.put(6003, blockClassmate);

		BlockInfos blockQuikMeal = new BlockInfos();
		blockQuikMeal.setBlockName("快餐美食");
		blockQuikMeal.setBlockId(10000);
		appContext.blockInfosMap.put(10000, blockQuikMeal);

		BlockInfos blockBuquetMeal = new BlockInfos();
		blockBuquetMeal.setBlockName("精品美食");
		blockBuquetMeal.setBlockId(10001);
		appContext.blockInfosMap.put(10001, blockBuquetMeal);

		BlockInfos blockRecreation = new BlockInfos();
		blockRecreation.setBlockName("休闲娱乐");
		blockRecreation.setBlockId(10002);
		appContext.blockInfosMap.put(10002, blockRecreation);

		BlockInfos blockTraining = new BlockInfos();
		blockTraining.setBlockName("培训教育");
		blockTraining.setBlockId(10003);
		appContext.blockInfosMap.put(10003, blockTraining);

		BlockInfos blockDelivery = new BlockInfos();
		blockDelivery.setBlockName("快递搬家");
		blockDelivery.setBlockId(10004);
		appContext.blockInfosMap.put(10004, blockDelivery);

		BlockInfos blockPurchase = new BlockInfos();
		blockPurchase.setBlockName("购物生活");
		blockPurchase.setBlockId(10005);
		appContext.blockInfosMap.put(10005, blockPurchase);

		BlockInfos blockBeauty = new BlockInfos();
		blockBeauty.setBlockName("美容美发");
		blockBeauty.setBlockId(10006);
		appContext.blockInfosMap.put(10006, blockBeauty);

		BlockInfos blockAcquaintance = new BlockInfos();
		blockAcquaintance.setBlockName("运动健身");
		blockAcquaintance.setBlockId(10007);
		appContext.blockInfosMap.put(10007, blockAcquaintance);

		BlockInfos blockMedical = new BlockInfos();
		blockMedical.setBlockName("公寓租房");
		blockMedical.setBlockId(10008);
		appContext.blockInfosMap.put(10008, blockMedical);

		BlockInfos blockConvenience = new BlockInfos();
		blockConvenience.setBlockName("便利士多");
		blockConvenience.setBlockId(10009);
		appContext.blockInfosMap.put(10009, blockConvenience);

		BlockInfos blockBbsQuery = new BlockInfos();
		blockBbsQuery.setBlockName("新鲜蔬果");
		blockBbsQuery.setBlockId(10010);
		appContext.blockInfosMap.put(10010, blockBbsQuery);

		BlockInfos blockBbsQuery1 = new BlockInfos();
		blockBbsQuery1.setBlockName("维修维护");
		blockBbsQuery1.setBlockId(10011);
		appContext.blockInfosMap.put(10011, blockBbsQuery1);

		BlockInfos blockTrade = new BlockInfos();
		blockTrade.setBlockName("电子产品");
		blockTrade.setBlockId(10012);
		appContext.blockInfosMap.put(10012, blockTrade);
		
		BlockInfos blockCusOne = new BlockInfos();
		blockCusOne.setBlockName("个人小店");
		blockCusOne.setBlockId(10013);
		appContext.blockInfosMap.put(10013, blockCusOne);
				
		BlockInfos blockCusTwo = new BlockInfos();
		blockCusTwo.setBlockName("复印打印");
		blockCusTwo.setBlockId(10014);
		appContext.blockInfosMap.put(10014, blockCusTwo);

		// This block gets an id but no name, so its name stays whatever a new BlockInfos holds by
		// default.
		BlockInfos blockHoutaiden = new BlockInfos();
		blockHoutaiden.setBlockId(15000);
		appContext.blockInfosMap.put(15000, blockHoutaiden);
		
		BlockInfos blockBuyhome = new BlockInfos();
		blockBuyhome.setBlockName("房屋出租");
		blockBuyhome.setBlockId(15001);
		appContext.blockInfosMap.put(15001, blockBuyhome);
		
		BlockInfos blockPartTimeJob = new BlockInfos();
		blockPartTimeJob.setBlockName("帮帮忙");
		blockPartTimeJob.setBlockId(15002);
		appContext.blockInfosMap.put(15002, blockPartTimeJob);
		
		BlockInfos blockJoinActivity = new BlockInfos();
		blockJoinActivity.setBlockName("活动组队");
		blockJoinActivity.setBlockId(15003);
		appContext.blockInfosMap.put(15003, blockJoinActivity);
		
		BlockInfos blockCar = new BlockInfos();
		blockCar.setBlockName("包车信息");
		blockCar.setBlockId(15004);
		appContext.blockInfosMap.put(15004, blockCar);

		
		BlockInfos blockPartTime = new BlockInfos();
		blockPartTime.setBlockName("兼职信息");
		blockPartTime.setBlockId(15006);
		appContext.blockInfosMap.put(15006, blockPartTime);
				
		BlockInfos blockTravel = new BlockInfos();
		blockTravel.setBlockName("旅游拼团");
		blockTravel.setBlockId(15011);
		appContext.blockInfosMap.put(15011, blockTravel);
		
		BlockInfos blockSecondHandBook = new BlockInfos();
		blockSecondHandBook.setBlockName("旧书换购");
		blockSecondHandBook.setBlockId(15012);
		appContext.blockInfosMap.put(15012, blockSecondHandBook);
		
		BlockInfos blockWork = new BlockInfos();
		blockWork.setBlockName("就业信息");
		blockWork.setBlockId(15015);
		appContext.blockInfosMap.put(15015, blockWork);

		BlockInfos blockAssocia = new BlockInfos();
		blockAssocia.setBlockName("社团圈");
		blockAssocia.setBlockId(15007);
		appContext.blockInfosMap.put(15007, blockAssocia);

		BlockInfos blockInterest = new BlockInfos();
		blockInterest.setBlockName("兴趣圈");
		blockInterest.setBlockId(15008);
		appContext.blockInfosMap.put(15008, blockInterest);

		BlockInfos blockClass = new BlockInfos();
		blockClass.setBlockName("班级圈");
		blockClass.setBlockId(15013);
		appContext.blockInfosMap.put(15013, blockClass);

		BlockInfos blockSchool = new BlockInfos();
		blockSchool.setBlockName("学院圈");
		blockSchool.setBlockId(15016);
		appContext.blockInfosMap.put(15016, blockSchool);

		BlockInfos blockRadio = new BlockInfos();
		blockRadio.setBlockName("音乐圈");
		blockRadio.setBlockId(15014);
		appContext.blockInfosMap.put(15014, blockRadio);
		
		BlockInfos blockSchoolNotice = new BlockInfos();
		blockSchoolNotice.setBlockName("校园公告");
		blockSchoolNotice.setBlockId(15009);
		appContext.blockInfosMap.put(15009, blockSchoolNotice);
		
		BlockInfos blockStudentHandBook = new BlockInfos();
		blockStudentHandBook.setBlockName("新生指南");
		blockStudentHandBook.setBlockId(15010);
		appContext.blockInfosMap.put(15010, blockStudentHandBook);
		
		/**
		 * 票务预订
		 */
		BlockInfos blockTicket = new BlockInfos();
		blockTicket.setBlockName("票务预订");
		blockTicket.setBlockId(15017);

		appContext.blockInfosMap.put(15017, blockTicket);
		/**
		 * 悟空校园卡
		 */
		BlockInfos blockXHD = new BlockInfos();
		blockXHD.setBlockName("悟空校园卡");
		blockXHD.setBlockId(15018);

		appContext.blockInfosMap.put(15018, blockXHD);
		
		/**
		 * 悟空魔幻社区
		 */
		BlockInfos blockWKSQ = new BlockInfos();
		blockWKSQ.setBlockName("悟空魔幻社区");
		blockWKSQ.setBlockId(15019);

		appContext.blockInfosMap.put(15019, blockWKSQ);
	}



	/**
	 * 初始化tab导航项
	 */
	private void initTabs() {
		// Clearing first means the collection holds exactly the nine tab constants below after
		// each run, instead of gaining another copy when the task runs again.
		appContext.gridPositions.clear();
		// Insertion order sets where each constant is found: TAB_FRIENDS is added first and
		// TAB_HAOBA ninth, so reordering these lines changes those positions.
		appContext.gridPositions.add(AppConstants.TAB_FRIENDS);
		appContext.gridPositions.add(AppConstants.TAB_WORK_CIRCLE);
		appContext.gridPositions.add(AppConstants.TAB_CLASSROOM);
		appContext.gridPositions.add(AppConstants.TAB_DYNAMIC);
		appContext.gridPositions.add(AppConstants.TAB_LIFE);
		appContext.gridPositions.add(AppConstants.TAB_CAMPUS);
		appContext.gridPositions.add(AppConstants.TAB_CHAT);
		appContext.gridPositions.add(AppConstants.TAB_SETTINGS);
		appContext.gridPositions.add(AppConstants.TAB_HAOBA);

	}


	/**
	 * Calls run() directly instead of starting a thread, so the initializer executes synchronously
	 * on the calling thread, which is this task's worker thread when reached from doInBackground.
	 */
	private void startSessionInit() {
		new SessionInitializer(this).run();
	}

	/**
	 * Order matters here: block data and tabs are filled before the session initializer runs, so
	 * both collections are already filled by the time it starts. The Void result is always null.
	 */
	protected Void runInit(Void... params) {


		// 初始化业务数据
		initBlockData();

		// 初始化选项卡数据
		initTabs();

		startSessionInit();

		return null;
	}

	/**
	 * Calls AsyncTask's onPostExecute through super rather than this class's override, which would
	 * call back into onResult and recurse without end.
	 */
	protected void onResult(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInit(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResult(result);
	}

}
