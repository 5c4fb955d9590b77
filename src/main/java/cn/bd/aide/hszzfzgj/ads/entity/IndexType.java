package cn.bd.aide.hszzfzgj.ads.entity;

/**
 * AdsEntity maps server codes 1 to 11 to these constants one by one, not by ordinal.
 */
public enum IndexType {
    Thread,         //帖子
    Shop,       //商店
    Gift,           //礼包
    Web,            //网页
    Info,           //资讯
    Download,       //下载
    Event,          //活动
    Browser,	    //分享浏览
    GameGift,  //游戏礼包
    GameInfo, //游戏资讯
    OtherBrowser//站外浏览
}
