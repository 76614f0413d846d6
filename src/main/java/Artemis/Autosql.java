/*
 * Builds SQL statement text for one table from four lists that are paired by index: column names
 * with values for the insert, update or select part, and column names with values for the where
 * part. Each generator returns an empty string when a pair of lists differs in length. Otherwise
 * it walks the lists by index and picks a literal form for each value from the type name that
 * DBCL.Fu_Cstype reports. Update, select and delete append the clause built by GetWhere, and
 * select dispatches on M_Mode to one of four dialect builders. The lists and lineBreak persist
 * between calls, so callers fill them, generate a statement and call Clear before building the
 * next one.
 */
package Artemis;

public class Autosql  {

/**
 * Column names for insert, update and select; position i pairs with position i of M_ValueList.
 */
public AutoLoad M_FelidList= new AutoLoad() ;
/**
 * Values paired by index with M_FelidList; the type name from DBCL.Fu_Cstype decides quoting, and
 * in select only that type matters, not the content.
 */
public AutoLoad M_ValueList= new AutoLoad() ;
/**
 * Where-clause column names, paired by index with M_WhereValueList.
 */
public AutoLoad M_WhereFelidList= new AutoLoad() ;
public AutoLoad M_WhereValueList= new AutoLoad() ;
/**
 * Inserted verbatim into every statement, and in selects also used as a prefix on each column.
 */
public String M_TableName= "";
/**
 * Appended after list items and clauses; it starts empty, so statements stay on one line until
 * M_SetFromatMode is called.
 */
private String lineBreak="";
/**
 * Besides choosing the select builder, mode 3 writes dates as to_date(...) in insert, update and
 * where clauses.
 */
public int M_Mode=0;//设置为0、SQL，设置为1、Access，设为2、MySql，設依為3、別的資料庫

//设置无格式模式
public void  M_SetNoFromatMode() {

	lineBreak="";
}

//设置格式模式
public void  M_SetFromatMode() {
	// A newline then follows every list item and most clauses, spreading the statement over
	// several lines.
	lineBreak="\n";
}

//清除对象
public void  Clear() {

	// Only the four lists are emptied; M_TableName, M_Mode and lineBreak carry over to the next
	// statement.
	M_FelidList.Clear();
	M_ValueList.Clear();
	M_WhereFelidList.Clear();
	M_WhereValueList.Clear();
}

	

public String M_InsertSqlDoc() {

	String strsqlinsert="";
	int i;
    String inkset;
	// Returns an empty string when the field and value counts differ or are zero. For example,
	// fields [a,b] with values "x" (String) and 5 (Number) give "Insert Into T(a,b)Values('x',5)"
	// in no-format mode.
	if(M_FelidList.Count()!=M_ValueList.Count())
	{

		strsqlinsert="";
	}
	else if(M_FelidList.Count()==0)
	{

		strsqlinsert="";
	}
	else
	{

		strsqlinsert=strsqlinsert+"Insert Into "+M_TableName+"("+lineBreak;
     	for(i=0;i<=M_FelidList.Count()-1;i++)
		{

		    // The last field gets ")Values(" instead of a comma, so one step closes the column
		    // list and opens the value list; a single field yields "(a)Values(".
		    if(i!=M_FelidList.Count()-1)
			{

			    inkset=","+lineBreak;
			}
		    else
			{

				inkset=")Values("+lineBreak;

			}

		    strsqlinsert=strsqlinsert+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}

		for(i=0;i<=M_ValueList.Count()-1;i++)
		{

		    if(i!=M_ValueList.Count()-1)
			{

				inkset=","+lineBreak;
			}
		    else
			{

				inkset=")"+lineBreak;
			}

			// String values are quoted, Number values bare, Byte[] values become a placeholder,
			// Date values are quoted or wrapped in to_date, and any other type is quoted.
			if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("String"))
			{

				strsqlinsert=strsqlinsert+"'"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Number"))
			{

				strsqlinsert=strsqlinsert+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Byte[]"))
			{

				// The "?" leaves a positional parameter, so the caller binds the byte arrays in
				// the order they appear among the values.
				strsqlinsert=strsqlinsert+"?"+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Date"))
			{

				if(M_Mode==3)
				{

					// A date whose SQL text contains "1900" is written as null instead of a
					// literal; update applies the same check.
					if(DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i)).indexOf("1900")!=-1)
					{

						strsqlinsert=strsqlinsert+"null"+inkset;
					}
					else
					{

						// The mask 'YYYY/MM/DD HH24:MI:SS' means the text from Fu_ToSqlString must
						// follow that layout in mode 3.
						strsqlinsert=strsqlinsert+"to_date('"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"','YYYY/MM/DD HH24:MI:SS')"+inkset;
					}
				}
				else
				{

					if(DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i)).indexOf("1900")!=-1)
					{

						strsqlinsert=strsqlinsert+"null"+inkset;
					}
					else
					{

						strsqlinsert=strsqlinsert+"'"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
					}
				}

			}
			else
			{

				strsqlinsert=strsqlinsert+"'"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
			}

		}

	}

	return strsqlinsert;

}

