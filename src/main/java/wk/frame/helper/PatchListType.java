/*
 * Gson TypeToken subclass that captures the List<PatchInfo> type used to parse the patch list.
 */
package wk.frame.helper;

import java.util.List;

import wk.frame.bean.PatchInfo;

class PatchListType extends com.google.gson.reflect.TypeToken<List<PatchInfo>>{
    final PatchManager owner;

    PatchListType(PatchManager patchManager){
        owner = patchManager;
    }
}
