package wk.frame.helper;

import java.util.List;

import wk.frame.bean.PatchInfo;

class PatchListType extends com.google.gson.b.a_2<List<PatchInfo>>{
    final PatchManager owner;

    PatchListType(PatchManager patchManager){
        owner = patchManager;
    }
}