//检查是否需要Like"%"：返回以"%"分割后的段数
private int IsLike(String str) {

	int strint=0;
	// The limit -1 keeps trailing empty pieces, so the result is the count of % signs plus one:
	// "ab" gives 1, "%ab" gives 2, "%a%" gives 3.
	strint=str.split("%",-1).length;
	return strint;
}

//组合以 Or 连接的 Like 条件
public String M_ObWhrere() {

	String strsqlwhwere;
	int i;
	String strsqlwhwere1;
	// Builds " And (f1 Like '%v1%' Or f2 Like '%v2%')" with % on both sides whatever the value
	// type. It returns an empty string when the lists differ in length or are empty. It starts
	// with And, so it needs a preceding Where condition to form valid SQL.
	if(M_WhereFelidList.Count()!=M_WhereValueList.Count() || M_WhereFelidList.Count()==0)
	{

		strsqlwhwere="";
	}
	else
	{

		strsqlwhwere=" And (";
		for(i=0;i<=M_WhereFelidList.Count()-1;i++)
		{

			// Each pass adds the new term to the text so far, then " Or " or the closing
			// parenthesis; one pair gives " And (a Like '%x%')".
			strsqlwhwere1=strsqlwhwere+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+" Like '%"+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i))+"%'";

			if(i==M_WhereFelidList.Count()-1)
			{

				strsqlwhwere=strsqlwhwere1+")";
			}
			else
			{

				strsqlwhwere=strsqlwhwere1+" Or ";
			}

		}

	}

	return strsqlwhwere;

}

//获取寻找语句
private String GetWhere() {

	String strsqlwhwere;
	int i;
	String islikestr;
	String islikeendstr;
	// Returns an empty string only when the where lists differ in length; an empty where list
	// still yields the always-true clause.
	if(M_WhereFelidList.Count()!=M_WhereValueList.Count())
	{

		strsqlwhwere="";
	}
	else
	{

		// The constant-true start lets every condition be appended the same way, with " And ".
		strsqlwhwere=" Where '1'='1' ";
		for(i=0;i<=M_WhereFelidList.Count()-1;i++)
		{

			// With no % in the value, the operator is ='v'. With one %, a value starting with %
			// gets a leading % only, and any other value gets a trailing % only. With two or more,
			// % goes on both sides.
			if(IsLike(DBCL.Fu_All2String(M_WhereValueList.Get_Value(i)))>1)
			{

				if(IsLike(DBCL.Fu_All2String(M_WhereValueList.Get_Value(i)))==2)
				{

					boolean endsLike=DBCL.Fu_All2String(M_WhereValueList.Get_Value(i)).startsWith("%");
					islikestr=endsLike?" Like '%":" Like '";
					islikeendstr=(endsLike?"'":"%'")+lineBreak;
				}
				else
				{

					islikestr=" Like '%";
					islikeendstr="%'"+lineBreak;
				}

			}
			else
			{

				islikestr="='";
				islikeendstr="'"+lineBreak;
			}

			// Number terms always use a bare "=" and mode-3 dates always use "= to_date", ignoring
			// the % count; neither adds lineBreak, unlike the other branches.
			if(DBCL.Fu_Cstype(M_WhereValueList.Get_Value(i)).equals("String"))
			{

				strsqlwhwere=strsqlwhwere+" And "+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+islikestr+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i))+islikeendstr;
			}
			else if(DBCL.Fu_Cstype(M_WhereValueList.Get_Value(i)).equals("Number"))
			{

				strsqlwhwere=strsqlwhwere+" And "+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+"="+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i));
			}
			else if(DBCL.Fu_Cstype(M_WhereValueList.Get_Value(i)).equals("Date"))
			{

				if(M_Mode==3)
				{

					strsqlwhwere=strsqlwhwere+" And "+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+"=to_date('"+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i))+"','YYYY/MM/DD HH24:MI:SS')";
				}
				else
				{

					strsqlwhwere=strsqlwhwere+" And "+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+islikestr+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i))+islikeendstr;
				}

			}
			else if(DBCL.Fu_Cstype(M_WhereValueList.Get_Value(i))=="Byte[]")
			{

				//Byte[] 值不作为寻找条件
			}
			else
			{

				strsqlwhwere=strsqlwhwere+" And "+DBCL.Fu_All2String(M_WhereFelidList.Get_Value(i))+islikestr+DBCL.Fu_ToSqlString(M_WhereValueList.Get_Value(i))+islikeendstr;
			}

		}

	}

	return strsqlwhwere;

}

