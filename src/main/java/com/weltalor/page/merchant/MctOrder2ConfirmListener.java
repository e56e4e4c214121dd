package com.weltalor.page.merchant;

import com.google.gson.Gson;
import com.weltalor.view.popup.DlgOkCancel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Confirmed table order: the chosen goods (id and count of each) go out with the address and remark;
 * the reply closes the page and empties the cart.
 */
class MctOrder2ConfirmListener implements DlgOkCancel.OnOkCancelListener {
    final MctOrder2Activity outer;

    MctOrder2ConfirmListener(MctOrder2Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onOk(int requestCode) {
        outer.postPrimaryMessage();
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < outer.selectedItems.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("goodsId", outer.selectedItems.get(i).goods.getGood_id());
            item.put("count", outer.selectedItems.get(i).count);
            goods.add(item);
        }
        outer.dataManager.createOrder(outer.remarkEdit.getWkText(), "mct_1_1", outer.user.getPhone(),
                outer.addressEdit.getWkText(), new Gson().toJson(goods), "3", outer.httpHelper);
    }
}
