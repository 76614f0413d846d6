/*
 * Builds SQL text for one row of a table and, given a DBCLACT, runs it and loads the results.
 * TypeApp supplies the column names, column types and primary key list, and DataApp holds the row
 * values; the row at Index is the one read, written and turned into SQL. Each SQL method first
 * clears the shared AutoSqlApp builder, then fills its field, value, where-field and where-value
 * lists from these two tables, then asks it for an insert, update, select or delete string.
 * Columns whose value DBCL.Fu_Cstype reports as "DBNull" are left out of the row-based lists, so
 * only set columns take part. Key-based methods return an empty string when the key values of the
 * row are incomplete.
 */
package Artemis;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.ParserConfigurationException;

//数据集返回类
public class AutoMidClass{

	/**
	 * Shared builder that every SQL method resets with Clear() and refills, so its lists only
	 * describe the most recent call.
	 */
	protected Autosql AutoSqlApp = new Autosql();
	protected TableLoad DataApp = new TableLoad();
	protected TableLoad TypeApp = new TableLoad();
	/**
	 * Row of DataApp used by all get, set and SQL methods; the loading selects set it back to 0
	 * when rows come back.
	 */
	public int Index = 0;	
	
	/**
	 * When true, M_Get_InsertSql still builds an insert while a key column of the row is DBNull.
	 */
	public boolean PkAuToMode;
	/**
	 * Mirrors AutoSqlApp.M_Mode; the SQL-based constructor always uses 3.
	 */
	public int M_nMode;
	
	public AutoMidClass(int mode){
	    this.AutoSqlApp.M_Mode = mode;
        M_nMode = mode;
	}
	
	public AutoMidClass(TableLoad datatable,TableLoad typetable,int mode){
		this.DataApp = datatable;
		this.TypeApp = typetable;
	    this.AutoSqlApp.M_Mode = mode;
	    M_nMode = mode;
	}
	public AutoMidClass(String sqldoc,String tablename,DBCLACT dbc){
		this.AutoSqlApp.M_Mode = 3;
		M_nMode = 3;
		AutoMidClassBySqlFU(sqldoc,tablename,dbc);
	}
	
	public void M_SetFormatMode(){
	    this.AutoSqlApp.M_SetFromatMode();
	}
	public void M_SetNoFormatMode(){
	    this.AutoSqlApp.M_SetNoFromatMode();
	}

	
	/**
	 * TypeApp is filled by running sqldoc through dbc, and DataApp becomes a clone of it with one
	 * more row added through Add() to hold values.
	 */
	private void AutoMidClassBySqlFU(String sqldoc,String tablename, DBCLACT dbc){
		this.TypeApp.Autoitem(sqldoc, tablename, dbc);
		this.AutoSqlApp.M_TableName = tablename;
		this.DataApp = this.TypeApp.clone();
		this.DataApp.Add();
	}
	/**
	 * Rebuilds DataApp the same way as at construction: a clone followed by one Add().
	 */
	public void Clear()
	{
		this.DataApp = this.DataApp.clone();
		this.DataApp.Add();	
	}
	
	/**
	 * Returns true when the table has no key; otherwise false when Index exceeds Get_Count() or
	 * any key column at Index is DBNull. Example: keys {ID}, row ID DBNull, result false.
	 */
	private  boolean ChcekPk()
	{
		boolean z = true;
		if (this.TypeApp.PrimaryKey.Count() == 0)
		{
			z = true;
		}
		else
		{
			if (this.DataApp.Get_Count() >= this.Index)
			{
				for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
				{
					if (DBCL.Fu_Cstype(this.DataApp.Get_Value(this.Index, this.TypeApp.PrimaryKey.Get_ValueToString(i))) == "DBNull")
					{
						return false;
					}
				}
				return z;
			}
			z = false;
		}
		return z;
	}
	//判断是否存在！
	
