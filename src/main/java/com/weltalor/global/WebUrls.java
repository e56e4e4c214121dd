/*
 * Page URLs, each made by appending a path to API_BASE_URL, so changing the base moves them all.
 * App.buildUserParams returns a query that starts with '?' and can be appended directly; for
 * example, ABOUT_URL plus that query gives .../about/about.html?key=value&....
 */
package com.weltalor.global;

public class WebUrls {


    public static final String API_BASE_URL = "http://www.api.campus.example/dev_sixty";

    public static final String INVENTION_URL = API_BASE_URL + "/invention/invention.html";
    public static final String PRODUCT_DETAILS_URL = API_BASE_URL + "/invention/prodetails.html";
    public static final String TOPIC_PK_URL = API_BASE_URL + "/topicPk.html";
    public static final String MY_TOPIC_LIST_URL = API_BASE_URL + "/invention/myTopicList.html";
    public static final String PEOPLE_LIST_URL = API_BASE_URL + "/invention/peopleList.html";
    public static final String ACTIVITIES_URL = API_BASE_URL + "/activities.html";
    public static final String DETAILS_URL = API_BASE_URL + "/details.html";
    public static final String ARTICLE_DETAIL_URL = API_BASE_URL + "/articleDetail.html";
    /**
     * Same string as TOPIC_PK_URL.
     */
    public static final String TOPIC_PK_PAGE_URL = API_BASE_URL + "/topicPk.html";
    public static final String ABOUT_URL = API_BASE_URL + "/about/about.html";
    public static final String SHOP_URL = API_BASE_URL + "/invention/shop.html";
    public static final String COLLECT_LIST_URL = API_BASE_URL + "/collectList.html";
    public static final String INVITE_URL = API_BASE_URL + "/invite.html";
    public static final String RAIDERS_URL = API_BASE_URL + "/raiders.html";
    /**
     * This URL already ends with '?', so query pairs go right after it instead of the leading '?'
     * that buildUserParams adds.
     */
    public static final String TONGZI_URL = API_BASE_URL + "/tongzi.html?";
    public static final String INCOME_DETAILS_URL = API_BASE_URL + "/income/appDetails.html";
    public static final String AIDAI_URL = API_BASE_URL + "/aidai.html";
    public static final String QRCODE_CALL_APP_URL = API_BASE_URL + "/qrcode_callapp.html";
    public static final String INCOME_INDEX_URL = API_BASE_URL + "/income/index.html";
    public static final String TASK_LIST_URL = API_BASE_URL + "/tasklist.html";
}
