/*
 * Defines the SQLite table that stores recommendation entries: its name, its column names and the
 * statement that creates it. Each row mirrors one entry parsed from the server. Rows are keyed by
 * ggid, which is also the identifier used to build each row's content URI.
 */
package cn.bd.aide.hszzfzgj.db;

public class RecommendTable extends TableInfo {
	
	public static final String TABLE_RECOMMEND = "loadrecommend";
	
	public static final String GGID = "ggid";//ggid
	public static final String SUBJECT = "subject";//主题
	public static final String IMG = "img";//图片
	public static final String STAT = "stat";//0:下载，1：广告
	public static final String URL = "url";//广告点击地址
	public static final String STARTIME = "startime";//开始时间
	public static final String ENDTIME = "endtime";//结束时间
	public static final String PINURL = "pinurl";//扣量验证地址
	public static final String CLICKPINURL = "clickpingurl";//扣量验证地址(点击用)
	public static final String ISNOW = "isnow";//是否有效

	@Override
	public String getTableName() {
		return TABLE_RECOMMEND;
	}

	@Override
	public String createTableSql() {
		StringBuffer sb = new StringBuffer();
		// The UNIQUE constraint on ggid allows only one row per entry, so callers must update an
		// existing ggid rather than insert it again. The start and end times are declared LONG,
		// which SQLite stores with integer affinity, so millisecond values keep their full range.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_RECOMMEND)
                .append("(")
                .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(GGID).append(" INTEGER,")
                .append(SUBJECT).append(" TEXT,")
                .append(IMG).append(" TEXT,")
                .append(STAT).append(" INTEGER,")
                .append(URL).append(" TEXT,")
                .append(STARTIME).append(" LONG,")
                .append(ENDTIME).append(" LONG,")
                .append(PINURL).append(" TEXT,")
                .append(CLICKPINURL).append(" TEXT,")
                .append(ISNOW).append(" INTEGER,")
                .append(" UNIQUE(").append(GGID).append(")")
                .append(")");
		return sb.toString();
	}

	/**
	 * buildIdentifierUri reads this column from the ContentValues, so each row's URI ends in its
	 * ggid.
	 */
	@Override
	public String getIdentifier() {
		return GGID;
	}

}