	public boolean M_CheckExist(DBCLACT dbc)
	{
		boolean z = false;
		String sqlselect = this.M_GetPkSelectSql();
		//没有主键时无从比对，视为不存在
		if (sqlselect != "" && this.TypeApp.PrimaryKey.Count() > 0)
		{
			TableLoad tableloadapp1 = new TableLoad();
			tableloadapp1.Autoitem(sqlselect, this.AutoSqlApp.M_TableName, dbc);
			if (tableloadapp1.Get_Count() > 0)
			{
				z = true;
			}
		}
		return z;		
	}
	public String M_Get_InsertSql()
	{
		String S = "";
		// The non-short-circuit & evaluates both sides; the insert is skipped only when the key is
		// incomplete and PkAuToMode is false.
		if(!ChcekPk() & !this.PkAuToMode)
			return S;
		this.AutoSqlApp.Clear();
		AutoLoad flist = this.TypeApp.LoadField();
		// Field and value lists stay paired by position, one entry per non-DBNull column of the
		// current row.
		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
		{
			if (DBCL.Fu_Cstype(this.DataApp.Get_Value(this.Index, i)) != "DBNull")
			{
				this.AutoSqlApp.M_FelidList.Add(flist.Get_ValueToString(i));
				this.AutoSqlApp.M_ValueList.Add(this.DataApp.Get_Value(this.Index, i));
			}
		}
		         S = this.AutoSqlApp.M_InsertSqlDoc();
		return S;
	}
	
	/**
	 * Pairs every column with an empty string, so the result does not depend on any row data.
	 */
	public String M_Get_AllInsertSql()
	{
		this.AutoSqlApp.Clear();
		AutoLoad flist = this.TypeApp.LoadField();
		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
		{
				
				this.AutoSqlApp.M_FelidList.Add(flist.Get_ValueToString(i));
				this.AutoSqlApp.M_ValueList.Add("");
			
		}
		return this.AutoSqlApp.M_InsertSqlDoc();
	}
	
	public String M_Get_UpdateSql()
	{
		String S = "";
		if (this.TypeApp.PrimaryKey.Count() == 0)
		{
			return S;
		}
		if (!this.LoadupdateSql())
		{
			return S;
		}
		S = this.AutoSqlApp.M_UpdateSqlDoc();
		return S;
	}

	/**
	 * The SET part takes all non-DBNull columns, key columns included, and the WHERE part takes
	 * each key column with its current value; returns false without touching the builder when the
	 * key is incomplete.
	 */
	private  boolean LoadupdateSql()
	{
		boolean z;
		if (!this.ChcekPk())
		{
            z = false;
		}
		else
		{

			this.AutoSqlApp.Clear();
			AutoLoad flist = this.TypeApp.LoadField();
			for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
			{
				if (DBCL.Fu_Cstype(this.DataApp.Get_Value(this.Index, i)) != "DBNull")
				{
					this.AutoSqlApp.M_FelidList.Add(flist.Get_ValueToString(i));
					this.AutoSqlApp.M_ValueList.Add(this.DataApp.Get_Value(this.Index, i));
				}
			}
			for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
			{
					this.AutoSqlApp.M_WhereFelidList.Add(this.TypeApp.PrimaryKey.Get_ValueToString(i));
					this.AutoSqlApp.M_WhereValueList.Add(this.DataApp.Get_Value(this.Index, this.TypeApp.PrimaryKey.Get_ValueToString(i)));
				
			}
		  z = true;
		}
		return z;
	}
	/**
	 * Template update: every column and every key column is paired with an empty string.
	 */
	public String M_GetAllUpDateSql()
	{
		this.AutoSqlApp.Clear();
		AutoLoad flist = this.TypeApp.LoadField();

		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
		{
				this.AutoSqlApp.M_FelidList.Add(flist.Get_ValueToString(i));
				this.AutoSqlApp.M_ValueList.Add("");
		}
			for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
			{
					this.AutoSqlApp.M_WhereFelidList.Add(this.TypeApp.PrimaryKey.Get_ValueToString(i));
					this.AutoSqlApp.M_WhereValueList.Add("");
			}
		return this.AutoSqlApp.M_UpdateSqlDoc();
	}
	