//更新资料
public String M_UpdateSqlDoc() {

	String strsqlupdate;
	int i;
	String inkset;
	// Returns " Update T Set a='x',b=1 " plus GetWhere, or an empty string when either pair of
	// lists differs in length or there are no fields. An empty where list still yields " Where
	// '1'='1' ", so the update then matches every row.
	if(M_FelidList.Count()!=M_ValueList.Count())
	{

		strsqlupdate="";
	}
	else if(M_WhereFelidList.Count()!=M_WhereValueList.Count())
	{

		strsqlupdate="";
	}
	else if(M_FelidList.Count()==0)
	{

		strsqlupdate="";
	}
	else
	{

		strsqlupdate=" Update "+M_TableName+" Set "+lineBreak;
		for(i=0;i<=M_ValueList.Count()-1;i++)
		{

			if(i!=M_ValueList.Count()-1)
			{

				inkset=","+lineBreak;
			}
			else
			{

				// The last assignment ends with a space so the following " Where" stays separated
				// even in no-format mode.
				inkset=" "+lineBreak;
			}

			if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("String"))
			{

				strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"='"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Number"))
			{

				strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"="+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Byte[]"))
			{

				// "=?" leaves a placeholder to bind, in the order the Byte[] values appear.
				strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"=?"+inkset;
			}
			else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Date"))
			{

				if(M_Mode==3)
				{

					if(DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i)).indexOf("1900")!=-1)
					{

						strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"=null"+inkset;
					}
					else
					{

						strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"=to_date('"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"','YYYY/MM/DD HH24:MI:SS')"+inkset;
					}
				}
				else
				{

					if(DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i)).indexOf("1900")!=-1)
					{

						strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"=null"+inkset;
					}
					else
					{

						strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"='"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
					}
				}

			}
			else
			{

				strsqlupdate=strsqlupdate+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"='"+DBCL.Fu_ToSqlString(M_ValueList.Get_Value(i))+"'"+inkset;
			}

		}

		strsqlupdate=strsqlupdate+GetWhere();
	}

	return strsqlupdate;

}

		    	
public String M_SelectSqlDoc() {

	int i;
    String strsqlselect="";

	// When no values were given, the list is filled with one "" per field, so every column takes
	// the type Fu_Cstype reports for "". The list stays filled after the call, so a later insert
	// or update sees these values.
	if(M_ValueList.Count()==0)
	{

		for(i=0;i<=M_FelidList.Count()-1;i++)
		{

			M_ValueList.Add("");
		}

	}

	if(M_FelidList.Count()!=M_ValueList.Count())
	{

		strsqlselect="";
	}
	else if(M_WhereFelidList.Count()!=M_WhereValueList.Count())
	{

		strsqlselect="";
	}
	else if(M_FelidList.Count()==0)
	{

		strsqlselect="";
	}
	else
	{

		if(M_Mode==0)
		{

			strsqlselect=SelectSqlDoc_SQLSERVER();
		}
		else if(M_Mode==1)
		{

			strsqlselect=SelectSqlDoc_Access();
		}
		else if(M_Mode==2)
		{

			strsqlselect=SelectSqlDoc_Mysql();
		}
		else if(M_Mode==3)
		{

			// Mode 3 and any unlisted mode share the plain builder.
			strsqlselect=SelectSqlDoc_Other();
		}
		else
		{

			strsqlselect=SelectSqlDoc_Other();
		}

	}

	return strsqlselect;

}

		    	
/**
 * Produces "Select T.a As a, T.b As b From T" plus GetWhere, with no null replacement. Only this
 * builder puts lineBreak before the where clause.
 */
private String SelectSqlDoc_Other() {

    int i;
    String strsqlselect="";
    String inkset;
	strsqlselect=strsqlselect+"Select "+lineBreak;

	for(i=0;i<=M_ValueList.Count()-1;i++)
	{

		if(i!=M_ValueList.Count()-1)
		{

			inkset=","+lineBreak;
		}
		else
		{

			inkset=" "+lineBreak;
		}

		strsqlselect=strsqlselect+" "+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+" As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;

	}

	strsqlselect=strsqlselect+"From "+M_TableName+" ";
	strsqlselect=strsqlselect+lineBreak+GetWhere();
	return strsqlselect;
}

