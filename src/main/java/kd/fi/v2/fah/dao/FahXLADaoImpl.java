/*
 * Builds and runs a query that joins accounting entry lines to their headers. It selects a
 * caller-chosen set of columns and filters by book, rule, source bill type, line type, source
 * entry and a list of source bill entry ids. buildSelectedString turns the requested field enums
 * into an alias-qualified select list, which is placed into the join template. queryUpStreamXla
 * then appends the filters and hands the query, with a result object built from the same field
 * array, to DB.query. getInstance exposes one shared instance.
 */
package kd.fi.v2.fah.dao;

import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaResult;
import kd.fi.v2.fah.dto.upstream.xla.QueryUpSteamXlaFieldEnum;
import kd.fi.v2.fah.dto.upstream.xla.QueryUpStreamXlaInputParam;

/**
 * Description  相关dao实现。
 */
public class FahXLADaoImpl {
	private static final FahXLADaoImpl instance = new FahXLADaoImpl();
	public static final String XLA_Header_Tab_Prefix = "xlaheader";
	public static final String XLA_Line_Tab_Prefix = "xlaline";

	//0: seledted String (dynamic)
	private static final String QueryUpdateStream_XLA_Template =
			"select %s from t_fah_ae_lines xlaline "
			+ "inner join t_fah_ae_headers xlaheader on xlaheader.fid = xlaline.fid ";

	public static FahXLADaoImpl getInstance() {
		return instance;
	}

	/**
	 * 字段需带上表名的前缀，这里自动拼接
	 */
	protected String buildSelectedString(QueryUpSteamXlaFieldEnum[] queryFields) {
		// A null or empty field array is rejected here, so queryUpStreamXla never places an empty
		// select list into the template.
		if (queryFields == null || queryFields.length == 0) {
			throw new IllegalArgumentException("SQL Query Field Cannot be Null!");
		}
		boolean first = true;
		StringBuilder builder = new StringBuilder();
		for (QueryUpSteamXlaFieldEnum field : queryFields) {
			if (first) {
				first = false;
			} else {
				builder.append(", ");
			}
			String tabName = field.getTableName();
			switch (tabName) {
			case "t_fah_ae_headers":
				builder.append(XLA_Header_Tab_Prefix);
				break;
			case "t_fah_ae_lines":
				builder.append(XLA_Line_Tab_Prefix);
				break;
			default:
				break;
			}
			// Each column is written as alias.column; for example a header column fbookid followed
			// by a line column famount yields "xlaheader.fbookid, xlaline.famount".
			builder.append('.').append(field.getDbField());
		}
		return builder.toString();
	}

	public QueryUpStreamXlaResult queryUpStreamXla(QueryUpStreamXlaInputParam inputParam) {
		if (inputParam == null) {
			return null;
		}
		SqlBuilder sqlBuilder = new SqlBuilder();
		QueryUpSteamXlaFieldEnum[] queryFields = inputParam.getQueryXlaFields();
		String selectFields = this.buildSelectedString(queryFields);//动态查询列
		sqlBuilder.append(String.format(QueryUpdateStream_XLA_Template, selectFields));
		// Book id and rule id are formatted straight into the text with %d, while the source bill
		// type is bound as a parameter.
		sqlBuilder.append(String.format("where xlaheader.fBookId = %d and xlaheader.fSrc_BillType = ? and xlaheader.fAcctRuleId=%d ",
				inputParam.getAcctBookId(),
				inputParam.getAcctRuleId()), inputParam.getParentBillType());
		sqlBuilder.append(String.format("and xlaline.fLineTypeId=%d and xlaline.fSourceEntry=? ",//查询生成分录凭证的数据来源单据所在的分录ID
				inputParam.getEvtLineTypeId()),
				inputParam.getParentEntryNum());
		// getParentBillEntryIds must not be null, since toArray is called on it directly.
		sqlBuilder.appendIn("and xlaline.fSrc_BillentryId ", inputParam.getParentBillEntryIds().toArray());//单据当前被丢进凭证的分录ID

		// The result object receives the same field array that built the select list.
		QueryUpStreamXlaResult result = new QueryUpStreamXlaResult(queryFields);
		return DB.query(FAHCommonConstant.AI, sqlBuilder, result);
	}
}