	/**
	 * Fills only the field list and a placeholder value per column type: "" for String, 0 for
	 * Number, the current time for Date, a one-byte array for Byte[], and "" otherwise. It does
	 * not clear the builder, so callers call Clear() first.
	 */
	private boolean LoadselectSql() {
		AutoLoad flist = this.TypeApp.LoadField();
		AutoLoad ftlist = this.TypeApp.LoadFieldType();
		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++) {
			this.AutoSqlApp.M_FelidList.Add(flist.Get_Value(i));
			if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "String") {
				this.AutoSqlApp.M_ValueList.Add("");
			} else if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Number") {
				this.AutoSqlApp.M_ValueList.Add(0);
			} else if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Date") {

				Calendar cal = Calendar.getInstance();
				this.AutoSqlApp.M_ValueList.Add(cal.getTime());
			} else if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Byte[]") {
				byte[] tempbyte = new byte[1];
				this.AutoSqlApp.M_ValueList.Add(tempbyte);
			} else {
				this.AutoSqlApp.M_ValueList.Add("");
			}
		}
		return true;
	}

	public String M_Get_AllSelectSql()
	{
		this.AutoSqlApp.Clear();
		LoadselectSql();
		return this.AutoSqlApp.M_SelectSqlDoc();
	}
	/**
	 * Adds one where pair per key column, taking its value from the current row.
	 */
	public String M_GetPkSelectSql()
	{
		String S = "";
		if (!ChcekPk())
		{
			return S;
		}
		this.AutoSqlApp.Clear();
		LoadselectSql();
		for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
		{
			
				this.AutoSqlApp.M_WhereFelidList.Add(this.TypeApp.PrimaryKey.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(this.DataApp.Get_Value(this.Index, this.TypeApp.PrimaryKey.Get_ValueToString(i)));
			
		}
				S = this.AutoSqlApp.M_SelectSqlDoc();
		return S;
	}
	
	
	/**
	 * The where pairs are added only when both lists have the same count; otherwise the select
	 * carries no conditions.
	 */
	public String M_GetSelectSqlBy(AutoLoad wheref,AutoLoad wherev){
		this.AutoSqlApp.Clear();
		LoadselectSql();
		if(wheref.Count()==wherev.Count()){
			for(int i=0; i<= wheref.Count()-1 ; i++){
				this.AutoSqlApp.M_WhereFelidList.Add(wheref.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(wherev.Get_ValueToString(i));			
			}
		}					
		return this.AutoSqlApp.M_SelectSqlDoc();
	}
	
	/**
	 * Every non-DBNull column of the current row becomes a where pair, so the set values act as
	 * the filter.
	 */
	public String M_GetWhereSql()
	{
		this.AutoSqlApp.Clear();
		LoadselectSql();
		AutoLoad flist = this.TypeApp.LoadField();
		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
		{
			if (DBCL.Fu_Cstype(this.DataApp.Get_Value(this.Index, i)) != "DBNull")
			{
				this.AutoSqlApp.M_WhereFelidList.Add(flist.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(this.DataApp.Get_Value(this.Index, i));
			}
		}
		return this.AutoSqlApp.M_SelectSqlDoc();
	}

	public String M_GetDeleteSql()
	{
		String S = "";
		if (this.TypeApp.PrimaryKey.Count() == 0)
		{
			return S;
		}
		if (!ChcekPk())
		{
			return S;
		}
		this.AutoSqlApp.Clear();
		for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
		{
			
				this.AutoSqlApp.M_WhereFelidList.Add(this.TypeApp.PrimaryKey.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(this.DataApp.Get_Value(this.Index, this.TypeApp.PrimaryKey.Get_ValueToString(i)));
			
		}
		S = this.AutoSqlApp.M_DeleteSqlDoc();
		return S;
	}
	
	public String M_GetAllDeleteSql()
	{
		this.AutoSqlApp.Clear();
		for (int i = 0; i <= this.TypeApp.PrimaryKey.Count() - 1; i++)
		{
			
			this.AutoSqlApp.M_WhereFelidList.Add(this.TypeApp.PrimaryKey.Get_ValueToString(i));
			this.AutoSqlApp.M_WhereValueList.Add("");
			
		}
		return this.AutoSqlApp.M_DeleteSqlDoc();
	}
	/**
	 * Same count rule as M_GetSelectSqlBy; with unequal counts no where pairs are added.
	 */
	public String M_GetdelSqlBy(AutoLoad wheref,AutoLoad wherev){
		this.AutoSqlApp.Clear();
		LoadselectSql();
		if(wheref.Count()==wherev.Count()){
			for(int i=0; i<= wheref.Count()-1 ; i++){
				this.AutoSqlApp.M_WhereFelidList.Add(wheref.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(wherev.Get_ValueToString(i));	
			}
		}								
		return this.AutoSqlApp.M_DeleteSqlDoc();
	}
	/**
	 * sqldoc is appended verbatim after "where".
	 */
	public String M_GetDeleteSqlBy(String sqldoc)
	{
		return "Delete From " +this.AutoSqlApp.M_TableName+" " + "where "+ sqldoc;
	}
	/**
	 * Returns 1 when an update was chosen, 0 for an insert and -1 when dbc.SQLCOM reports failure.
	 * The existence check runs its own select before the write.
	 */
	public int M_RunInsertOrUpDate(DBCLACT dbc)
	{
		int flags;
		String runcom;
			if (this.M_CheckExist(dbc))
			{
				flags = 1;
				runcom = this.M_Get_UpdateSql();
			}
			else
			{
				flags = 0;
				runcom = this.M_Get_InsertSql();
			}
			if (!dbc.SQLCOM(runcom))
			{
				flags = -1;
			}
			return flags;
	}
	
	/**
	 * DataApp is replaced by the query result even when no rows come back, and Index is reset only
	 * when rows come back.
	 */
	public boolean M_AllSelect(DBCLACT dbc)
	{
		boolean z = false;
		String sqlselect = this.M_Get_AllSelectSql();
		if (sqlselect != "")
		{
			this.DataApp = new TableLoad();
			this.DataApp.Autoitem(sqlselect, this.AutoSqlApp.M_TableName, dbc);
			if (this.DataApp.Get_Count() > 0)
			{
				this.Index = 0;
				z = true;
				return z;
			}
		}
		return z;
	}
	
	/**
	 * Without a key this falls back to M_DataSelect; with a key, the first result row is copied
	 * into the current row in place and the other rows of DataApp are kept.
	 */
	public boolean M_CodeSelect(DBCLACT dbc)
	{
		boolean z = false;
		if (this.TypeApp.PrimaryKey.Count() == 0)
		{
			z = this.M_DataSelect(dbc);
		}
		else
		{
			String sqlselect = this.M_GetPkSelectSql();
			if (sqlselect != "")
			{
				TableLoad tableloadapp1 = new TableLoad();
				tableloadapp1.Autoitem(sqlselect, this.AutoSqlApp.M_TableName, dbc);
				if (tableloadapp1.Get_Count() > 0)
				{
					for (int i = 0; i <= this.DataApp.Get_ColumnsCount() - 1; i++)
					{
						// Copying by column position requires the result columns to follow
						// DataApp's column order.
						this.DataApp.Set_Value(this.Index, i, tableloadapp1.Get_Value(0, i));
					}
					z = true;
				}
			}
		}
		return z;
	}
	public boolean M_DataSelect(DBCLACT dbc)
	{
		boolean z = false;
		String sqlselect = this.M_GetWhereSql();
		if (sqlselect != "")
		{
			this.DataApp = new TableLoad();
			this.DataApp.Autoitem(sqlselect, this.AutoSqlApp.M_TableName, dbc);
			if (this.DataApp.Get_Count() > 0)
			{
				this.Index = 0;
				z = true;
			}
		}
		return z;
	}
	
	/**
	 * Builds its conditions like M_GetWhereSql but returns the builder's M_ObWhrere() text instead
	 * of a full select.
	 */
	public String M_GetWhereSqlObscure()
	{
		this.AutoSqlApp.Clear();
		LoadselectSql();
		AutoLoad flist = this.TypeApp.LoadField();
		for (int i = 0; i <= this.TypeApp.Get_ColumnsCount() - 1; i++)
		{
			if (DBCL.Fu_Cstype(this.DataApp.Get_Value(this.Index, i)) != "DBNull")
			{
				this.AutoSqlApp.M_WhereFelidList.Add(flist.Get_ValueToString(i));
				this.AutoSqlApp.M_WhereValueList.Add(this.DataApp.Get_Value(this.Index, i));
			}
		}
		
		return this.AutoSqlApp.M_ObWhrere();
	}
	/**
	 * For each search term, every column of the current row is overwritten with "%term%" and one
	 * where fragment is appended. For example {"ab","cd"} gives two fragments after the full
	 * select. The current row is left holding the last term's pattern, subject to M_SetValue's
	 * type checks.
	 */
	public String M_GetSelectObscure(String[] Slist)
	{
		String whrstr = "";
		AutoLoad flist = this.TypeApp.LoadField();
		for (int i = 0; i <= Slist.length - 1; i++)
		{
			for (int j = 0; j <= this.DataApp.Get_ColumnsCount() - 1; j++)
			{
				this.M_SetValue(flist.Get_ValueToString(j), "%" + Slist[i] + "%");
			}
			whrstr = whrstr + this.M_GetWhereSqlObscure();
		}
		return this.M_Get_AllSelectSql() + whrstr;
	}
	
	public boolean M_DataSelectObscure(String[] Slist,DBCLACT dbc){
		boolean z = false;
		String sqlselect = this.M_GetSelectObscure(Slist);
		if (sqlselect != "")
		{
			this.DataApp = new TableLoad();
			this.DataApp.Autoitem(sqlselect, this.AutoSqlApp.M_TableName, dbc);
			if (this.DataApp.Get_Count() > 0)
			{
				this.Index = 0;
				z = true;
			}
		}
		return z;
	}
	
	
	public TableLoad M_GetTableload(){
		return this.DataApp;
	}
	
	public TableLoad M_GetTabletype(){
		return this.TypeApp;
	}
	
	/**
	 * Queries the maximum of the first key column only, and returns -1 when there is no key.
	 */
	public Object M_GetMaxPk(DBCLACT dbc)
	{

		Object o;
		if (this.TypeApp.PrimaryKey.Count() > 0)
		{
			String sqldoc = "select Max(" + this.TypeApp.PrimaryKey.Get_ValueToString(0) + ") As " + this.TypeApp.PrimaryKey.Get_ValueToString(0) + " From " + this.AutoSqlApp.M_TableName;
			o = dbc.Fu_DATALOAD(sqldoc, this.TypeApp.PrimaryKey.Get_ValueToString(0));
		}
		else
		{
			o = -1;
		}
		return o;
	}
		public Object M_GetAnyFieldMaxBy(String Field,String sqlwhere,DBCLACT dbc)
	{

		Object o;
			String sqldoc = "select Max(" + Field + ") As " + Field + " From " + this.AutoSqlApp.M_TableName+" ";
			// The constant '1'='1' condition lets sqlwhere follow "And"; sqlwhere is inserted
			// verbatim.
			sqldoc+="Where '1'='1' And " + sqlwhere;
			o = dbc.Fu_DATALOAD(sqldoc, Field);
		
		return o;
	}
	
	
	
	/**
	 * Refuses the table when DataCompare returns "701" or "702". If Copy() throws, the stack trace
	 * is printed, DataApp is unchanged and true is still returned.
	 */
	public boolean M_SetTableLoad(TableLoad table)
	{
		String checktable = table.DataCompare(this.DataApp);
		if (checktable == "701" || checktable == "702")
		{
			return false;
		}
		try {
			this.DataApp = table.Copy();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * Skips the comparison, and TypeApp is re-cloned from the new DataApp so the column info
	 * follows the new table.
	 */
	public void M_SetTableLoad_Force(TableLoad table)
	{
		try {
			this.DataApp = table.Copy();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		this.TypeApp = this.DataApp.clone();
	}
	


	
	/**
	 * On a Number column, a non-null value that fails DBCL.Fu_IsM is stored as null. On a Date
	 * column, a value with non-empty string form is converted by Fu_Obj2Date, and a conversion
	 * failure stores null. The result of DataApp.Set_Value at Index is returned.
	 */
	public boolean M_SetValue(String fieldname,Object o){
	
		AutoLoad flist = this.TypeApp.LoadField();
		AutoLoad ftlist = this.TypeApp.LoadFieldType();
		int i = flist.IndexOf(fieldname);
		if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Number" && o != null && !DBCL.Fu_IsM(o))
		{
			o = null;
		}
		if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Date" && DBCL.Fu_All2String(o) != "")
		{
			try
			{
				o =  DBCL.Fu_Obj2Date(o);
			}
			catch(Exception e){
				o = null;
			}
		}
		return this.DataApp.Set_Value(this.Index, fieldname, o);
	}	
	
	
	//	获取数据
	public Object M_GetValue(String fieldname){
		// A DBNull value is returned as 1900-01-01 00:00:00 for Date columns and as 0 for Number
		// columns. A Long up to 99999999 is returned as an Integer: Long 42 becomes Integer 42,
		// while 100000000 stays Long.
		AutoLoad flist = this.TypeApp.LoadField();
		AutoLoad ftlist = this.TypeApp.LoadFieldType();
		int i = flist.IndexOf(fieldname);
		Object datavalue = this.DataApp.Get_Value(this.Index, fieldname);
		if (DBCL.Fu_Cstype(datavalue) == "DBNull")
		{
			if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Date")
			{
				java.util.Calendar calendar = new GregorianCalendar(1900, 0, 1, 0, 0, 0);    
				datavalue = calendar.getTime();
				return datavalue;
			}
			else if (DBCL.Fu_CstypeByString(ftlist.Get_ValueToString(i)) == "Number")
			{
				datavalue = 0;
				return datavalue;
			}
		}
		if(datavalue!=null && datavalue.getClass().toString().equals("class java.lang.Long"))
		{
			if(Long.parseLong(datavalue.toString())<=99999999)
			{
				datavalue = Integer.parseInt(datavalue.toString());
			}
		}
		else
		{
			datavalue = this.DataApp.Get_Value(this.Index, fieldname);
		}
		return datavalue;
	}
	

	/**
	 * The value is turned into a string before being set on the first key column, so M_SetValue's
	 * Number and Date handling applies to that string.
	 */
	public boolean M_SetPkValue(Object value)
	{
		String valuestr;
		valuestr = DBCL.Fu_All2String(value);
		
		return this.M_SetValue(this.TypeApp.PrimaryKey.Get_ValueToString(0), valuestr);
	}
	
	/**
	 * A length that differs from the key count returns false with nothing set; the results of the
	 * individual M_SetValue calls are ignored.
	 */
	public boolean M_SetPkValue(Object[] value){
		if(this.TypeApp.PrimaryKey.Count()!=value.length)
		{
			return false;
		}
		else{
			for(int i =0; i<= this.TypeApp.PrimaryKey.Count()-1; i++){
				this.M_SetValue(this.TypeApp.PrimaryKey.Get_ValueToString(i),value[i]);
			}
		}
		return true;
	}

	
	
}