//查询资料SQL
private String SelectSqlDoc_Mysql() {

	int i;
	String strsqlselect="";
	String inkset;
	// String columns are wrapped in IfNull(...,'') and Number columns in IfNull(...,0), so nulls
	// arrive as empty text or zero; other types are selected unchanged.
	strsqlselect=strsqlselect+"Select "+lineBreak;

	for(i=0;i<=M_ValueList.Count()-1;i++)
	{

		if(i!=M_ValueList.Count()-1)
		{

			inkset=","+lineBreak;
		}
		else
		{

			inkset=" "+lineBreak;
		}

		if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("String"))
		{

			strsqlselect=strsqlselect+"IfNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+",'') As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Number"))
		{

			strsqlselect=strsqlselect+"IfNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+",0) As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Byte[]"))
		{

			strsqlselect=strsqlselect+" "+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+" As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else
		{

			strsqlselect=strsqlselect+" "+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"  As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}

	}

	strsqlselect=strsqlselect+"From "+M_TableName+" ";
	strsqlselect=strsqlselect+GetWhere();
	return strsqlselect;

}

		    	
/**
 * Uses the same replacement written as iif(IsNull(col),default,col); types other than String,
 * Number and Byte[] also default to ''.
 */
private String SelectSqlDoc_Access() {

	int i;
	String strsqlselect="";
	String inkset;
	strsqlselect=strsqlselect+"Select "+lineBreak;

	for(i=0;i<=M_ValueList.Count()-1;i++)
	{

		if(i!=M_ValueList.Count()-1)
		{

			inkset=","+lineBreak;
		}
		else
		{

			inkset=" "+lineBreak;
		}

		if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("String"))
		{

			strsqlselect=strsqlselect+"iif(IsNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"),''," + M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+") As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Number"))
		{

			strsqlselect=strsqlselect+"iif(IsNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"),0,"+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+") As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Byte[]"))
		{

			strsqlselect=strsqlselect+" "+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+" As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else
		{

			strsqlselect=strsqlselect+"iif(IsNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"),''," + M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+") As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}

	}

	strsqlselect=strsqlselect+"From "+M_TableName+" ";
	strsqlselect=strsqlselect+GetWhere();
	return strsqlselect;

}

		    	
/**
 * Strings are right-trimmed with nulls replaced by '', and numbers default to 0. Dates become
 * Char(20) text via Convert style 120, with nulls replaced by '1900-01-01 00:00:00'. That default
 * contains "1900", so insert and update write it back as null.
 */
private String SelectSqlDoc_SQLSERVER() {

	int i;
	String strsqlselect;
	String inkset;
	strsqlselect="Select "+lineBreak;

	for(i=0;i<=M_ValueList.Count()-1;i++)
	{

		if(i!=M_ValueList.Count()-1)
		{

			inkset=","+lineBreak;
		}
		else
		{

			inkset=" "+lineBreak;
		}

		if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("String"))
		{

			strsqlselect=strsqlselect+"IsNull(RTrim("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"),'') As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Number"))
		{

			strsqlselect=strsqlselect+"IsNull("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+",0) As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Date"))
		{

			strsqlselect=strsqlselect+"IsNull(Convert(Char(20),"+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+",120),'1900-01-01 00:00:00') As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else if(DBCL.Fu_Cstype(M_ValueList.Get_Value(i)).equals("Byte[]"))
		{

			strsqlselect=strsqlselect+" "+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+" As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}
		else
		{

			strsqlselect=strsqlselect+"IsNull(RTrim("+M_TableName+"."+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+"),'') As "+DBCL.Fu_All2String(M_FelidList.Get_Value(i))+inkset;
		}

	}

	strsqlselect=strsqlselect+"From "+M_TableName+" ";
	strsqlselect=strsqlselect+GetWhere();
	return strsqlselect;

}

//删除资料语句
public String M_DeleteSqlDoc() {

	String strsqldelete="";
	// Requires at least one where pair, so it never emits a delete whose only condition is the
	// always-true one.
	if(M_WhereFelidList.Count()!=M_WhereValueList.Count())
	{

		strsqldelete="";
	}
	else if(M_WhereFelidList.Count()==0)
	{

		strsqldelete="";
	}
	else
	{

		// lineBreak separates the table name from the where text, which already begins with a
		// space.
		strsqldelete="Delete From "+M_TableName+lineBreak;
		strsqldelete=strsqldelete+GetWhere();
	}

	return strsqldelete;

}


}
