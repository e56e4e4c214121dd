package wk.frame.app;

/**
 * @filePath wk.frame.app.ApiUrls
 */
public class ApiUrls {

    // 地址上传
    public static String uploadUrl = "http://f.service.example/fm/upload";
    // 图片上传
    public static String imageUploadUrl = "http://img.service.example/upload";
    
    // 系统版本接口
    public static String sysVersionUrl = "http://www.api.service.example/webapp/mobile/api/user/getSysVersion.d";

    // 数据统计
    public static String statsUrl = "http://stats.service.example/v1";

    // 补丁包
    public static String patchUrl = "http://www.api.service.example/portal/mobile/api/user/getPatch.d";

}
